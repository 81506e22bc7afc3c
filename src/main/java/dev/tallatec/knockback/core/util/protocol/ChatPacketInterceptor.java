/*
 * Gives each player one PlayerChatIntercept, injected into the connection on first request and
 * dropped from the map when the player quits, so a request after rejoining injects a new one.
 */
package dev.tallatec.knockback.core.util.protocol;

import dev.tallatec.knockback.core.KnockbackServiceImpl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * Keeps one {@link PlayerChatIntercept} in each player's connection, put there the first time it is asked for
 */
public class ChatPacketInterceptor implements Listener {

    private final Map<UUID, PlayerChatIntercept> chats = new ConcurrentHashMap<>();

    /**
     * Registers itself so that onQuit runs.
     */
    public ChatPacketInterceptor(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public PlayerChatIntercept getOrCreateChat(Player player) {
        // computeIfAbsent makes the injection happen once for each map entry.
        return chats.computeIfAbsent(player.getUniqueId(), uuid -> {
            // The same service injector both places the handler and lets it recognise and build
            // chat packets.
            PlayerChatIntercept chat = new PlayerChatIntercept(KnockbackServiceImpl.CHAT_PACKET_INJECTOR);
            KnockbackServiceImpl.CHAT_PACKET_INJECTOR.inject(player, "tallatec_chat_intercept", chat);
            return chat;
        });
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        chats.remove(event.getPlayer().getUniqueId());
    }
}
