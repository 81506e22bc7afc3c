// Stand-in for the host's CraftServer: the Bukkit server over the stand-in MinecraftServer,
// with its command map and the console sender.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.List;

import net.minecraft.server.v1_8_R3.DedicatedServer;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.craftbukkit.v1_8_R3.command.CraftConsoleCommandSender;

public final class CraftServer implements Server {

    private final DedicatedServer console;
    private final SimpleCommandMap commandMap = new SimpleCommandMap(this);
    private final ConsoleCommandSender consoleSender = new CraftConsoleCommandSender();

    public CraftServer(DedicatedServer console) {
        this.console = console;
        commandMap.register("minecraft", new BukkitCommand("stop", "Stops the server", "/stop", List.of()) {
            {
                setPermission("minecraft.command.stop");
            }

            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                if (!testPermission(sender)) {
                    return true;
                }
                sender.sendMessage("Stopping the server");
                shutdown();
                return true;
            }
        });
    }

    @Override
    public String getName() {
        return "TallatecSpigot";
    }

    @Override
    public String getVersion() {
        return "1.8.8-R0.1-SNAPSHOT";
    }

    public DedicatedServer getServer() {
        return console;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) {
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public void dispatchServerCommand(CommandSender sender, String commandLine) {
        try {
            dispatchCommand(sender, commandLine);
        } catch (CommandException ex) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            DedicatedServer.LOGGER.error(ex.getMessage(), ex.getCause());
        }
    }

    @Override
    public void shutdown() {
        console.safeShutdown();
    }
}
