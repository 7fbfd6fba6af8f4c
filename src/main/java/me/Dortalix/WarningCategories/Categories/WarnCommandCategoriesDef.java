/*
 * Serves the /categories command: after a permission check, it sends each line of the
 * viewCategoryMessage list from the messages file to the sender. Lines containing JSON text go to
 * players through a console tellraw and are refused for the console. Other lines are
 * colour-translated, with %warner% and %time% filled and the remaining placeholders shown as a red
 * NULL.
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

public class WarnCommandCategoriesDef implements CommandExecutor{

	static Main plugin;


	public WarnCommandCategoriesDef(Main instance) {
		plugin = instance;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// One timestamp is taken before the loop, so every line shows the same %time%.
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));

		if (cmd.getName().equalsIgnoreCase("categories")){
			if(!sender.hasPermission("wc.view.categories")){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "You can not view the PlayerWarning categories!");
				return true;
			}
			for(String msg : plugin.mFile.getConfig().getStringList("viewCategoryMessage")){
				if(msg.indexOf("{\"text\":") != -1){
					if(sender instanceof Player){
						//If it is a JSON message, send it with a tellraw command.
						Player player = (Player)sender;
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + msg)
								.replace("%warner%", player.getName())
								.replace("%player%", ChatColor.RED+"NULL")
								.replace("%reason%", ChatColor.RED+"NULL")
								.replace("%time%", format.format(now))
								.replace("%category%", ChatColor.RED+"NULL")
								.replace("%warnings%", ChatColor.RED+"NULL")
								.replace("%maxwarnings%", ChatColor.RED+"NULL"));
					}else{
						sender.sendMessage(ChatColor.RED+"This message contains a JSON tellraw which cannot be sent to the console.");
					}
					// Skipping to the next line means one JSON line doesn't stop the lines after
					// it.
					continue;
				}
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', msg)
						.replace("%warner%", sender.getName())
						.replace("%player%", ChatColor.RED+"NULL")
						.replace("%reason%", ChatColor.RED+"NULL")
						.replace("%time%", format.format(now))
						.replace("%category%", ChatColor.RED+"NULL")
						.replace("%warnings%", ChatColor.RED+"NULL")
						.replace("%maxwarnings%", ChatColor.RED+"NULL"));
			}
			return true;
		}

		// Any other command name returns false, so Bukkit shows its usage.
		return false;
	}
}
