/*
 * Builds a block of chat-menu lines by running its content callback afresh on every render, which
 * fills the lines and numbered actions through line, text, button and input. Each button's click
 * command ends with its action's index, which onClick reads back to pick the action. The builder
 * methods need the container set by render and a current line, so they work only inside the
 * content callback and after a first line call. Content taller than the height is shown height − 1
 * lines at a time, with a navigation line whose buttons change the page.
 */
package dev.tallatec.knockback.core.ui.element;

import dev.tallatec.knockback.core.util.Element;
import dev.tallatec.knockback.core.util.IElementContainer;
import dev.tallatec.knockback.core.util.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Lines of text with buttons, written anew by its content each time it is rendered. A button runs its action when
 * clicked; an input button puts its command into the chat box, and its action gets the words the player types after
 * it. Lines past the element's height are shown a page at a time
 */
public class TextElement extends Element<TextElement> {

    private final int height;
    private final Consumer<TextElement> content;
    /**
     * Rebuilt by each render; the last entry is the line that text and button append to.
     */
    private final List<Text> lines = new ArrayList<>();
    private final List<BiConsumer<Player, String[]>> actions = new ArrayList<>();
    private final Set<Integer> inputs = new HashSet<>();
    private IElementContainer container;
    /**
     * Kept across renders; render clamps it to the last page when the content shrinks.
     */
    private int page;

    public TextElement(int x, int y, int height, Consumer<TextElement> content) {
        super(x, y);
        this.height = height;
        this.content = content;
    }

    /**
     * Starts a new line with the text ('&' color codes)
     */
    public TextElement line(String text) {
        lines.add(new Text());
        return text(text);
    }

    public TextElement text(String text) {
        lines.get(lines.size() - 1).append(TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', text)));
        return this;
    }

    public TextElement button(String label, String hover, BiConsumer<Player, String[]> action) {
        return button(label, hover, action, ClickEvent.Action.RUN_COMMAND);
    }

    public TextElement input(String label, String hover, BiConsumer<Player, String[]> action) {
        // Recorded before button adds the action, so it equals the new action's index in actions.
        inputs.add(actions.size());
        return button(label, hover, action, ClickEvent.Action.SUGGEST_COMMAND);
    }

    private TextElement button(String label, String hover, BiConsumer<Player, String[]> action, ClickEvent.Action type) {
        // For example, a menu command of '/kbmenu abc 0 ' and a third action give '/kbmenu abc 0
        // 2'; an input adds a trailing space so the typed words follow as separate arguments.
        ClickEvent click = new ClickEvent(type, container.getCommand(this) + actions.size() + (type == ClickEvent.Action.SUGGEST_COMMAND ? " " : ""));
        actions.add(action);
        // Legacy text can split into several components by color, so every component added from
        // this count on gets the click and hover.
        int start = lines.get(lines.size() - 1).getComponents().size();
        text(label);
        List<BaseComponent> components = lines.get(lines.size() - 1).getComponents();
        for (BaseComponent component : components.subList(start, components.size())) {
            component.setClickEvent(click);
            component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', hover))));
        }
        return this;
    }

    @Override
    public int getWidth() {
        return 320;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public List<Text> render(IElementContainer container) {
        this.container = container;
        lines.clear();
        actions.clear();
        inputs.clear();
        content.accept(this);
        if (lines.size() <= height) {
            return new ArrayList<>(lines);
        }
        // One line is kept for navigation; for example, height 5 and 10 lines give 4 per page and
        // (10 + 3) / 4 = 3 pages.
        int perPage = height - 1;
        int pages = (lines.size() + perPage - 1) / perPage;
        page = Math.min(page, pages - 1);
        // Copied before the navigation line is added, since a live subList would fail once lines
        // grows.
        List<Text> shown = new ArrayList<>(lines.subList(page * perPage, Math.min(lines.size(), (page + 1) * perPage)));
        // The navigation buttons are added after the content's actions, so their indices never
        // clash.
        line("");
        if (page > 0) {
            button("&b[< Previous]", "&7The previous page", (player, args) -> page--).text(" ");
        }
        text("&7Page " + (page + 1) + "/" + pages);
        if (page < pages - 1) {
            text(" ").button("&b[Next >]", "&7The next page", (player, args) -> page++);
        }
        shown.add(lines.get(lines.size() - 1));
        return shown;
    }

    @Override
    public boolean onClick(@NotNull IElementContainer container, @NotNull Player player, @NotNull String[] args) {
        int index = Integer.parseInt(args[0]);
        String[] typed = Arrays.copyOfRange(args, 1, args.length);
        // An input action runs only when words follow its index; other actions run with whatever
        // follows.
        if (!inputs.contains(index) || typed.length > 0) {
            actions.get(index).accept(player, typed);
        }
        return super.onClick(container, player, args);
    }
}
