package me.Dortalix.WarningCategories.Commands;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import me.Dortalix.WarningCategories.Main;
import me.Dortalix.WarningCategories.UUIDFetcher;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /warn. Each warning raises the stored count by one and runs the punishment whose list
 * index equals the count before this warning.
 */
public class Warn implements CommandExecutor {

	/**
	 * Shared by every instance because sendMSG is static, so a Warn must be constructed before
	 * sendMSG is called.
	 */
	static Main plugin;

	public Warn(Main instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Compares the command name, so an alias or the plug-in-prefixed label works too.
		if (cmd.getName().equalsIgnoreCase("warn")) {

			// Check to see if they have the correct permission.
			if (!sender.hasPermission("wc.warn")) {
				sendMSG(sender, "NULL", "messages.noPermission");
				return true;
			}

			// Send a usage message.
			if (args.length <= 1) {
				// Needs a player name plus at least one word of reason.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))
						+ " " + ChatColor.RED + "Usage: /warn <player> <reason>");
				return true;
			}

			// If sender has entered the correct number of arguments.
			if (args.length >= 2) {

				// Define target.
				UUID target = null;
				if ((target = UUIDFetcher.getUUID(args[0])) == null) {
					sender.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix"))
									+ ChatColor.RED + " Player does not exist.");
					return true;
				}

				// If target is listed as a player who cannot be warned.
				if (plugin.pFile.getConfig().getStringList("names").stream().anyMatch(args[0]::equalsIgnoreCase)) {
					sendMSG(sender, "NULL", "messages.userProtected");
					return true;
				}

				// Prevent a player from warning themselves.
				if (args[0].equalsIgnoreCase(sender.getName())) {
					sendMSG(sender, "NULL", "messages.selfHarm");
					return true;
				}

				// Store their previous warn count (if any).
				int current = plugin.dFile.getConfig().getInt(target.toString() + ".warns", 0);

				// Check to see if the number of warnings they currently have
				// reaches the number of configured punishments.
				List<String> commandList = plugin.getConfig().getConfigurationSection("warns.")
						.getStringList("punishments");
				// With 3 punishments, counts 0 to 2 are accepted and a fourth warning is refused,
				// which keeps get(current) below within range.
				if (current >= commandList.size()) {
					sender.sendMessage(
							ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
									+ ChatColor.RED + "There are no more than " + commandList.size() + " punishments! ");
					return true;
				}

				// Define the warning reason.
				String reason = "";
				// Joins the words with a trailing space, so "spam flood" becomes "spam flood ".
				for (int i = 1; i < args.length; i++) {
					reason += args[i] + " ";
				}

				// Set the date of the warning.
				Date now = new Date();
				// The pattern comes from config; an invalid pattern makes this constructor throw
				// IllegalArgumentException.
				SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));

				// Send the broadcast message to all players with the correct
				// permission.
				for (String bmsg : plugin.mFile.getConfig().getStringList("broadcastMessage")) {
					// The count is not saved until later, so %warnings% here is current + 1, the
					// total after this warning.
					for (Player all : Bukkit.getServer().getOnlinePlayers()) {
						if (all.hasPermission("wc.receivebroadcast")) {
							all.sendMessage(ChatColor.translateAlternateColorCodes('&', bmsg)
									.replace("%warner%", sender.getName()).replace("%player%", args[0])
									.replace("%reason%", reason).replace("%time%", format.format(now))
									.replace("%category%", ChatColor.RED + "NULL")
									.replace("%warnings%",
											Integer.toString(current + 1))
									.replace("%maxwarnings%", plugin.getConfig().getString("warns.maxWarnings")));
						}
					}
				}

				// If the console issued the warning command.
				if (!(sender instanceof Player)) {
					// The console is not among the online players, so it gets its own copy of the
					// broadcast.
					for (String bmsg : plugin.mFile.getConfig().getStringList("broadcastMessage")) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bmsg)
								.replace("%warner%", sender.getName()).replace("%player%", args[0])
								.replace("%reason%", reason).replace("%time%", format.format(now))
								.replace("%category%", ChatColor.RED + "NULL")
								.replace("%warnings%",
										Integer.toString(current + 1))
								.replace("%maxwarnings%", plugin.getConfig().getString("warns.maxWarnings")));
					}
				}

				// Store the username in the data file.
				plugin.dFile.getConfig().set(target.toString() + ".username", args[0]);

				// Add to the number of warnings they have.
				plugin.dFile.getConfig().set(target.toString() + ".warns", current + 1);

				// Save the data file.
				plugin.dFile.saveConfig();

				// Log the time, warner and reason of the warning.
				if (plugin.getConfig().getBoolean("logMoreInfo")) {
					List<String> l = plugin.dFile.getConfig().getStringList(target.toString() + ".info");
					l.add("Warned by (" + sender.getName() + ")" + " for " + "(" + reason + ")" + " at " + "("
							+ format.format(now) + ")");
					plugin.dFile.getConfig().set(target.toString() + ".info", l);
					plugin.dFile.saveConfig();
				}

				if (current > -1) {
					Player online = Bukkit.getServer().getPlayerExact(args[0]);

					// Make sure the user is online.
					if (online == null) {
						// Record that the user was offline when they were
						// given a warning.
						plugin.dFile.getConfig().set(target.toString() + ".loggedOffWhileWarning", true);
						// Stores the first word of the reason, lowercased, not the punishment
						// command.
						plugin.dFile.getConfig().set(target.toString() + ".punishmentWhileLogged",
								args[1].toLowerCase());
						plugin.dFile.saveConfig();
						plugin.dFile.reloadConfig();
						return true;
					}

					// Get command from the list of commands.
					String command = plugin.getConfig().getConfigurationSection("warns")
							.getStringList(".punishments").get(current++).replace("%player%", args[0]);

					// Perform the command.
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);

					// Send the warning message.
					for (String msg : plugin.mFile.getConfig().getStringList("warningMessage")) {
						// The count is already saved here, so %warnings% shows the total including
						// this warning.
						online.sendMessage(ChatColor.translateAlternateColorCodes('&', msg)
								.replace("%warner%", sender.getName()).replace("%player%", args[0])
								.replace("%reason%", reason).replace("%time%", format.format(now))
								.replace("%category%", ChatColor.RED + "NULL")
								.replace("%warnings%", Integer.toString(plugin.dFile.getConfig().getInt(target.toString() + ".warns"))).replace("%maxwarnings%", plugin.getConfig().getString("warns.maxWarnings")));
					}
					return true;
				}
				return false;
			}

		}
		// Don't check the command.
		return false;
	}

	/**
	 * message is a key into the messages file. Player, reason and count placeholders have no value
	 * here and become a red "NULL".
	 */
	public static void sendMSG(CommandSender sender, String category, String message) {

		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat(plugin.getConfig().getString("dateFormat"));

		// Any text containing {"text": is treated as tellraw JSON and sent through a console
		// command instead of plain chat.
		if (plugin.mFile.getConfig().getString(message).indexOf("{\"text\":") != -1) {
			if (sender instanceof Player) {
				Player player = (Player) sender;
				// %warner% becomes the recipient's own name.
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
						("tellraw " + player.getName() + " " + plugin.mFile.getConfig().getString(message))
								.replace("%warner%", player.getName())
								.replace("%player%", ChatColor.RED + "NULL")
								.replace("%reason%", ChatColor.RED + "NULL")
								.replace("%time%", format.format(now))
								.replace("%category%", category.toLowerCase())
								.replace("%warnings%", ChatColor.RED + "NULL")
								.replace("%maxwarnings%", ChatColor.RED + "NULL"));
			} else {
				sender.sendMessage(
						ChatColor.RED + "This message contains a JSON tellraw which cannot be sent to the console.");
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("prefix")) + " "
					+ ChatColor.translateAlternateColorCodes('&', plugin.mFile.getConfig().getString(message))
							.replace("%warner%", sender.getName()).replace("%player%", ChatColor.RED + "NULL")
							.replace("%reason%", ChatColor.RED + "NULL").replace("%time%", format.format(now))
							.replace("%category%", category.toLowerCase())
							.replace("%warnings%", ChatColor.RED + "NULL")
							.replace("%maxwarnings%", ChatColor.RED + "NULL"));
		}
	}
}
