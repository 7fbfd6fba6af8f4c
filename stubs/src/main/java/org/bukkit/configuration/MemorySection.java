/*
 * Stand-in for the Bukkit API's MemorySection: a ConfigurationSection over nested maps.
 */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths are read and written over nested maps: get walks one map per key, set creates missing maps
 * along the path, and a subsection wraps the same nested map.
 */
public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map;

	protected MemorySection(Map<String, Object> map) {
		this.map = map;
	}

	private static String[] keys(String path) {
		return Arrays.stream(path.split("\\.")).filter(key -> !key.isEmpty()).toArray(String[]::new);
	}

	@Override
	public Object get(String path) {
		Object value = map;
		for (String key : keys(path)) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	@Override
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object values = get(path);
		if (values instanceof List) {
			for (Object value : (List<?>) values) {
				// Here every element, null included, becomes its text, whereas Bukkit keeps only
				// strings and primitive wrappers.
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	@Override
	public List<?> getList(String path, List<?> def) {
		return isList(path) ? (List<?>) get(path) : def;
	}

	@Override
	public boolean isList(String path) {
		return get(path) instanceof List;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (String key : map.keySet()) {
			keys.add(key);
			ConfigurationSection section = deep ? getConfigurationSection(key) : null;
			if (section != null) {
				section.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
			}
		}
		return keys;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = keys(path);
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}
}
