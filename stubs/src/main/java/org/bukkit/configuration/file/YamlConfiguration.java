/*
 * Stand-in for the Bukkit API's YamlConfiguration: reads and writes the file with SnakeYAML.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	private YamlConfiguration(Map<String, Object> map) {
		super(map);
	}

	/** The file's settings; a missing or unreadable file gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		Object root = null;
		if (file.isFile()) {
			try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				root = new Yaml().load(reader);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new YamlConfiguration(root instanceof Map ? (Map<String, Object>) withTextKeys(root) : new LinkedHashMap<>());
	}

	/** YAML reads a key such as 1 as a number; paths look keys up as text. */
	private static Object withTextKeys(Object value) {
		if (!(value instanceof Map)) {
			return value;
		}
		Map<String, Object> map = new LinkedHashMap<>();
		((Map<?, ?>) value).forEach((key, sub) -> map.put(String.valueOf(key), withTextKeys(sub)));
		return map;
	}

	@Override
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, writer);
		}
	}
}
