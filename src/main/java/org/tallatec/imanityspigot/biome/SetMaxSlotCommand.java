/*
 * Changes the server's player limit at runtime and persists it. After checking for one integer
 * argument, it sets the live limit, writes MAX_PLAYERS to the server properties and saves the
 * file. It then sends the configured confirmation lines with the count filled in.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.tallatec.imanityspigot.Properties;
import org.tallatec.rancha.RanchaBridge;

public class SetMaxSlotCommand extends Command {

    public SetMaxSlotCommand() {
        super("setmaxslot");
        this.description = "Set max slot size of the server.";
        this.setAliases(Arrays.asList("setslot", "setslots", "setmaxslots", "setmaxplayers"));
        this.setPermission("tallatec.command.setmaxslot");
        this.setUsage(ChatColor.RED + "/setmaxslot <slots>");
    }

    @Override
    public boolean execute(CommandSender sender, String s, String[] arguments) {
        if(!this.testPermission(sender)) {
            return false;
        }

        if(arguments.length != 1) {
            sender.sendMessage(this.usageMessage);
            return false;
        }

        // Accepts anything Integer.parseInt accepts, such as "0" or "-5". "abc", or a value beyond
        // the int range, shows the usage instead.
        if(!this.isValidNumber(arguments[0])) {
            sender.sendMessage(this.usageMessage);
            return false;
        }

        int slots = Integer.parseInt(arguments[0]);

        // If any of the three steps throws, the error is printed and false is returned with no
        // message to the sender. Earlier steps are not undone, so the live limit can change while
        // the file does not.
        try {
            Bukkit.tallatec().setMaxPlayers(slots);
            Bukkit.tallatec().getProperties().setServerProperty(Properties.ServerProperty.MAX_PLAYERS, slots);
            Bukkit.tallatec().getProperties().savePropertiesFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        RanchaBridge.getSetMaxSlotsMessage().forEach(str -> sender.sendMessage(ChatColor.translateAlternateColorCodes('&', str.replace("<slots>", String.valueOf(slots)))));

        return true;
    }

    /**
     * Parses only as a test; the caller parses the value again.
     */
    public boolean isValidNumber(String content) {
        try {
            Integer.parseInt(content);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
