/*
 * Handles /protect, which keeps a list of player names under the names key of the protection file.
 * add appends a name, remove deletes one, and users prints the list. Each call needs wc.protect
 * and reads the list once before branching; after a change it writes the list back and saves the
 * file so the change persists. Names are stored as typed, not as UUIDs.
 */
package me.Dortalix.WarningCategories.Categories;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.Dortalix.WarningCategories.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ProtectedCommand implements CommandExecutor {	
	static Main plugin;
	
	public ProtectedCommand(Main instance) {
		plugin = instance;
	}	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {		
		if(cmd.getName().equalsIgnoreCase("protect")) {
			if (!sender.hasPermission("wc.protect")) {
				sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}
			// add and remove change this list and then store it with set and saveConfig, which is
			// what carries the change into the file.
			List<String> names = plugin.pFile.getConfig().getStringList("names");
			
			if(args.length == 0) {
				sender.sendMessage(ChatColor.RED + "Usage:");
				sender.sendMessage(ChatColor.GRAY + "/protect add <user>");
				sender.sendMessage(ChatColor.GRAY + "/protect remove <user>");
				sender.sendMessage(ChatColor.GRAY + "/protect users");
				return true;
			} 
			// users is matched before the two-argument check because it takes no name; getList
			// falls back to the list read above when the key is missing.
			if(args[0].equalsIgnoreCase("users")) {
				sender.sendMessage("Users protected from warns are: " + plugin.pFile.getConfig().getList("names", names));
				return true;
			}
			if(args.length < 2) {
				sender.sendMessage(ChatColor.RED + "Usage:");
				sender.sendMessage(ChatColor.GRAY + "/protect add <user>");
				sender.sendMessage(ChatColor.GRAY + "/protect remove <user>");
				sender.sendMessage(ChatColor.GRAY + "/protect users");
				return true;
				 
			}
			if (args[0].equalsIgnoreCase("add")) {
				// There is no duplicate check, so adding the same name twice stores it twice.
				names.add(args[1]);
				plugin.pFile.getConfig().set("names", names);
				plugin.pFile.saveConfig();
				sender.sendMessage("Users protected from warns are: " + plugin.pFile.getConfig().getList("names", names));
				return true;	
			}
			if (args[0].equalsIgnoreCase("remove")) {
				// Removes only the first entry equal to the argument, matched case-sensitively; an
				// absent name leaves the list unchanged, but the file is still saved.
				names.remove(args[1]);
				plugin.pFile.getConfig().set("names", names);
				plugin.pFile.saveConfig();
				sender.sendMessage("Users protected from warns are: " + plugin.pFile.getConfig().getList("names", names));
				return true;
			}
		}
		// Reached for a subcommand other than add, remove or users; returning false makes Bukkit
		// show the command's usage text.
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
		// Messages containing {"text": go to players through a console-run tellraw, and everything
		// else is sent with the prefix and translated color codes; this class's one call passes
		// NULL as the category.
		if(plugin.mFile.getConfig().getString(message).indexOf("{\"text\":") != -1) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + plugin.mFile.getConfig().getString(message)).replace("%warner%", player.getName()).replace("%player%", ChatColor.RED + "NULL").replace("%reason%", ChatColor.RED + "NULL").replace("%time%", format.format(now)).replace("%category%", category.toLowerCase()).replace("%warnings%", ChatColor.RED + "NULL").replace("%maxwarnings%", ChatColor.RED + "NULL"));
			} else {
				sender.sendMessage(ChatColor.RED + "This message contains a JSON tellraw which cannot be sent to the console.");
			} 
		} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.translateAlternateColorCodes('&' , plugin.mFile.getConfig().getString(message)).replace("%warner%", sender.getName()).replace("%player%", ChatColor.RED + "NULL").replace("%reason%", ChatColor.RED + "NULL").replace("%time%", format.format(now)).replace("%category%", category.toLowerCase()).replace("%warnings%", ChatColor.RED + "NULL").replace("%maxwarnings%", ChatColor.RED + "NULL"));
		} 
	}
}
