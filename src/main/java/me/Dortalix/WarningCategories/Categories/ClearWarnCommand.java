/*
 * Handles the clearwarn command. After a permission check it resolves the named player to a UUID
 * and confirms the category exists in the plugin config. It then sets that player's count for the
 * category to 0 in the data file held by plugin.dFile. Name resolution and message rendering
 * follow the same steps as in AddWarnCommand: online players by exact name first, with UUIDFetcher
 * as the fallback. If logMoreInfo is set, a timestamped clear entry is appended to the player's
 * info list before saving. A player whose stored count is already 0 is told so, and nothing is
 * written.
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

public class ClearWarnCommand implements CommandExecutor {
	/**
	 * Shared by every instance and by the static sendMSG; a constructor must have run before
	 * sendMSG is called, otherwise plugin is still null.
	 */
	static Main plugin;

	public ClearWarnCommand(Main instance) {
		plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (cmd.getName().equalsIgnoreCase("clearwarn")) {
			if (!sender.hasPermission("wc.clear")) {
				sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}
			
			// Both player and category are required; for example "/clearwarn Steve" has one
			// argument and gets the usage line.
			if (args.length == 0 || args.length == 1) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "Usage: /clearwarn <player> <category>");
				return true;
			} else if (args.length >= 2) {
				if (plugin.getConfig().get("categories") == null) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix") + " " + ChatColor.AQUA + "There are no categories created!"));
					return true;
				}
				
				// An online player with the exact name is used directly. Otherwise UUIDFetcher is
				// asked, and any exception, including a null result rejected by requireNonNull,
				// ends with a nonexistent-player message.
				UUID target = null;
				Player exact = Bukkit.getPlayerExact(args[0]);
				
				if (exact == null) {
					try {
			            target = Objects.requireNonNull(UUIDFetcher.getUUID(args[0]));
					} catch (Exception e) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + ChatColor.RED + " Player does not exist.");
						return true;
					}
				}
				
				if (exact != null) {
					target = exact.getUniqueId();
				}
				
				// The category is lower-cased here and in every data key below, so "PvP" and "pvp"
				// name the same entry.
				if (!plugin.getConfig().getConfigurationSection("categories").contains(args[1].toLowerCase())) {
					sendMSG(sender, args[1], "messages.invalidCategory");
					return true;
				}
				
				// No default is passed, so a category never warned in reads as 0 and takes the
				// same early exit as one already cleared.
				int amount = plugin.dFile.getConfig().getInt(target.toString() + ".warnings." + args[1].toLowerCase());
				if (amount == 0) {
		            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.GREEN + args[0] + " has no warnings in category " + args[1].toLowerCase());
		            return true;
				}
				
				// The username is refreshed together with the cleared count.
				plugin.dFile.getConfig().set(target.toString() + ".username", args[0]);
				plugin.dFile.getConfig().set(target.toString() + ".warnings." + args[1].toLowerCase(), 0);
				
				if (plugin.getConfig().getBoolean("logMoreInfo")) {
					// The stored history list is extended with one clear entry and written back
					// whole.
					List<String> l = plugin.dFile.getConfig().getStringList(target.toString() + ".info");
					Date now = new Date();
				    SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
					l.add("Warnings cleared by (" + sender.getName() + ")" + " in category " + "(" + args[1].toLowerCase() + ")" +
							" at " + "(" + format.format(now) + ")");
					plugin.dFile.getConfig().set(target.toString() + ".info", l);
				}
				
				// Persists the cleared count and any new info line to disk.
				plugin.dFile.saveConfig();
				
				plugin.dFile.getConfig().set(target.toString() + ".warnings." + args[1].toLowerCase(), 0);
				
				plugin.dFile.saveConfig();
				
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.GREEN + "Cleared " + args[0] + "'s warnings in category " + args[1].toLowerCase());
				
				if (amount == 0) {
					plugin.dFile.getConfig().set(target.toString() + ".loggedOffWhileWarning", false);
					plugin.dFile.getConfig().set(target.toString() + ".punishmentWhileLogged", "none");
					plugin.dFile.saveConfig();
				}
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Reads the prefix, dateFormat and message through this class's own static plugin field.
	 * %warner% becomes the sender, %time% the formatted current time, %category% the lower-cased
	 * category, and every other placeholder red NULL.
	 */
	public static void sendMSG(CommandSender sender, String category, String message) {
		Date now = new Date();
	    SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
	    
		// A message containing {"text": is run as a console tellraw for a player. A console sender
		// gets a notice instead, because JSON cannot be shown to it.
		if (plugin.mFile.getConfig().getString(message).indexOf("{\"text\":") != -1) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + plugin.mFile.getConfig().getString(message)).
						replace("%warner%", player.getName()).
						replace("%player%", ChatColor.RED + "NULL").
						replace("%reason%", ChatColor.RED + "NULL").
						replace("%time%", format.format(now)).
						replace("%category%", category.toLowerCase()).
						replace("%warnings%", ChatColor.RED + "NULL").
						replace("%maxwarnings%", ChatColor.RED + "NULL"));
			} else {
				sender.sendMessage(ChatColor.RED + "This message contains a JSON tellraw which cannot be sent to the console.");
			}
		} else {
		// Plain text has & colour codes translated first, then the placeholders are replaced, with
		// the configured prefix put in front.
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.translateAlternateColorCodes('&', plugin.mFile.getConfig().getString(message)).
        				replace("%warner%", sender.getName()).
						replace("%player%", ChatColor.RED + "NULL").
						replace("%reason%", ChatColor.RED + "NULL").
						replace("%time%", format.format(now)).
						replace("%category%", category.toLowerCase()).
						replace("%warnings%", ChatColor.RED + "NULL").
						replace("%maxwarnings%", ChatColor.RED + "NULL"));
		}
	}

}
