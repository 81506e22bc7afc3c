// Stand-in for the host's console sender: messages go to the server log, every permission is held.
package org.bukkit.craftbukkit.v1_8_R3.command;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class CraftConsoleCommandSender implements ConsoleCommandSender {

    @Override
    public void sendMessage(String message) {
        MinecraftServer.LOGGER.info(ChatColor.stripColor(message));
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        // True for any name here; CraftBukkit checks its permissible base, so a permission that
        // defaults to not-op is false there.
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }
}
