package org.tallatec.imanityspigot.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;

/**
 * A chat message whose placeholders are replaced by texts that may show a hover text and run a command when clicked.
 * A replacement keeps the colour the message has where its placeholder stands.
 */
public class PlaceholderMessage {

    private final String message;
    private final Map<String, String[]> replacements = new LinkedHashMap<>();

    public PlaceholderMessage(String message) {
        this.message = message;
    }

    /**
     * @param hoverText shown when the text is hovered, or null
     * @param command   run when the text is clicked, or null
     */
    public PlaceholderMessage replace(String placeholder, String text, String hoverText, String command) {
        this.replacements.put(placeholder, new String[] {text, hoverText, command});
        return this;
    }

    public BaseComponent[] build() {
        List<BaseComponent> components = new ArrayList<>();
        int from = 0;
        while (true) {
            String placeholder = null;
            int at = -1;
            for (String candidate : this.replacements.keySet()) {
                int index = this.message.indexOf(candidate, from);
                if (index >= 0 && (at < 0 || index < at)) {
                    at = index;
                    placeholder = candidate;
                }
            }
            if (placeholder == null) {
                break;
            }
            Collections.addAll(components, TextComponent.fromLegacyText(this.message.substring(from, at)));
            String[] replacement = this.replacements.get(placeholder);
            for (BaseComponent component : TextComponent.fromLegacyText(ChatColor.getLastColors(this.message.substring(0, at)) + replacement[0])) {
                if (replacement[1] != null) {
                    component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(replacement[1])));
                }
                if (replacement[2] != null) {
                    component.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, replacement[2]));
                }
                components.add(component);
            }
            from = at + placeholder.length();
        }
        Collections.addAll(components, TextComponent.fromLegacyText(this.message.substring(from)));
        return components.toArray(new BaseComponent[0]);
    }
}
