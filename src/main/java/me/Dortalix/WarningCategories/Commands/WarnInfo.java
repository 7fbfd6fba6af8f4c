/*
 * Reports how many warnings a player has, read from the plugin's data file under the key
 * "<uuid>.warns". Console senders must name a player, and the name is turned into a UUID through
 * UUIDFetcher. Players need a view permission; with no argument they see their own count, and
 * naming someone else needs a further permission.
 */
package me.Dortalix.WarningCategories.Commands;

import java.util.UUID;

import me.Dortalix.WarningCategories.Main;
import me.Dortalix.WarningCategories.UUIDFetcher;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WarnInfo implements CommandExecutor {

	/**
	 * Static and set by each constructor call, so the latest instance passed in is the one every
	 * call reads from.
	 */
	static Main plugin;

	public WarnInfo(Main instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// The console is served only when the command name is warnings; any other console call
		// skips the player branch and ends up at the final return.
		if (cmd.getName().equalsIgnoreCase("warnings") && !(sender instanceof Player)) {
			if (args.length == 0) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))
						+ ChatColor.RED + " Usage: /warnings <player>");
				return true;
			}
			if (args.length >= 1) {
				UUID target = null;
				if ((target = UUIDFetcher.getUUID(args[0])) == null) {
					sender.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))
									+ ChatColor.RED + " Player does not exist.");
					return true;
				}

				// getInt gives 0 when the key is missing, so a known player with no record falls
				// into the "no warnings" reply.
				int warnings = plugin.dFile.getConfig().getInt(target.toString() + ".warns");
				// Checks <= 0 rather than == 0, so a stored negative count also reads as no
				// warnings.
				if (warnings <= 0) {
					sender.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
									+ ChatColor.GREEN + args[0] + " has no warnings!");
					return true;
				} else {
					sender.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
									+ ChatColor.RED + args[0] + "'s warnings: " + ChatColor.DARK_RED
									+ plugin.dFile.getConfig().getInt(target.toString() + ".warns"));
					return true;
				}
			}
		}

		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (!p.hasPermission("wc.view.warnings")) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
						+ ChatColor.RED + "You can not check your warnings!");
				return true;
			}
			if (args.length == 0) {
				// The sender's own UUID is used directly, so no name lookup is needed here.
				int warnings = plugin.dFile.getConfig().getInt(p.getUniqueId().toString() + ".warns");
				if (warnings <= 0) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))
							+ " " + ChatColor.GREEN + "You have no warnings!");
					return true;
				} else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))
							+ " " + ChatColor.RED + "Warnings: " + ChatColor.DARK_RED
							+ plugin.dFile.getConfig().getInt(p.getUniqueId().toString() + ".warns"));
					return true;
				}
			}
			if (args.length >= 1) {
				UUID target = null;
				if ((target = UUIDFetcher.getUUID(args[0])) == null) {
					sender.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))
									+ ChatColor.RED + " Player does not exist.");
					return true;
				}

				// The name is looked up before this permission check, so an unknown name gets
				// "does not exist" even from a sender without the permission.
				if (!p.hasPermission("wc.view.warnings.others")) {
					p.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
									+ ChatColor.RED + "You can not check other player's warnings!");
					return true;
				}
				int warnings = plugin.dFile.getConfig().getInt(target.toString() + ".warns");
				if (warnings <= 0) {
					p.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
									+ ChatColor.GREEN + args[0] + " has no warnings!");
					return true;
				} else {
					p.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
									+ ChatColor.RED + args[0] + "'s warnings: " + ChatColor.DARK_RED
									+ plugin.dFile.getConfig().getInt(target.toString() + ".warns"));
					return true;
				}
			}
		}
		// Returning false makes Bukkit show the command's usage text.
		return false;
	}
}
