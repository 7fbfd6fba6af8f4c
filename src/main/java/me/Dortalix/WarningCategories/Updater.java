package me.Dortalix.WarningCategories;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the plug-in site's update service for the newest version of a resource. The system
 * property warningcategories.updates can point it at another address.
 */
public class Updater {
	static Main plugin;
	private final int resourceId;

	public Updater(Main instance, int resourceId) {
		plugin = instance;
		this.resourceId = resourceId;
	}

	/**
	 * True when the newest version differs from the one in plugin.yml. A failed request throws.
	 */
	public boolean checkForUpdates() throws IOException {
		URL url = new URL(System.getProperty("warningcategories.updates",
				"https://api.spigotmc.org/legacy/update.php?resource=") + resourceId);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
			return !reader.readLine().trim().equals(plugin.getDescription().getVersion());
		}
	}
}
