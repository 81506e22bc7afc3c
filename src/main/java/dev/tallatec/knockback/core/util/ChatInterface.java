package dev.tallatec.knockback.core.util;

import dev.tallatec.knockback.core.util.protocol.PlayerChatIntercept;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A chat menu: elements placed on the chat, 320 pixels wide and 20 lines high, shown to its viewers in place of
 * their chat, which is held back while the menu is open. A click on an element comes back as the command
 * {@link #getCommand(Element)} followed by the element's arguments
 */
public class ChatInterface implements IElementContainer {

    /**
     * The label of the menus' click commands
     */
    public static final String COMMAND = "kbmenu";
    private static final int LINES = 20;

    private final String id;
    private final List<Element<?>> elements = new ArrayList<>();
    private final Set<UUID> viewers = ConcurrentHashMap.newKeySet();

    public ChatInterface() {
        this.id = ChatInterfaces.registerMenu(this);
    }

    @Override
    public <T extends Element<T>> T add(T element) {
        elements.add(element);
        return element;
    }

    @Override
    public boolean remove(Element<?> element) {
        return elements.remove(element);
    }

    @Override
    public List<Element<?>> getElements() {
        return Collections.unmodifiableList(elements);
    }

    @Override
    public String getCommand(Element<?> element) {
        return "/" + COMMAND + " " + id + " " + elements.indexOf(element) + " ";
    }

    /**
     * Shows the menu to the player, in place of the menu the player had open, and holds the player's chat back
     */
    @Override
    public void open(Player player) {
        ChatInterfaces.setCurrentMenu(player, this);
        viewers.add(player.getUniqueId());
        PlayerChatIntercept chat = ChatInterfaces.getChatIntercept(player);
        chat.pause();
        chat.sendMessage(render());
    }

    @Override
    public void refresh() {
        for (UUID viewer : viewers) {
            Player player = Bukkit.getPlayer(viewer);
            if (player != null) {
                open(player);
            }
        }
    }

    @Override
    public void cancelInputAttempts() {
        elements.forEach(Element::cancelInputs);
    }

    /**
     * Closes the menu for the player; it is forgotten once nobody views it
     *
     * @param replaced true when another menu takes its place, so the chat stays held back
     */
    public void close(Player player, boolean replaced) {
        viewers.remove(player.getUniqueId());
        if (viewers.isEmpty()) {
            ChatInterfaces.unregisterMenu(this);
        }
        if (!replaced) {
            ChatInterfaces.setCurrentMenu(player, null);
            ChatInterfaces.getChatIntercept(player).resume();
        }
    }

    private BaseComponent[] render() {
        Text[] lines = new Text[LINES];
        for (int i = 0; i < LINES; i++) {
            lines[i] = new Text();
        }
        for (Element<?> element : elements) {
            if (!element.isVisible()) {
                continue;
            }
            element.callPreRendering();
            List<Text> texts = element.render(this);
            for (int i = 0; i < texts.size() && element.getY() + i < LINES; i++) {
                Text line = lines[element.getY() + i];
                line.expandToWidth(element.getX());
                line.append(texts.get(i).getComponents().toArray(new BaseComponent[0]));
            }
            element.callPostRendering();
        }
        List<BaseComponent> message = new ArrayList<>();
        for (int i = 0; i < LINES; i++) {
            if (i > 0) {
                message.add(new TextComponent("\n"));
            }
            message.addAll(lines[i].getComponents());
        }
        return message.toArray(new BaseComponent[0]);
    }
}
