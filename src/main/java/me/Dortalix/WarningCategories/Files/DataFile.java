package me.Dortalix.WarningCategories.Files;

import java.io.File;
import java.io.IOException;

import me.Dortalix.WarningCategories.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps data.yml in the plug-in's data folder: each player's warnings under their UUID. Protected
 * and Messages keep their files the same way. A file appears on its first save.
 */
public class DataFile {
	static Main plugin;
	final File file;
	private FileConfiguration config;

	public DataFile(Main instance) {
		this(instance, "data.yml");
	}

	DataFile(Main instance, String name) {
		plugin = instance;
		file = new File(plugin.getDataFolder(), name);
		reloadConfig();
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			config.save(file);
		} catch (IOException e) {
			plugin.getLogger().severe("Could not save " + file.getName() + "!");
			e.printStackTrace();
		}
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(file);
	}
}
