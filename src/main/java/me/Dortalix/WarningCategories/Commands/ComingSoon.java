/*
 * Answers any command it is bound to with "/<label> is not available yet!" after the prefix. It
 * returns true, so the server never shows that command's usage text.
 */
package me.Dortalix.WarningCategories.Commands;

import me.Dortalix.WarningCategories.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Bound to the category commands when useCategories is false.
 */
public class ComingSoon implements CommandExecutor {
	static Main plugin;

	public ComingSoon(Main instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// label is the command as typed, so an alias is echoed instead of the main name.
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
				+ ChatColor.RED + "/" + label + " is not available yet!");
		return true;
	}
}
