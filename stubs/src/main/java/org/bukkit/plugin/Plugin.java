/*
 * Stand-in for the Bukkit API's Plugin: the type a listener is registered under.
 */
package org.bukkit.plugin;

public interface Plugin {
}
