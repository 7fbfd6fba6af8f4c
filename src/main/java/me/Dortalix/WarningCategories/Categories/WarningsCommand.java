/*
 * Shows warning counts per category: /warnings gives the sender's own, and /warnings <player>
 * gives another player's. onCommand picks the target and checks permissions. sendWarnings then
 * reads every key under categories in config.yml and sums the player's counts from data.yml. It
 * prints either the "none" text or a title followed by one "category: count/maxWarnings" line per
 * category. A named player is always looked up through UUIDFetcher, even when they are online.
 */
package me.Dortalix.WarningCategories.Categories;

import java.util.Objects;
import java.util.UUID;

import me.Dortalix.WarningCategories.Main;
import me.Dortalix.WarningCategories.UUIDFetcher;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Handles /warnings with categories, the counterpart of Commands/WarnInfo: the count in each
 * category of config.yml, for the sender or for a named player.
 */
public class WarningsCommand implements CommandExecutor {
	static Main plugin;

	public WarningsCommand(Main instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!cmd.getName().equalsIgnoreCase("warnings")) {
			return false;
		}
		String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
		// The console has no count of its own, so it must name a player.
		if (!(sender instanceof Player) && args.length == 0) {
			sender.sendMessage(prefix + ChatColor.RED + " Usage: /warnings <player>");
			return true;
		}
		// The base permission is needed for both forms, so a sender without it who names another
		// player still gets the own-warnings refusal.
		if (!sender.hasPermission("wc.view.warnings")) {
			sender.sendMessage(prefix + " " + ChatColor.RED + "You can not check your warnings!");
			return true;
		}
		if (args.length == 0) {
			Player p = (Player) sender;
			sendWarnings(sender, p.getUniqueId(), "You have no warnings!", "Warnings:");
			return true;
		}
		// The lookup comes before the check on others, so a sender without that permission still
		// learns whether the name exists.
		UUID target = null;
		try {
			target = Objects.requireNonNull(UUIDFetcher.getUUID(args[0]));
		} catch (Exception e) {
			sender.sendMessage(prefix + ChatColor.RED + " Player does not exist.");
			return true;
		}
		if (!sender.hasPermission("wc.view.warnings.others")) {
			sender.sendMessage(prefix + " " + ChatColor.RED + "You can not check other player's warnings!");
			return true;
		}
		sendWarnings(sender, target, args[0] + " has no warnings!", args[0] + "'s warnings:");
		return true;
	}

	/**
	 * Sends the target's count in each category against its maxWarnings, or none when every count
	 * is 0.
	 */
	private static void sendWarnings(CommandSender sender, UUID target, String none, String title) {
		String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"));
		ConfigurationSection categories = plugin.getConfig().getConfigurationSection("categories");
		if (categories == null) {
			sender.sendMessage(prefix + " " + ChatColor.AQUA + "There are no categories created!");
			return;
		}
		// The first pass only chooses between the two answers. A player with no entry in data.yml
		// reads 0 in every category, so the total is 0 and the none text is sent.
		int total = 0;
		for (String category : categories.getKeys(false)) {
			total += plugin.dFile.getConfig().getInt(target.toString() + ".warnings." + category);
		}
		if (total <= 0) {
			sender.sendMessage(prefix + " " + ChatColor.GREEN + none);
			return;
		}
		sender.sendMessage(prefix + " " + ChatColor.RED + title);
		// The second pass reads each count again so that every category gets a line, including
		// those at 0, for example "chat: 2/3" and "hacking: 0/2".
		for (String category : categories.getKeys(false)) {
			sender.sendMessage(prefix + " " + ChatColor.RED + category + ": " + ChatColor.DARK_RED
					+ plugin.dFile.getConfig().getInt(target.toString() + ".warnings." + category) + "/"
					+ categories.getInt(category + ".maxWarnings"));
		}
	}
}
