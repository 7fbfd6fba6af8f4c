package me.Dortalix.WarningCategories;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;

import standin.ConsoleServer;

/**
 * Runs the plug-in, as built in target/classes, inside the stand-in server in a folder of its own,
 * and collects what the server prints, colour codes left out.
 */
class StandIn {
	static final String ALEX = "23471290-bb6a-414e-9b6b-28d3443661b7";

	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	final ConsoleServer server;
	final File data;

	StandIn(File folder) throws IOException {
		server = new ConsoleServer(folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
		data = new File(folder, "plugins/WarningCategories");
	}

	/** Replaces a text in config.yml, which before the start is the shipped one. */
	StandIn setting(String from, String to) throws IOException {
		Path config = new File(data, "config.yml").toPath();
		if (!config.toFile().exists()) {
			data.mkdirs();
			Files.copy(getClass().getResourceAsStream("/config.yml"), config);
		}
		Files.writeString(config, Files.readString(config).replace(from, to));
		return this;
	}

	StandIn start() throws Exception {
		server.load(new File("target/classes"));
		return this;
	}

	/** Handles each line as typed at the console and gives what was printed since the last call. */
	String run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		String text = printed.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
		printed.reset();
		return text;
	}

	YamlConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(data, name));
	}
}
