/*
 * Handles the /warn command: it checks permission and arguments, resolves the target to a UUID,
 * rejects protected names, self-warnings and unknown categories, and then records one more warning
 * for that category in the data file. The stored count before the warning selects which configured
 * punishment command runs next. If the target is offline, the category is flagged in the data file
 * and no punishment runs. Broadcast and warning texts come from the messages file with their
 * placeholders filled. The static plugin field is set only by the constructor, so the static
 * sendMSG works only after an instance has been built.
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
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class WarnCommand implements CommandExecutor {

	/**
	 * Static so that the static sendMSG can read the configs; each new instance overwrites it.
	 */
	static Main plugin;

	public WarnCommand(Main instance) {
		plugin = instance;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		/////////////////////////////////
		//Warn Player Category Command//
		/////////////////////////////////

		//If the command is /warn, under any label
		if (cmd.getName().equalsIgnoreCase("warn")) {
			if (!sender.hasPermission("wc.warn")) {
				sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}
			//if there are not enough arguments
			if (args.length <= 1) {
				// Zero or one argument ends here; arguments after the second are never read.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "Usage: /warn <player> <category>");
				return true;
			}
			//if there are two or more arguments
			if (args.length >= 2){
				//if there are no categories added which breaks the command
				if(plugin.getConfig().get("categories") == null){
					// Covers a config with no categories key at all.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix") + " " + ChatColor.AQUA + "There are no categories created!"));
					return true;
				}

				///////////////////////////////////////////////////
				//Converting Username or UUID to Target UUID Part//
				///////////////////////////////////////////////////


				UUID target = null;

				//Gets the player by username using the Bukkit API

				Player exact = Bukkit.getPlayerExact(args[0]);

				// An online player with exactly that name wins; otherwise UUIDFetcher is asked.
				// requireNonNull turns a null result into an exception, so a failed lookup and an
				// unknown name both report that the player does not exist.
				if (exact == null) {

					//Gets the UUID of the target using the UUIDFetcher class
					try {
						target = Objects.requireNonNull(UUIDFetcher.getUUID(args[0]));
					} catch (Exception e) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + ChatColor.RED + " Player does not exist.");
						return true;
					}

				}

				if (exact != null) {

					//Gets the UUID of the target using the Bukkit API
					target = exact.getUniqueId();
				}

				// Protected names are matched against the typed name, ignoring case, not against
				// the resolved UUID.
				List<String> protlist = plugin.pFile.getConfig().getStringList("names");
				if(protlist.stream().anyMatch(args[0]::equalsIgnoreCase)){
					sendMSG(sender, "NULL", "messages.userProtected");
					return true;
				}
				//Player warning themself
				if (args[0].equalsIgnoreCase(sender.getName())){
					// The self-warning check compares the typed name with the sender's name,
					// ignoring case.
					sendMSG(sender, "NULL", "messages.selfHarm");
					return true;
				}

				// The category is lowercased before the lookup, so only category keys written in
				// lowercase can ever match.
				ConfigurationSection categoryaccess = plugin.getConfig().getConfigurationSection("categories.");
				//invalid category
				if (categoryaccess.contains(args[1].toLowerCase()) == false){
					sendMSG(sender, args[1], "messages.invalidCategory");
					return true;
				}

				//store the initial amount of warnings of that category
				int current = plugin.dFile.getConfig().getInt(target.toString() + ".warnings." + args[1].toLowerCase(), 0);
				// The number of warnings already given in this category doubles as the index of
				// the next punishment.
				List<String> commandList = plugin.getConfig().getConfigurationSection("categories."+ args[1].toLowerCase()).getStringList(".punishments");
				//no punishment left for the next warning
				if(current >= commandList.size()){
					// Example: with 3 punishments, current 2 still runs the third one, but current
					// 3 stops here before anything is broadcast or saved.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.RED + "There are no more than " + commandList.size() + " punishments configured for category \"" + args[1].toLowerCase() + "\"!");
					return true;
				}




				String warnmessage = plugin.getConfig().getString("categories." + args[1].toLowerCase() + ".reason");
				// A single timestamp is shared by the broadcasts, the log entry and the warning
				// message, so they all show the same time.
				Date now = new Date();
				SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));

				// Each online holder of wc.receivebroadcast gets every line of broadcastMessage;
				// %warnings% shows current + 1, the count after this warning.
				for(Player p : plugin.getServer().getOnlinePlayers()){
					if(p.hasPermission("wc.receivebroadcast")){
						for(String bmsg : plugin.mFile.getConfig().getStringList("broadcastMessage")){
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', bmsg).replace("%warner%", sender.getName())
									.replace("%player%", args[0])
									.replace("%reason%", warnmessage)
									.replace("%time%", format.format(now))
									.replace("%category%", args[1].toLowerCase())
									.replace("%warnings%", Integer.toString(current + 1))
									.replace("%maxwarnings%", plugin.getConfig().getString("categories."+args[1].toLowerCase()+".maxWarnings")));
						}
					}
				}

				// A console sender is never among the online players, so it is sent the broadcast
				// directly; a player sender sees it only if they hold the broadcast permission.
				if (!(sender instanceof Player)){
					for(String bmsg : plugin.mFile.getConfig().getStringList("broadcastMessage")){
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bmsg).replace("%warner%", sender.getName())
								.replace("%player%", args[0])
								.replace("%reason%", warnmessage)
								.replace("%time%", format.format(now))
								.replace("%category%", args[1].toLowerCase())
								.replace("%warnings%", Integer.toString(current + 1))
								.replace("%maxwarnings%", plugin.getConfig().getString("categories."+args[1].toLowerCase()+".maxWarnings")));
					}
				}

				//saves warned player's username
				plugin.dFile.getConfig().set(target.toString() + ".username", args[0]);
				//increase the warnings of the warned category
				plugin.dFile.getConfig().set(target.toString() + ".warnings." + args[1].toLowerCase(), current + 1);

				//save the config
				plugin.dFile.saveConfig();





				// Optional history: appends one line per warning to the target's info list and
				// saves again.
				if(plugin.getConfig().getBoolean("logMoreInfo")){
					List<String> l = plugin.dFile.getConfig().getStringList(target.toString()+".info");
					l.add("Warned by ("+sender.getName() + ")" + " for " +"("+warnmessage + ")" + " in category "+"("+ args[1].toLowerCase() + ")" +" at "+"("+format.format(now)+")");
					plugin.dFile.getConfig().set(target.toString() + ".info", l);
					plugin.dFile.saveConfig();
				}

				//execute the warning
				if(current > -1){
					//gets the player by username as an object to check if they are online
					Player online = Bukkit.getServer().getPlayerExact(args[0]);
					//if the player is offline
					if (online == null){
						// Offline target: the count was already raised and saved above. Only the
						// flag and the category are stored; no punishment command runs and no
						// warning message is sent.
						plugin.dFile.getConfig().set(target.toString() + ".loggedOffWhileWarning", true);
						plugin.dFile.getConfig().set(target.toString() + ".punishmentWhileLogged", args[1].toLowerCase());
						//save the modification made
						plugin.dFile.saveConfig();
						//reload the datafile
						plugin.dFile.reloadConfig();
						return true;
					}
					// The post-increment still reads the old value, so a first warning (current 0)
					// runs punishments[0]. The %player% placeholder gets the typed name.
					String command = plugin.getConfig().getConfigurationSection("categories."+ args[1].toLowerCase()).getStringList(".punishments").get(current++).replace("%player%", args[0]);

					//run the configured punishment command for this warning as the console
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), command);


					//send the warning message to the warned player
					for(String msg : plugin.mFile.getConfig().getStringList("warningMessage")){
						// %warnings% is read back from the data file, which now holds current + 1.
						online.sendMessage(ChatColor.translateAlternateColorCodes('&', msg).replace("%warner%", sender.getName())
								.replace("%reason%", warnmessage)
								.replace("%time%", format.format(now))
								.replace("%category%", args[1].toLowerCase())
								.replace("%warnings%", Integer.toString(plugin.dFile.getConfig().getInt(target.toString() + ".warnings." + args[1].toLowerCase())))
								.replace("%maxwarnings%", plugin.getConfig().getString("categories."+args[1].toLowerCase()+".maxWarnings")));
					}


					return true;
				}



			}
		}

		// Returning false for any other command name lets Bukkit show that command's usage.
		return false;

	}

	/**
	 * Sends one message from the messages file, looked up by its key. Only %warner%, %time% and
	 * %category% get real values; every other placeholder becomes a red NULL. Callers passing
	 * "NULL" as the category get "null" after lowercasing.
	 */
	public static void sendMSG(CommandSender sender, String category, String message){
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));
		// Any message containing the text {"text": is treated as JSON. Players get it through a
		// tellraw command run as the console, and the console is refused.
		if(plugin.mFile.getConfig().getString(message).indexOf("{\"text\":") != -1){
			if(sender instanceof Player){
				//If it is a JSON message, send it with a tellraw command.
				Player player = (Player)sender;
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), ("tellraw " + player.getName() + " " + plugin.mFile.getConfig().getString(message))
						.replace("%warner%", player.getName())
						.replace("%player%", ChatColor.RED+"NULL")
						.replace("%reason%", ChatColor.RED+"NULL")
						.replace("%time%", format.format(now))
						.replace("%category%", category.toLowerCase())
						.replace("%warnings%", ChatColor.RED+"NULL")
						.replace("%maxwarnings%", ChatColor.RED+"NULL"));
			}else{
				sender.sendMessage(ChatColor.RED+"This message contains a JSON tellraw which cannot be sent to the console.");
			}
			return;
		}
		// The plain path puts the config prefix in front and translates & colour codes before the
		// placeholders are replaced.
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " " + ChatColor.translateAlternateColorCodes('&', plugin.mFile.getConfig().getString(message))
				.replace("%warner%", sender.getName())
				.replace("%player%", ChatColor.RED+"NULL")
				.replace("%reason%", ChatColor.RED+"NULL")
				.replace("%time%", format.format(now))
				.replace("%category%", category.toLowerCase())
				.replace("%warnings%", ChatColor.RED+"NULL")
				.replace("%maxwarnings%", ChatColor.RED+"NULL"));


	}

}
