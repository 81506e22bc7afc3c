package dev.tallatec.knockback.core.util;

import dev.tallatec.knockback.core.util.protocol.ChatPacketInterceptor;
import dev.tallatec.knockback.core.util.protocol.PlayerChatIntercept;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class to manage chat interfaces, font information and text widths.
 */
public final class ChatInterfaces {

    private static final Map<String, ChatInterface> MENUS = new ConcurrentHashMap<>();
    private static final Map<UUID, ChatInterface> MENU_BY_PLAYER = new ConcurrentHashMap<>();

    private static ChatPacketInterceptor interceptor;
    private static Plugin plugin;

    public static void initialize(Plugin plugin) {
        interceptor = new ChatPacketInterceptor(plugin);
        Bukkit.getPluginManager().registerEvents(new ChatInterfaceListener(plugin), plugin);
    }

    /**
     * Get the current interface being shown to the {@link Player}.
     * @param player the player to check for.
     * @return the current interface being shown if any, otherwise null.
     */
    @Nullable
    public static ChatInterface getCurrentMenu(@NotNull Player player) {
        return MENU_BY_PLAYER.get(player.getUniqueId());
    }

    /**
     * Sets the current menu displayed to a player.
     * @param player the player to set the menu to.
     * @param menu the menu to set visible, otherwise null to unset.
     */
    public static void setCurrentMenu(@NotNull Player player, @Nullable ChatInterface menu) {
        ChatInterface old = getCurrentMenu(player);
        if(old != null && old != menu) {
            old.close(player, true);
        }
        if(menu == null) {
            MENU_BY_PLAYER.remove(player.getUniqueId());
        } else {
            MENU_BY_PLAYER.put(player.getUniqueId(), menu);
        }
    }

    @NotNull
    static String registerMenu(ChatInterface menu) {
        String id = generateIdentifier();
        MENUS.put(id, menu);
        return id;
    }

    static void unregisterMenu(@NotNull ChatInterface menu) {
        MENUS.values().remove(menu);
    }

    @NotNull
    private static String generateIdentifier() {
        String result = null;
        while(result == null || MENUS.containsKey(result)) {
            final int[] ints = ThreadLocalRandom.current().ints(4, 9984, 10175).toArray();
            result = new String(ints, 0, ints.length);
        }
        return result;
    }

    static ChatInterface getMenu(String id) {
        return MENUS.get(id);
    }

    public static PlayerChatIntercept getChatIntercept(Player player) {
        return interceptor.getOrCreateChat(player);
    }

    /**
     * Get the character width in pixels of the specified character.
     * @param c character to get width.
     * @return width in pixels (including character spacing)
     */
    public static int getCharacterWidth(char c) {
        return DefaultFontInfo.getDefaultFontInfo(c).getLength() + 1;
    }

    /**
     * Get the string (one-line) width in pixels of the specified string.
     * NOTE: This cannot account for newline characters.
     * @param text text to get width
     * @return width in pixels.
     */
    public static int getWidth(@NotNull String text) {
        if(text.contains("\n")) {
            throw new IllegalArgumentException("Cannot get width of text containing newline");
        }

        int width = 0;
        char[] chars = text.toCharArray();

        boolean previousCode = false;
        boolean isBold = false;

        for (char c : chars) {
            if (c == '§') {
                previousCode = true;
            } else if (previousCode) {
                previousCode = false;
                isBold = (c == 'l' || c == 'L');
            } else {
                DefaultFontInfo info = DefaultFontInfo.getDefaultFontInfo(c);
                width += isBold ? info.getBoldLength() : info.getLength();
                width++;
            }
        }

        return width;
    }

    /**
     * Break the specified description into separate line to minimise the width of each line.
     * @param description array of string to break up
     * @return broken up description.
     */
    public static String[] minimizeWidth(String[] description) {
        List<String> list = new ArrayList<>();

        for (String s : description) {
            if (s.contains(" ")) {
                StringBuilder next = null;

                String[] split = ChatColor.translateAlternateColorCodes('&', s).split(" ");
                StringBuilder line = new StringBuilder();
                boolean addOnce = false;
                for (int i = 0; i < split.length; i++) {
                    if (addOnce && getWidth(line.toString()) > 220) {
                        if (next == null) {
                            next = new StringBuilder(ChatColor.getLastColors(line.toString()));
                        }
                        next.append(split[i]);
                        if (i != split.length-1) {
                            next.append(" ");
                        }
                    } else {
                        line.append(split[i]);
                        if (i != split.length-1) {
                            line.append(" ");
                        }
                        addOnce = true;
                    }
                }
                list.add(line.toString());
                // continue in case next is not null because the string was cut midway
                while (next != null) {
                    s = next.toString();
                    next = null;
                    if (s.contains(" ")) {
                        String[] split1 = ChatColor.translateAlternateColorCodes('&', s).split(" ");
                        StringBuilder line1 = new StringBuilder();
                        boolean addOnce1 = false;
                        for (int i = 0; i < split1.length; i++) {
                            if (addOnce1 && getWidth(line1.toString()) > 220) {
                                if (next == null) {
                                    next = new StringBuilder(ChatColor.getLastColors(line1.toString()));
                                }
                                next.append(split1[i]);
                                if (i != split1.length-1) {
                                    next.append(" ");
                                }
                            } else {
                                line1.append(split1[i]);
                                if (i != split1.length-1) {
                                    line1.append(" ");
                                }
                                addOnce1 = true;
                            }
                        }
                        list.add(line1.toString());
                    } else {
                        list.add(s);
                    }
                }
            } else {
                list.add(s);
            }
        }
        return list.toArray(new String[0]);
    }

    // Private constructor to prevent instantiation
    private ChatInterfaces() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static ChatPacketInterceptor getInterceptor() {
        return interceptor;
    }
}
