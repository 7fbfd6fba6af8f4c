/*
 * Shows the help text for the warnhelp command. After a permission check, each line of the
 * helpMessage list in plugin.mFile is sent to the sender. For players, lines containing {"text":
 * are run as tellraw commands from the console, and plain lines have & colour codes translated.
 * Both kinds fill %warner% and %time% and set the other placeholders to red NULL.
 */
package me.Dortalix.WarningCategories.Categories;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.Dortalix.WarningCategories.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DefaultHelp implements CommandExecutor {
	/**
	 * Set by the constructor and read on every command, including for the dateFormat lookup.
	 */
	static Main plugin;

	public DefaultHelp(Main instance) {
		plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
	    // The time is taken once before the loop, so every help line shows the same %time%; the
	    // dateFormat lookup also runs when the command name does not match.
	    Date now = new Date();
	    SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
		if (cmd.getName().equalsIgnoreCase("warnhelp")) {
			if (!sender.hasPermission("wc.help")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "You can not view the PlayerWarning help page!");
				return true;
			}
			
			// Lines are sent in list order; an empty or missing list sends nothing and the command
			// still returns true.
			for (String msg : plugin.mFile.getConfig().getStringList("helpMessage")) {
				if (msg.indexOf("{\"text\":") != -1) {
					if (sender instanceof Player) {
						Player player = (Player) sender;
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + msg).
								replace("%warner%", player.getName()).
								replace("%player%", ChatColor.RED + "NULL").
								replace("%reason%", ChatColor.RED + "NULL").
								replace("%time%", format.format(now)).
								replace("%category%", ChatColor.RED + "NULL").
								replace("%warnings%", ChatColor.RED + "NULL").
								replace("%maxwarnings%", ChatColor.RED + "NULL"));
					} else {
						// A console sender gets this notice once for each JSON line, while the
						// plain lines are still sent to it.
						sender.sendMessage(ChatColor.RED + "This message contains a JSON tellraw which cannot be sent to the console.");
					}
				} else {
					// Unlike sendMSG in the command classes, no prefix is added to help lines.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg).
							replace("%warner%", sender.getName()).
							replace("%player%", ChatColor.RED + "NULL").
							replace("%reason%", ChatColor.RED + "NULL").
							replace("%time%", format.format(now)).
							replace("%category%", ChatColor.RED + "NULL").
							replace("%warnings%", ChatColor.RED + "NULL").
							replace("%maxwarnings%", ChatColor.RED + "NULL"));
				}
			}
			
			return true;
		}
		return false;
	}

}
