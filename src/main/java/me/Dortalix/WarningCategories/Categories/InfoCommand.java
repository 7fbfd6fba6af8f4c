/*
 * Handles /warninfo, which shows a player's logged warning history by filling each line of the
 * infoMessage template list from the messages file with the target's stored info entries. Every
 * path first requires wc.info and the logMoreInfo config flag. The console must name a player,
 * while a player with no argument sees their own record and needs wc.info.others to view someone
 * else. Targets are resolved to a UUID, online players by exact name and others through
 * UUIDFetcher, and that UUID keys the data file. The static sendMSG reads the static plugin
 * reference set by the constructor, so an instance must exist before it is called.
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
import org.bukkit.event.Listener;

public class InfoCommand implements CommandExecutor, Listener {
	static Main plugin;

	public InfoCommand(Main instance) {
		plugin = instance;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Warn info command
		if(cmd.getName().equalsIgnoreCase("warninfo")) {
			if (!sender.hasPermission("wc.info")) {
				sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}
			// getBoolean yields false when the key is absent, so a config without logMoreInfo also
			// blocks the command.
			if(plugin.getConfig().getBoolean("logMoreInfo") == false) { sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "logMoreInfo has been disabled.");return true; }
			if (!(sender instanceof Player)) {
			if(args.length == 0) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "Usage: /warninfo <player>");
				return true;
			} 
			if(args.length >= 1) {
					UUID target = null;
		            @SuppressWarnings("deprecation")
					Player exact = Bukkit.getPlayerExact(args[0]);
		            // An online player with exactly this name is used directly; otherwise the name
		            // goes to UUIDFetcher, and requireNonNull turns a null result into an
		            // exception, so a failed lookup and an unknown name both end with "Player does
		            // not exist".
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
				// One chat line is sent per template line; on this console path %info% receives
				// the list's toString form, brackets and commas included, and %warnings% is not
				// replaced.
				for(String msg : plugin.mFile.getConfig().getStringList("infoMessage")){
						List<String> l = plugin.dFile.getConfig().getStringList(target.toString() + ".info");
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , msg).replace("%info%", l.toString()).replace("%player%", args[0]));
				}  return true; }
			}
			if (sender instanceof Player) {
				Player p = (Player) sender;
				if (!p.hasPermission("wc.info")) {
					sendMSG(sender, "NULL", "messages.noPermission");
					return true;
				}
				if(args.length == 0) {
	 			for(String msg : plugin.mFile.getConfig().getStringList("infoMessage")){
							List<String> l = plugin.dFile.getConfig().getStringList(p.getUniqueId().toString() + ".info");
							// The info list is flattened for chat by removing the brackets and
							// turning each comma into a line break, so [a, b] becomes "a", a
							// newline, then " b"; %warnings% comes from the integer at
							// <uuid>.warnings, which reads as 0 when absent.
							p.sendMessage(ChatColor.translateAlternateColorCodes('&' , msg).replace("%info%", l.toString().replace("[", "").replace("]", "").replace(",", "\n")).replace("%player%", p.getName()).replace("%warnings%", Integer.toString(plugin.dFile.getConfig().getInt(p.getUniqueId().toString() + ".warnings"))));
					}
					return true;
				} 
				if(args.length >= 1) {
					UUID target = null;
		            @SuppressWarnings("deprecation")
					Player exact = Bukkit.getPlayerExact(args[0]);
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
		            // The lookup runs before this check, so a name that cannot be resolved reports
		            // "Player does not exist" even to a sender without wc.info.others.
		            if(!p.hasPermission("wc.info.others")) {
		            	p.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "You cannot check other player's warning info!");
		            	return true;
		            }
					for(String msg : plugin.mFile.getConfig().getStringList("infoMessage")){ 
							List<String> l = plugin.dFile.getConfig().getStringList(target.toString() + ".info");
							p.sendMessage(ChatColor.translateAlternateColorCodes('&' , msg).replace("%info%", l.toString().replace("[", "").replace("]", "").replace(",", "\n")).replace("%player%", args[0]).replace("%warnings%", Integer.toString(plugin.dFile.getConfig().getInt(target.toString() + ".warnings"))));
					}
					return true;
				}}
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
		// %time% is the current time in the config's dateFormat pattern; an invalid pattern makes
		// SimpleDateFormat throw before anything is sent.
		SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
		// A stored message containing {"text": is treated as tellraw JSON. A player gets it
		// through a tellraw command run from the console, with %warner% set to the player's name
		// and %player%, %reason%, %warnings% and %maxwarnings% set to a red NULL. The console
		// cannot receive tellraw and gets a notice instead.
		if(plugin.mFile.getConfig().getString(message).indexOf("{\"text\":") != -1) {
			if(sender instanceof Player) {
				Player player = (Player) sender;
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + plugin.mFile.getConfig().getString(message)).replace("%warner%", player.getName()).replace("%player%", ChatColor.RED + "NULL").replace("%reason%", ChatColor.RED + "NULL").replace("%time%", format.format(now)).replace("%category%", category.toLowerCase()).replace("%warnings%", ChatColor.RED + "NULL").replace("%maxwarnings%", ChatColor.RED + "NULL"));
			} else {
				sender.sendMessage(ChatColor.RED + "This message contains a JSON tellraw which cannot be sent to the console.");
			} 
		} else {
				// Plain messages get the config prefix and have & color codes translated before
				// the placeholders are filled, with %warner% as the sender's name.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&' , plugin.getConfig().getString("prefix")) + " " + ChatColor.translateAlternateColorCodes('&' , plugin.mFile.getConfig().getString(message)).replace("%warner%", sender.getName()).replace("%player%", ChatColor.RED + "NULL").replace("%reason%", ChatColor.RED + "NULL").replace("%time%", format.format(now)).replace("%category%", category.toLowerCase()).replace("%warnings%", ChatColor.RED + "NULL").replace("%maxwarnings%", ChatColor.RED + "NULL"));
		} 
	}}
