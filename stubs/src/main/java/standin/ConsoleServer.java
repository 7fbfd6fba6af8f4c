/*
 * Stand-in for a Minecraft server: a plain console server that does the host's part for a
 * plug-in and runs no game. It loads each plug-in jar named on the command line (plugin.yml:
 * name, main, version, commands), gives it plugins/<name>/ as its data folder and enables it,
 * then reads lines from standard input until "stop" or the end of input:
 *   join NAME             that player comes online (a PlayerJoinEvent)
 *   op NAME               that player holds every permission (others hold none, the console all)
 *   as NAME <command>     an online player runs that command
 *   anything else         runs as a console command
 * What the console receives is printed as it is, what a player receives as "[NAME] text", and a
 * command that no plug-in owns as "[server] <command line>". The web services the plug-in asks
 * are served by standin.WebServices, which the plug-in is pointed at by system properties.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleServer implements Server, PluginManager {
	public final WebServices web = new WebServices();
	private final File folder;
	private final PrintStream out;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> online = new LinkedHashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	/** A server in folder, printing to out; it starts the web stand-in and points the plug-in at it. */
	public ConsoleServer(File folder, PrintStream out) throws IOException {
		this.folder = folder;
		this.out = out;
		System.setProperty("warningcategories.accounts", web.url("profiles/"));
		System.setProperty("warningcategories.updates", web.url("versions/"));
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		for (String jar : args) {
			server.load(new File(jar));
		}
		server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	/** Loads the plug-in in a jar (or a folder of classes), registers its commands and enables it. */
	public JavaPlugin load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		description.getCommands().forEach((name, properties) -> commands.put(name.toLowerCase(),
				new PluginCommand(name, properties == null ? null : (String) properties.get("usage"), plugin)));
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/** Handles each line until "stop" or the end of input, then stops. */
	public void run(BufferedReader in) throws IOException {
		String line;
		while ((line = in.readLine()) != null && !line.trim().equalsIgnoreCase("stop")) {
			handle(line.trim());
		}
		stop();
	}

	/** Handles one console line. */
	public void handle(String line) {
		String[] words = line.split(" +", 3);
		if (words[0].equalsIgnoreCase("join") && words.length == 2) {
			join(words[1]);
		} else if (words[0].equalsIgnoreCase("op") && words.length == 2) {
			ops.add(words[1].toLowerCase());
		} else if (words[0].equalsIgnoreCase("as") && words.length == 3) {
			Player player = getPlayerExact(words[1]);
			if (player == null) {
				out.println(words[1] + " is not online.");
			} else {
				dispatchCommand(player, words[2]);
			}
		} else if (!line.isEmpty()) {
			dispatchCommand(console, line);
		}
	}

	/** The player comes online with the UUID the account service gives for the name. */
	private void join(String name) {
		if (getPlayerExact(name) != null) {
			return;
		}
		UUID id = web.accounts.getOrDefault(name.toLowerCase(),
				UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
		Player player = new Player() {
			@Override
			public void sendMessage(String message) {
				out.println("[" + name + "] " + message);
			}

			@Override
			public boolean hasPermission(String permission) {
				return ops.contains(name.toLowerCase());
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public UUID getUniqueId() {
				return id;
			}
		};
		online.put(name.toLowerCase(), player);
		callEvent(new PlayerJoinEvent(player));
	}

	/** Calls each @EventHandler method of the registered listeners that takes this event. */
	private void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
		web.stop();
	}

	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String label = words[0].toLowerCase();
		PluginCommand command = commands.get(label);
		if (command == null) {
			out.println("[server] " + commandLine);
			return true;
		}
		try {
			return command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(online.values());
	}

	@Override
	public Player getPlayerExact(String name) {
		return online.get(name.toLowerCase());
	}

	@Override
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}
}
