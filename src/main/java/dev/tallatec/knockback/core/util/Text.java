package dev.tallatec.knockback.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * One line of a chat menu: its components and how wide they are on the screen, in pixels
 */
public class Text {

    private final List<BaseComponent> components = new ArrayList<>();
    private int width;

    public Text append(BaseComponent... components) {
        this.components.addAll(Arrays.asList(components));
        updateWidth();
        return this;
    }

    public List<BaseComponent> getComponents() {
        return components;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Removes the components before the given index
     */
    public void removeUntil(int index) {
        components.subList(0, index).clear();
        updateWidth();
    }

    /**
     * Appends spaces until the text is at least that wide
     */
    public void expandToWidth(int width) {
        int spaceWidth = ChatInterfaces.getCharacterWidth(' ');
        if (this.width < width) {
            append(new TextComponent(" ".repeat((width - this.width + spaceWidth - 1) / spaceWidth)));
        }
    }

    private void updateWidth() {
        width = ChatInterfaces.getWidth(BaseComponent.toLegacyText(components.toArray(new BaseComponent[0])));
    }
}
