// Stand-in for the host's Server interface: the members the project calls.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.tallatec.imanityspigot.Properties;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public interface Server {

    String getName();

    String getVersion();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Player getPlayer(UUID id);

    World getWorld(String name);

    List<World> getWorlds();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    void shutdown();

    Tallatec tallatec();

    /** The server's own API beside Bukkit's. */
    interface Tallatec {

        void setMaxPlayers(int maxPlayers);

        Properties getProperties();

        ChunkAnalyse getChunkAnalyse();
    }
}
