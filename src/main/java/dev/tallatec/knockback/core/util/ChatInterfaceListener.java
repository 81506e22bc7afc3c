/*
 * Catches the menus' click commands before the server runs them. It passes the arguments after the
 * menu id and element index to that element, and refreshes the menu for all its viewers when the
 * element's onClick returns true.
 */
package dev.tallatec.knockback.core.util;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/**
 * Hands the menus' click commands to the clicked element, and closes a leaving player's menu
 */
public class ChatInterfaceListener implements Listener {

    /**
     * @param plugin the plugin the menus belong to
     */
    public ChatInterfaceListener(Plugin plugin) {
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // For example, '/kbmenu abc 2 3 hello' gives element 2 of menu abc the arguments [3,
        // hello].
        String[] args = event.getMessage().split(" +");
        if (!args[0].equalsIgnoreCase("/" + ChatInterface.COMMAND)) {
            return;
        }
        // Cancelled before any check, so even a command for a closed menu never reaches the
        // server's own command handling.
        event.setCancelled(true);
        Player player = event.getPlayer();
        ChatInterface menu = args.length > 2 ? ChatInterfaces.getMenu(args[1]) : null;
        if (menu == null) {
            player.sendMessage(ChatColor.RED + "This menu is no longer open.");
            return;
        }
        Element<?> element = menu.getElements().get(Integer.parseInt(args[2]));
        if (element.onClick(menu, player, Arrays.copyOfRange(args, 3, args.length))) {
            menu.refresh();
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        ChatInterfaces.setCurrentMenu(event.getPlayer(), null);
    }
}
