package me.Dortalix.WarningCategories.Categories;

import java.util.List;

import me.Dortalix.WarningCategories.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class History implements CommandExecutor {


    static Main plugin;
    public History(Main instance){
        History.plugin = instance;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Compares the command name, so an alias works too.
        if (cmd.getName().equalsIgnoreCase("history")) {
            if (args.length == 0){
                // Returning true with no arguments suppresses Bukkit's usage message.
                return true;
            }else if(args.length >= 1) {
                String member = args[0];
                // Nothing is stored yet, so there is nothing to print.
                if (plugin.dFile.getConfig().getConfigurationSection("data") == null) {
                    sender.sendMessage("complete");
                    return true;
                }

                // Print every stored list that has an entry mentioning the given member
                plugin.dFile.getConfig().getConfigurationSection("data").getKeys(true).forEach(key -> {
                    if (plugin.dFile.getConfig().isList("data." + key)) {
                        List<String> list = plugin.dFile.getConfig().getStringList("data." + key);
                        for (String str : list) {
                            // Substring match, so a shorter name also matches longer names that
                            // contain it. The whole list is sent once, at the first matching entry.
                            if (str.indexOf(member) != -1) {
                                for (String msg : list) {
                                    sender.sendMessage(msg);
                                }
                                break;
                            }
                        }
                        // This return only ends the lambda for this key; iteration continues with
                        // the next key.
                        return;
                    }
                });
                sender.sendMessage("complete");
                return true;
            }
        }
        return false;
    }
}
