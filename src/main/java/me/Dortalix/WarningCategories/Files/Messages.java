package me.Dortalix.WarningCategories.Files;

import me.Dortalix.WarningCategories.Main;

/**
 * Keeps messages.yml, which starts as the one shipped in the jar.
 */
public class Messages extends DataFile {

	public Messages(Main instance) {
		super(instance, "messages.yml");
	}

	@Override
	public void reloadConfig() {
		if (!file.exists()) {
			plugin.saveResource("messages.yml", false);
		}
		super.reloadConfig();
	}
}
