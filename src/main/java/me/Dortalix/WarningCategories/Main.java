/*
 * Serves as the plugin's entry point, wiring its three data files, its command executors and the
 * join listener. On enable it creates the data, protected and messages file wrappers and writes
 * the default config.yml if it is absent. It then binds executors according to useCategories,
 * registers JoinPunishment and reports an update check to the console. The ReloadWarn command
 * reloads all four configs and rebinds the executors, so a change to useCategories takes effect
 * without a restart. Other classes read the public file fields, for example JoinPunishment's use
 * of dFile and mFile.
 */
package me.Dortalix.WarningCategories;

import java.io.File;

import me.Dortalix.WarningCategories.Categories.AddWarnCommand;
import me.Dortalix.WarningCategories.Categories.ClearWarnCommand;
import me.Dortalix.WarningCategories.Categories.DefaultHelp;
import me.Dortalix.WarningCategories.Categories.InfoCommand;
import me.Dortalix.WarningCategories.Categories.ProtectedCommand;
import me.Dortalix.WarningCategories.Categories.SetWarnCommand;
import me.Dortalix.WarningCategories.Categories.TakeWarnCommand;
import me.Dortalix.WarningCategories.Categories.WarnCommand;
import me.Dortalix.WarningCategories.Categories.WarnCommandCategoriesDef;
import me.Dortalix.WarningCategories.Categories.WarningsCommand;
import me.Dortalix.WarningCategories.Commands.ComingSoon;
import me.Dortalix.WarningCategories.Commands.SetWarn;
import me.Dortalix.WarningCategories.Commands.Warn;
import me.Dortalix.WarningCategories.Commands.WarnInfo;
import me.Dortalix.WarningCategories.Files.DataFile;
import me.Dortalix.WarningCategories.Files.Messages;
import me.Dortalix.WarningCategories.Files.Protected;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

@SuppressWarnings("deprecation")
public class Main extends JavaPlugin implements Listener{
	/**
	 * Holds per-player warning counts and offline-punishment flags keyed by UUID, read and saved
	 * by JoinPunishment.
	 */
	public DataFile dFile;
	public Protected pFile;
	public Messages mFile;

	@Override
	public void onEnable(){
		// The file wrappers are created before the listener is registered because JoinPunishment
		// reads dFile and mFile on every join.
		dFile = new DataFile(this);
		pFile = new Protected(this);
		mFile = new Messages(this);
		// Writes config.yml before registerCommands reads useCategories from it.
		defaultConfigSetup();
		registerCommands();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new JoinPunishment(this), this);
		Updater updater = new Updater(this, 48154);
		// Any exception from the update check is caught and its stack trace printed, so enabling
		// still completes.
		try {
			// True prints the out-of-date banner; false prints the version from plugin.yml.
			if(updater.checkForUpdates()){
				getServer().getConsoleSender().sendMessage(ChatColor.AQUA+"=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
				getServer().getConsoleSender().sendMessage(ChatColor.AQUA+"You are using an older version of WarningCategories!");
				getServer().getConsoleSender().sendMessage(ChatColor.AQUA+"Download the newest version here:");
				getServer().getConsoleSender().sendMessage(ChatColor.LIGHT_PURPLE+"https://downloads.example/warningcategories");
				getServer().getConsoleSender().sendMessage(ChatColor.AQUA+"=-=-=-=-=-=-=-=-=--=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=");
			}else{
				getServer().getConsoleSender().sendMessage("[WarningCategories] Plugin is up to date! - " + getDescription().getVersion());
			}
		} catch (Exception e) {
			getLogger().info("Could not check for updates! Report to Dravenholt on Spigot! Stacktrace:");
			e.printStackTrace();
		}
	}

	@Override
	public void onDisable(){

	}


	/**
	 * Passing false to saveResource never overwrites an existing file, and the exists check keeps
	 * it from being called at all once the file is there.
	 */
	private void defaultConfigSetup() {
		File config = new File(getDataFolder(), "config.yml");

		if (!config.exists()) {
			this.saveResource("config.yml", false);
		}
	}

	/**
	 * Handles only ReloadWarn; returning false for any other command makes Bukkit show that
	 * command's usage.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,String[] args) {
		if (cmd.getName().equalsIgnoreCase("ReloadWarn")) {
			if (!(sender.hasPermission("wc.reload"))) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix")) + ChatColor.RED +" You can not reload the configuration!");
				return true;
			}

			// The main config is reloaded first so the registerCommands call below sees the new
			// useCategories value.
			this.reloadConfig();
			dFile.reloadConfig();
			mFile.reloadConfig();
			pFile.reloadConfig();

			// Fresh executor instances replace the old ones, switching every command between
			// category and non-category handlers.
			registerCommands();

			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix")) + ChatColor.GREEN
					+ " Reloaded the configurations!");
			return true;
		}
		
		return false;
	}

	/**
	 * Binds the same ten command names in both modes; non-category mode sends TakeWarn, ClearWarn,
	 * AddWarn and Categories to ComingSoon.
	 */
	private void registerCommands(){
		if(getConfig().getBoolean("useCategories")== true){
			getCommand("WarnHelp").setExecutor(new DefaultHelp(this));
			getCommand("Warnings").setExecutor(new WarningsCommand(this));
			getCommand("TakeWarn").setExecutor(new TakeWarnCommand(this));
			getCommand("SetWarn").setExecutor(new SetWarnCommand(this));
			getCommand("ClearWarn").setExecutor(new ClearWarnCommand(this));
			getCommand("AddWarn").setExecutor(new AddWarnCommand(this));
			getCommand("WarnInfo").setExecutor(new InfoCommand(this));
			getCommand("Warn").setExecutor(new WarnCommand(this));
			getCommand("Categories").setExecutor(new WarnCommandCategoriesDef(this));
			getCommand("Protect").setExecutor(new ProtectedCommand(this));
		}else{
			getCommand("WarnHelp").setExecutor(new DefaultHelp(this));
			getCommand("Warn").setExecutor(new Warn(this));
			getCommand("Protect").setExecutor(new ProtectedCommand(this));
			getCommand("WarnInfo").setExecutor(new InfoCommand(this));
			getCommand("SetWarn").setExecutor(new SetWarn(this));
			getCommand("Warnings").setExecutor(new WarnInfo(this));
			getCommand("TakeWarn").setExecutor(new ComingSoon(this));
			getCommand("ClearWarn").setExecutor(new ComingSoon(this));
			getCommand("AddWarn").setExecutor(new ComingSoon(this));
			getCommand("Categories").setExecutor(new ComingSoon(this));
		}
	}

}
