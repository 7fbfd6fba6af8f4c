/*
 * Handles /setwarn <player> <amount> <category>, which overwrites a player's warning count in one
 * category of the data file. After the permission, argument count and category checks, it resolves
 * the player to a UUID and validates the amount against zero and the category's maxWarnings. It
 * then writes the count, the username and, when logMoreInfo is on, a timestamped line in the
 * player's info list. Raising a count also sets loggedOffWhileWarning and records the category in
 * punishmentWhileLogged, and setting it to zero clears both. The constructor sets the static
 * plugin reference that sendMSG depends on.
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

public class SetWarnCommand implements CommandExecutor {
	static Main plugin;

	public SetWarnCommand(Main instance) {
		plugin = instance;
	}
    /**
     * Returns true only when s parses as a Java int, so blanks, decimals and values outside the
     * int range, such as 3000000000, count as invalid.
     */
    public static boolean isInt(String s) {
        try { 
            Integer.parseInt(s); 
        } catch(NumberFormatException nfe) {  
            return false;
        }
        return true;
    }
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("setwarn")) {
			if (!sender.hasPermission("wc.set")) {
				sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}
			// Fewer than three arguments; past this point the category argument is always present.
			if(args.length <= 2) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "Usage: /setwarn <player> <amount> <category>");
				return true;
			}
			if(args.length >= 3) {
				if(plugin.getConfig().get("categories") == null) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.AQUA + "There are no categories created!");
					return true;
				}
				UUID target = null;
	            @SuppressWarnings("deprecation")
				Player exact = Bukkit.getPlayerExact(args[0]);
	            // Online players are matched by exact name first; otherwise UUIDFetcher is asked,
	            // and a null or failed lookup ends with "Player does not exist".
	            if(exact == null) {
	            	
	            	try {
						target = Objects.requireNonNull(UUIDFetcher.getUUID(args[0]));
					} catch (Exception e) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + ChatColor.RED + " Player does not exist.");
			            return true;
					}
	            }
	            if(exact != null) {
	            	target = exact.getUniqueId();
	            }
				if(!isInt(args[1].toLowerCase())) { sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "Invalid warning number!");return true; };
				int num = Integer.parseInt(args[1]);
				if (num < 0) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "You can not set negative warnings!");
					return true;
				}
				// The limit is read with the category lowercased, and getInt gives 0 for a missing
				// key. For an unknown category, any amount above 0 is refused here with a limit of
				// 0 before the category check below runs.
				if (num > plugin.getConfig().getInt("categories." + args[2].toLowerCase() + ".maxWarnings")) {
					sender.sendMessage(ChatColor.RED + "You can not set more than " + plugin.getConfig().getInt("categories." + args[2].toLowerCase() + ".maxWarnings") + " in this category!");
					return true;
				}
				// The category argument, with spaces removed and a trailing dot added, is looked
				// up under the categories section; when nothing matches, the raw argument is
				// passed into the invalidCategory message.
				if (!plugin.getConfig().getConfigurationSection("categories").contains(args[2].replace(" ", "") + ".")) { sendMSG(sender, args[2], "messages.invalidCategory"); return true; }
				// Counts are stored under the category exactly as typed, while the limit above
				// uses the lowercased name. A missing count reads as 0, so setting 2 on a fresh
				// player counts as a raise.
				int current = plugin.dFile.getConfig().getInt(target.toString() + ".warnings." + args[2]);
				if (num > current) {
					plugin.dFile.getConfig().set(target.toString() + ".loggedOffWhileWarning", true);
					plugin.dFile.getConfig().set(target.toString() + ".punishmentWhileLogged", args[2].toLowerCase());
				}
				// The username is stored as typed in the command, alongside the UUID key.
				plugin.dFile.getConfig().set(target.toString() + ".username", args[0]);
				plugin.dFile.getConfig().set(target.toString() + ".warnings." + args[2], num);
				if(plugin.getConfig().getBoolean("logMoreInfo") != false) {
					List<String> l = plugin.dFile.getConfig().getStringList(target.toString() + ".info");
					Date now = new Date();
					SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
					// Example entry: Warnings set to (2) by (CONSOLE) in category (chat) at (the
					// formatted time).
					l.add("Warnings set to (" + num + ")" + " by " + "(" + sender.getName() + ")" + " in category " + "("+args[2]+")" + " at " + "(" + format.format(now) + ")");
					plugin.dFile.getConfig().set(target.toString() + ".info", l);
				}
				// The save runs before the confirmation, so the count persists even though the
				// reset below comes later.
				plugin.dFile.saveConfig();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.GREEN + "Set " + args[0] + "'s warnings to " + num + " in category " + args[2]);
				// These flags change after the first save, so the file is saved again to keep
				// them; a zero also overrides any flags set by an earlier raise.
				if(num == 0) {
					plugin.dFile.getConfig().set(target.toString() + ".loggedOffWhileWarning", false);
					plugin.dFile.getConfig().set(target.toString() + ".punishmentWhileLogged", "none");
					plugin.dFile.saveConfig();
				}
				return true;
				
			}
			
			return false;
		}
		
		
		
		
		return false;
	}
	/**
	 * Sends given message
	 * 
	 * @param sender Player or Console
	 * @param category Warning category
	 * @param message Message path in the messages file
	 */
	public static void sendMSG(CommandSender sender, String category, String message) {
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
		// Messages containing {"text": go to players through a console-run tellraw with the
		// escaped category, and the console gets a notice instead. Other messages are sent with
		// the prefix and translated color codes.
		if(plugin.mFile.getConfig().getString(message).indexOf("{\"text\":") != -1) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				// The category may come from command arguments, so it is escaped before going into the JSON
				String jsonCategory = category.toLowerCase().replace("\\", "\\\\").replace("\"", "\\\"");
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + plugin.mFile.getConfig().getString(message)).replace("%warner%", player.getName()).replace("%player%", ChatColor.RED + "NULL").replace("%reason%", ChatColor.RED + "NULL").replace("%time%", format.format(now)).replace("%category%", jsonCategory).replace("%warnings%", ChatColor.RED + "NULL").replace("%maxwarnings%", ChatColor.RED + "NULL"));
			} else {
				sender.sendMessage(ChatColor.RED + "This message contains a JSON tellraw which cannot be sent to the console.");
			} 
		} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.translateAlternateColorCodes('&' , plugin.mFile.getConfig().getString(message)).replace("%warner%", sender.getName()).replace("%player%", ChatColor.RED + "NULL").replace("%reason%", ChatColor.RED + "NULL").replace("%time%", format.format(now)).replace("%category%", category.toLowerCase()).replace("%warnings%", ChatColor.RED + "NULL").replace("%maxwarnings%", ChatColor.RED + "NULL"));
		} 
	}}
