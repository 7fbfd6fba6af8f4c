/*
 * Handles /setwarn <player> <amount> for the single count stored under ".warns" in data.yml. After
 * the permission, argument, player and number checks, the amount must lie between 0 and
 * warns.maxWarnings from config.yml. A rise over the stored count sets loggedOffWhileWarning and
 * sets punishmentWhileLogged to "warns". Setting 0 clears both. Every change, including the
 * optional info line, is made in memory and reaches data.yml in one saveConfig call.
 */
package me.Dortalix.WarningCategories.Commands;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.Dortalix.WarningCategories.Main;
import me.Dortalix.WarningCategories.UUIDFetcher;
import me.Dortalix.WarningCategories.Categories.SetWarnCommand;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /setwarn <player> <amount> without categories: the counterpart of SetWarnCommand on the
 * single count ".warns". A rise queues the punishment for the player's next join. It shares Warn's
 * sendMSG, which Main registers beside it.
 */
public class SetWarn implements CommandExecutor {
	static Main plugin;

	public SetWarn(Main instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("setwarn")) {
			String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
			if (!sender.hasPermission("wc.set")) {
				Warn.sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}
			if (args.length <= 1) {
				sender.sendMessage(prefix + " " + ChatColor.RED + "Usage: /setwarn <player> <amount>");
				return true;
			}
			UUID target = null;
			// The name is always looked up at the account service, even for an online player, and
			// a null result means no account has that name.
			if ((target = UUIDFetcher.getUUID(args[0])) == null) {
				sender.sendMessage(prefix + ChatColor.RED + " Player does not exist.");
				return true;
			}
			if (!SetWarnCommand.isInt(args[1])) {
				sender.sendMessage(prefix + " " + ChatColor.RED + "Invalid warning number!");
				return true;
			}
			int num = Integer.parseInt(args[1]);
			if (num < 0) {
				sender.sendMessage(prefix + " " + ChatColor.RED + "You can not set negative warnings!");
				return true;
			}
			// The limit is inclusive: with 3 configured, 3 is accepted and 4 is refused.
			if (num > plugin.getConfig().getInt("warns.maxWarnings")) {
				sender.sendMessage(prefix + " " + ChatColor.RED + "You can not set more than " + plugin.getConfig().getInt("warns.maxWarnings") + " warnings!");
				return true;
			}
			// A missing entry reads as 0, so a first positive amount always counts as a rise.
			// Setting the same value again, for example 2 over 2, is not a rise and leaves both
			// queue fields as they were.
			int current = plugin.dFile.getConfig().getInt(target.toString() + ".warns");
			if (num > current) {
				plugin.dFile.getConfig().set(target.toString() + ".loggedOffWhileWarning", true);
				plugin.dFile.getConfig().set(target.toString() + ".punishmentWhileLogged", "warns");
			}
			plugin.dFile.getConfig().set(target.toString() + ".username", args[0]);
			plugin.dFile.getConfig().set(target.toString() + ".warns", num);
			if (plugin.getConfig().getBoolean("logMoreInfo")) {
				List<String> l = plugin.dFile.getConfig().getStringList(target.toString() + ".info");
				SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
				l.add("Warnings set to (" + num + ")" + " by " + "(" + sender.getName() + ")" + " at " + "(" + format.format(new Date()) + ")");
				plugin.dFile.getConfig().set(target.toString() + ".info", l);
			}
			// A count of 0 leaves nothing to punish, so the queue is cleared.
			if (num == 0) {
				plugin.dFile.getConfig().set(target.toString() + ".loggedOffWhileWarning", false);
				plugin.dFile.getConfig().set(target.toString() + ".punishmentWhileLogged", "none");
			}
			// Nothing reaches disk before this single save, so a refusal earlier in the method
			// leaves data.yml untouched.
			plugin.dFile.saveConfig();
			sender.sendMessage(prefix + " " + ChatColor.GREEN + "Set " + args[0] + "'s warnings to " + num);
			return true;
		}
		return false;
	}
}
