package me.Dortalix.WarningCategories;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.google.gson.JsonParser;

/**
 * Looks a player's UUID up by name at the game's account service. The system property
 * warningcategories.accounts can point it at another address.
 */
public class UUIDFetcher {

	/**
	 * The UUID of the account with that name, or null when no account has it. A service that can
	 * not be reached throws UncheckedIOException.
	 */
	public static UUID getUUID(String name) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("warningcategories.accounts",
					"https://api.mojang.com/users/profiles/minecraft/") + name).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				// The id is the UUID's 32 hex digits without dashes.
				String id = JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString();
				return new UUID(Long.parseUnsignedLong(id.substring(0, 16), 16), Long.parseUnsignedLong(id.substring(16), 16));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
