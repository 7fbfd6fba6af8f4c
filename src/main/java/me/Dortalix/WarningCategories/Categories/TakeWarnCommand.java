/*
 * Handles /takewarn <player> <amount> <category>, lowering one player's count in one category of
 * data.yml. onCommand runs its checks in a fixed order: permission, argument count, a categories
 * section in config.yml, the player, the amount's form, the category, then the amount against the
 * stored count. The first check that fails answers the sender and returns true. Only when every
 * check passes does it write the new count, the username and, with logMoreInfo, an info line, then
 * save data.yml once.
 */
package me.Dortalix.WarningCategories.Categories;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import me.Dortalix.WarningCategories.Main;
import me.Dortalix.WarningCategories.UUIDFetcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /takewarn, the counterpart of /addwarn. It takes an amount from one player's warning
 * count in one category. It shares AddWarnCommand's isInt and sendMSG, which Main registers beside
 * it.
 */
public class TakeWarnCommand implements CommandExecutor {
	/**
	 * Static, so the most recently built TakeWarnCommand sets the Main instance for every
	 * instance.
	 */
	static Main plugin;

	public TakeWarnCommand(Main instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("takewarn")) {
			String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
			if (!sender.hasPermission("wc.take")) {
				AddWarnCommand.sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}
			// At least three arguments are needed, and anything after the category is ignored.
			if (args.length <= 2) {
				sender.sendMessage(prefix + " " + ChatColor.RED + "Usage: /takewarn <player> <amount> <category>");
				return true;
			}
			if (plugin.getConfig().get("categories") == null) {
				sender.sendMessage(prefix + " " + ChatColor.AQUA + "There are no categories created!");
				return true;
			}

			UUID target = null;
			// A player online under exactly this name is used without a lookup. Otherwise the name
			// goes to UUIDFetcher, and both a null result (turned into an exception by
			// requireNonNull) and any exception from the lookup end in "Player does not exist."
			Player exact = Bukkit.getPlayerExact(args[0]);
			if (exact == null) {
				try {
					target = Objects.requireNonNull(UUIDFetcher.getUUID(args[0]));
				} catch (Exception e) {
					sender.sendMessage(prefix + ChatColor.RED + " Player does not exist.");
					return true;
				}
			} else {
				target = exact.getUniqueId();
			}

			if (!AddWarnCommand.isInt(args[1])) {
				sender.sendMessage(prefix + " " + ChatColor.RED + "Invalid warning number!");
				return true;
			}
			String category = args[2].toLowerCase();
			// The category is lowered before the lookup, so "Chat" finds a key "chat". A key
			// written with capitals under categories would never match.
			if (!plugin.getConfig().getConfigurationSection("categories").contains(category)) {
				AddWarnCommand.sendMSG(sender, category, "messages.invalidCategory");
				return true;
			}
			// The amount is parsed only after the category check, so an unknown category is
			// reported before a negative amount.
			int num = Integer.parseInt(args[1]);
			if (num < 0) {
				sender.sendMessage(prefix + " " + ChatColor.RED + "Use the /addwarn command to add warnings!");
				return true;
			}
			// A player with no entry reads as 0, so any positive amount is refused for them. For
			// example, with a stored 1, an amount of 2 is refused because 2 > 1, while an amount
			// of 1 leaves 0.
			int current = plugin.dFile.getConfig().getInt(target.toString() + ".warnings." + category, 0);
			if (num > current) {
				sender.sendMessage(prefix + " " + ChatColor.RED + args[0] + " has only " + current + " warnings in this category!");
				return true;
			}

			// Stores the name exactly as typed in the command, even when its case differs from the
			// account's.
			plugin.dFile.getConfig().set(target.toString() + ".username", args[0]);
			plugin.dFile.getConfig().set(target.toString() + ".warnings." + category, current - num);
			if (plugin.getConfig().getBoolean("logMoreInfo")) {
				List<String> l = plugin.dFile.getConfig().getStringList(target.toString() + ".info");
				// The pattern is read from config.yml on every call, so a changed dateFormat
				// applies after a reload.
				SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
				l.add("(" + num + ")" + " warnings taken by " + "(" + sender.getName() + ")" + " in category " + "(" + category + ")"
						+ " at " + "(" + format.format(new Date()) + ")");
				plugin.dFile.getConfig().set(target.toString() + ".info", l);
			}
			plugin.dFile.saveConfig();

			sender.sendMessage(prefix + " " + ChatColor.GREEN + "Took " + num + " warnings from " + args[0] + " in category " + category + "!");
			return true;
		}
		return false;
	}
}
