/*
 * Stand-in for the Bukkit API's PluginCommand: a command that plugin.yml declares, run by its
 * executor, which is the plug-in itself until setExecutor names another.
 */
package org.bukkit.command;

public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, CommandExecutor owner) {
		super(name);
		this.usage = usage;
		this.executor = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false, the sender is shown the usage. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor.onCommand(sender, this, label, args)) {
			return true;
		}
		if (usage != null) {
			for (String line : usage.replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return false;
	}
}
