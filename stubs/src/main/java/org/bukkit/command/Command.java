/*
 * Stand-in for the Bukkit API's Command: a command's name as plugin.yml declares it.
 */
package org.bukkit.command;

public abstract class Command {
	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
