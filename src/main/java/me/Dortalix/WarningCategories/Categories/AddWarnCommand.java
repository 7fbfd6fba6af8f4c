/*
 * Handles the addwarn command. After a permission check it resolves the named player to a UUID and
 * checks the amount and category against the plugin config. It then adds the amount to that
 * player's stored count in the data file held by plugin.dFile. Online players are matched by exact
 * name first, with UUIDFetcher as the fallback for other names. When logMoreInfo is set, a
 * timestamped line is appended to the player's info list before the data file is saved and
 * reloaded. sendMSG renders a configured message from plugin.mFile either as chat text or as a
 * tellraw JSON command.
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

public class AddWarnCommand implements CommandExecutor {
	/**
	 * Shared by every instance and by the static sendMSG; a constructor must have run before
	 * sendMSG is called, otherwise plugin is still null.
	 */
	static Main plugin;

	public AddWarnCommand(Main instance) {
		plugin = instance;
	}
	
    /**
     * Reports whether s parses as a decimal int; a value beyond the int range, such as
     * "3000000000", also throws NumberFormatException and so returns false.
     */
    public static boolean isInt(String s) { 
        try { 
            Integer.parseInt(s); 
        } catch(NumberFormatException nfe) { 
            return false; 
        } 
        return true; 
    }
	
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (cmd.getName().equalsIgnoreCase("addwarn")) {
			if (!sender.hasPermission("wc.add")) {
				sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}
			
			// Fewer than three arguments means the player, amount or category is missing; for
			// example "/addwarn Steve 2" has length 2 and gets the usage line.
			if (args.length <= 2) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "Usage: /addwarn <player> <amount> <category>");
				return true;
			} else if (args.length >= 3) {
				if (plugin.getConfig().get("categories") == null) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix") + " " + ChatColor.AQUA + "There are no categories created!"));
					return true;
				}
				
				// An online player with the exact name is used directly. Otherwise the name goes
				// to UUIDFetcher, and any exception there is reported as a nonexistent player,
				// including the NullPointerException from requireNonNull when no UUID comes back.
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
				
				// Checked before parseInt below, so a non-numeric amount gets a message instead of
				// an uncaught exception.
				if (!isInt(args[1].toLowerCase())) {
		            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "Invalid warning number!");
		            return true;
		        }
				
				// A player with no count stored for this category starts from 0.
				int current = plugin.dFile.getConfig().getInt(target.toString() + ".warnings." + args[2].toLowerCase(), 0);
				int num = Integer.parseInt(args[1]);
				
				if (!plugin.getConfig().getConfigurationSection("categories").contains(args[2].replace(" ", "") + ".")) {
					sendMSG(sender, args[2], "messages.invalidCategory");
					return true;
				}
				
				if (num < 0) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "Use the /takewarn command to take warnings!");
					return true;
				}
				
				// Two limits come from categories.<category>.maxWarnings: the single request may
				// not exceed it, and neither may the new total. With maxWarnings 5 and a stored 3,
				// adding 2 gives 5 and passes, while adding 3 gives 6 and is refused.
				if (num > plugin.getConfig().getInt("categories." +
							args[2].toLowerCase() + ".maxWarnings")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "You can not add more than " + plugin.getConfig().getInt("categories." + args[2].toLowerCase() + ".maxWarnings") + " in this category!");
					return true;
				}
				
				if ((current + num) > plugin.getConfig().getInt("categories." +
						args[2].toLowerCase() + ".maxWarnings")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "You can not have more than " + plugin.getConfig().getInt("categories." + args[2].toLowerCase() + ".maxWarnings") + " in this category!");
					return true;
				}
				
				// The username is rewritten on every successful add, so the stored name is the one
				// most recently typed for this UUID.
				plugin.dFile.getConfig().set(target.toString() + ".username", args[0]);
				plugin.dFile.getConfig().set(target.toString() + ".warnings." + args[2], current + num);
				
				if (plugin.getConfig().getBoolean("logMoreInfo")) {
					// The existing history is read as a list, the new line is appended, and the
					// whole list is written back under the same key.
					List<String> l = plugin.dFile.getConfig().getStringList(target.toString() + ".info");
					Date now = new Date();
				    SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
					l.add("(" + num + ")" + " warnings added by " + "(" + sender.getName() + ")" + " in category " + "(" + args[2] + ")" +
							" at " + "(" + format.format(now) + ")");
					plugin.dFile.getConfig().set(target.toString() + ".info", l);
				}
				
				// Saving persists the edits, and the reload re-reads the file afterwards.
				plugin.dFile.saveConfig();
				plugin.dFile.reloadConfig();
				
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.GREEN + "Added " + num + " warnings to " + args[0] + " in category " + args[2] + "!");
				return true;
			}
			
		}
		return false;
	}
	
	/**
	 * Both branches fill the same placeholders. %warner% becomes the sender's name, %time% the
	 * current time in the configured dateFormat, and %category% the lower-cased category. The rest
	 * become red NULL because no target or reason is known here.
	 */
	public static void sendMSG(CommandSender sender, String category, String message) {
		Date now = new Date();
	    SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
	    
		// A message containing {"text": is treated as tellraw JSON and dispatched from the console
		// with the player's name. Console senders cannot receive it, so they get a notice instead.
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
		// Plain messages have & colour codes translated before the placeholders are replaced, and
		// the configured prefix is put in front.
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
