/*
 * Applies a punishment that was queued for a player who was offline when warned, at the moment
 * that player joins. It reads the player's flags and counts from the plugin's data file under
 * their UUID, runs a console command picked from the config's punishment list by the current
 * warning count, and sends each "offlineWarning" line from the messages file. It then clears the
 * flags. The useCategories setting chooses between per-category counts and a single "warns" count.
 * The static plugin field must be set through the constructor before any join event fires.
 */
package me.Dortalix.WarningCategories;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinPunishment implements Listener {
	/**
	 * Static, so every instance shares it and the most recently constructed listener's plugin
	 * wins.
	 */
	static Main plugin;
    
	public JoinPunishment(Main instance) {
		JoinPunishment.plugin = instance;
		
	}
	
	// Applies the punishment that was queued while the player was offline.
	@EventHandler
	@SuppressWarnings("deprecation")
	public void onPlayerJoin(PlayerJoinEvent e){
		// Built once per join so every message line shows the same timestamp, formatted with the
		// config's "dateFormat" pattern.
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
		
		if(plugin.getConfig().getBoolean("useCategories")){
			// Only players whose "<uuid>.loggedOffWhileWarning" is true go on; anyone else reaches
			// the plain return below.
			if(plugin.dFile.getConfig().getBoolean(e.getPlayer().getUniqueId()+".loggedOffWhileWarning")){
				String category = plugin.dFile.getConfig().getString(e.getPlayer().getUniqueId()+".punishmentWhileLogged");
				// A count of zero or less skips the punishment and only clears the flags in the
				// else branch.
				if(plugin.dFile.getConfig().getInt(e.getPlayer().getUniqueId()+".warnings."+category)>0){
					final int current = plugin.dFile.getConfig().getInt(e.getPlayer().getUniqueId().toString()+".warnings."+category, 0);
					// The list index is count minus one, so a count of 2 with punishments [a, b,
					// c] runs b; the list must hold at least as many entries as the count.
					String command = plugin.getConfig().getConfigurationSection("categories."+category).getStringList(".punishments").get(current-1).replace("%player%", e.getPlayer().getName()).replace("%reason%", "Breaking our server's rules. Contact staff for more info.");
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
					for (String msg : plugin.mFile.getConfig().getStringList("offlineWarning")){
						// Lines containing {"text": are sent as raw JSON through a console tellraw
						// command; any other line goes out as ordinary chat behind the translated
						// prefix.
						if (msg.indexOf("{\"text\":") != -1) {
							if(e.getPlayer() instanceof Player) {
								Player player = e.getPlayer();
								// Placeholders are filled after "tellraw <name> " is prepended,
								// with the warner fixed as "Admin" and the count read again from
								// the data file.
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + msg).replace("%warner%", "Admin").replace("%reason%", plugin.getConfig().getString("categories."+category+".reason")).replace("%time%", format.format(now)).replace("%player%", e.getPlayer().getName()).replace("%category%", category).replace("%warnings%", Integer.toString(plugin.dFile.getConfig().getInt(e.getPlayer().getUniqueId().toString()+".warnings."+category))).replace("%maxwarnings%", plugin.getConfig().getString("categories."+category+".maxWarnings")));
							} else {
								e.getPlayer().sendMessage(ChatColor.RED+"This message contains a JSON tellraw which cannot be sent to the console.");
							}
						}else{
							// Color codes are translated before the placeholders are filled, so
							// '&' codes inside the substituted reason or category are left as they
							// are.
							e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))+" "+ChatColor.translateAlternateColorCodes('&', msg).replace("%warner%", "Admin").replace("%reason%", plugin.getConfig().getString("categories."+category+".reason")).replace("%time%", format.format(now)).replace("%player%", e.getPlayer().getName()).replace("%category%", category).replace("%warnings%", Integer.toString(plugin.dFile.getConfig().getInt(e.getPlayer().getUniqueId().toString()+".warnings."+category))).replace("%maxwarnings%", plugin.getConfig().getString("categories."+category+".maxWarnings")));
						}
					}
				}else{
					// With nothing to punish, the flags are reset and saved so later joins skip
					// this work.
					plugin.dFile.getConfig().set(e.getPlayer().getUniqueId()+".loggedOffWhileWarning", false);
					plugin.dFile.getConfig().set(e.getPlayer().getUniqueId()+".punishmentWhileLogged", "none");
					plugin.dFile.saveConfig();
					return;
				}

				// Clearing and saving after the punishment keeps the next join from running the
				// same command again.
				plugin.dFile.getConfig().set(e.getPlayer().getUniqueId().toString()+".loggedOffWhileWarning", false);
				plugin.dFile.getConfig().set(e.getPlayer().getUniqueId().toString()+".punishmentWhileLogged", "none");
				plugin.dFile.saveConfig();
			}else{
				return;
			}
		}else{
			// Non-category mode uses one total count under "<uuid>.warns" and one punishment list
			// under "warns".
			if(plugin.dFile.getConfig().getBoolean(e.getPlayer().getUniqueId()+".loggedOffWhileWarning")){
				final int current = plugin.dFile.getConfig().getInt(e.getPlayer().getUniqueId().toString()+".warns", 0);
				if(current>0){
					// Same count-minus-one index as the category branch, so the list needs at
					// least as many entries as the count.
					String command = plugin.getConfig().getConfigurationSection("warns.").getStringList("punishments").get(current-1).replace("%player%", e.getPlayer().getName()).replace("%reason%", "Breaking our server's rules. Contact staff for more info.");
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
					for (String msg : plugin.mFile.getConfig().getStringList("offlineWarning")){
						if (msg.indexOf("{\"text\":") != -1) {
							if(e.getPlayer() instanceof Player) {
								Player player = e.getPlayer();
								// There is no category here, so %reason% and %category% are filled
								// with a red "NULL".
								Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + msg).replace("%warner%", "Admin").replace("%player%", e.getPlayer().getName()).replace("%reason%", ChatColor.RED+"NULL").replace("%time%", format.format(now)).replace("%category%", ChatColor.RED+"NULL").replace("%warnings%", Integer.toString(plugin.dFile.getConfig().getInt(e.getPlayer().getUniqueId().toString()+".warns"))).replace("%maxwarnings%", plugin.getConfig().getString("warns.maxWarnings")));
							} else {
								e.getPlayer().sendMessage(ChatColor.RED+"This message contains a JSON tellraw which cannot be sent to the console.");
							}
						}else{
							e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))+" "+ChatColor.translateAlternateColorCodes('&', msg).replace("%warner%", "Admin").replace("%player%", e.getPlayer().getName()).replace("%reason%", ChatColor.RED+"NULL").replace("%time%", format.format(now)).replace("%category%", ChatColor.RED+"NULL").replace("%warnings%", Integer.toString(plugin.dFile.getConfig().getInt(e.getPlayer().getUniqueId().toString()+".warns"))).replace("%maxwarnings%", plugin.getConfig().getString("warns.maxWarnings")));
						}
					}
				}else{
					plugin.dFile.getConfig().set(e.getPlayer().getUniqueId()+".loggedOffWhileWarning", false);
					plugin.dFile.saveConfig();
					return;
				}

				// Resetting both keys after the punishment keeps it from repeating on the next
				// join.
				plugin.dFile.getConfig().set(e.getPlayer().getUniqueId().toString()+".loggedOffWhileWarning", false);
				plugin.dFile.getConfig().set(e.getPlayer().getUniqueId().toString()+".punishmentWhileLogged", "none");
				plugin.dFile.saveConfig();
			}
		}
	}

}
