/*
 * Stand-in for the Bukkit API's ConfigurationSection. A path is the keys from the root joined by
 * dots; an empty key in it ("warns.", ".punishments") is skipped. A missing value gives null, 0,
 * false or an empty list.
 */
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {
	Object get(String path);

	String getString(String path);

	int getInt(String path);

	int getInt(String path, int def);

	boolean getBoolean(String path);

	/** A new list, which the caller may change; each value is given as its text. */
	List<String> getStringList(String path);

	List<?> getList(String path, List<?> def);

	boolean isList(String path);

	boolean contains(String path);

	ConfigurationSection getConfigurationSection(String path);

	/** The keys of this section, and with deep those of the sections below it as paths. */
	Set<String> getKeys(boolean deep);

	/** Sets the value, creating the sections on the path; null removes it. */
	void set(String path, Object value);
}
