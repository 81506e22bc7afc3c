/*
 * Builds a one-line clickable chat breadcrumb leading from the control centre through profile,
 * behaviour and any nested modifiers down to the object the element was created for. The
 * constructor derives the parent chain from whichever object it gets. Each render rebuilds the
 * text, the click actions and the recorded entry positions. Each non-current entry gets a click
 * command ending in its action index, which onClick later parses to run the stored consumer that
 * opens that level's menu. Actions exist only after render has run.
 */
package dev.tallatec.knockback.core.ui.element;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.KnockbackValueModifier;
import dev.tallatec.knockback.api.value.KnockbackValueParentAbstract;
import dev.tallatec.knockback.core.ui.KnockbackBehaviourMenu;
import dev.tallatec.knockback.core.ui.KnockbackControlCentreMenu;
import dev.tallatec.knockback.core.ui.KnockbackModifierMenu;
import dev.tallatec.knockback.core.ui.KnockbackProfileMenu;
import dev.tallatec.knockback.core.util.Element;
import dev.tallatec.knockback.core.util.IElementContainer;
import dev.tallatec.knockback.core.util.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class IndexElement extends Element<IndexElement> {

    private final Knockback knockback;
    private final KnockbackBehaviour behaviour;
    private final KnockbackValueModifier<?> modifier;
    
    private Text text = new Text();
    private final Map<Integer, Consumer<Player>> actions = new HashMap<>();
    private final List<Integer> componentIndexes = new ArrayList<>();
    private IElementContainer elementContainer;
    private int actionIndex;

    /**
     * A null object stands for the control centre itself, and a modifier fills in its behaviour
     * and that behaviour's parent. Any type other than the four handled ones throws
     * IllegalArgumentException.
     */
    public IndexElement(Object currentObject) {
        super(0, 1);
        if(currentObject == null) {
            this.knockback = null;
            this.behaviour = null;
            this.modifier = null;
        } else if(currentObject instanceof Knockback) {
            this.knockback = (Knockback) currentObject;
            this.behaviour = null;
            this.modifier = null;
        } else if(currentObject instanceof KnockbackBehaviour) {
            this.behaviour = (KnockbackBehaviour) currentObject;
            this.knockback = this.behaviour.getParent();
            this.modifier = null;
        } else if(currentObject instanceof KnockbackValueModifier) {
            this.modifier = (KnockbackValueModifier<?>) currentObject;
            this.behaviour = this.modifier.getParentBehaviour();
            this.knockback = this.behaviour.getParent();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Every call takes the next action index, so the index matches the entry's position in the
     * breadcrumb. Entries after the first are preceded by a gray italic separator. The current
     * entry gets no click event, is not stored in actions, and shows a "currently here" hover.
     */
    private void appendIndex(String name, String hover, boolean current, Consumer<Player> consumer) {
        BaseComponent[] components = TextComponent.fromLegacyText(name);
        int index = this.actionIndex++;
        if(index != 0) {
            BaseComponent[] separate = TextComponent.fromLegacyText(" | ");
            for (BaseComponent baseComponent : separate) {
                baseComponent.setColor(ChatColor.GRAY);
                baseComponent.setItalic(true);
            }
            this.text.append(separate);
        }
        ClickEvent clickEvent = null;
        if(!current) {
            this.actions.put(index, consumer);
            // The command is the container's command for this element plus the index; for example,
            // the third entry appends "2", which onClick parses back.
            clickEvent = new ClickEvent(ClickEvent.Action.RUN_COMMAND, this.elementContainer.getCommand(this) + index);
        }
        for (BaseComponent component : components) {
            if(current) {
                component.setColor(ChatColor.WHITE);
                component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hover + "\n\n" + ChatColor.YELLOW + "You are currently here").create()));
            } else {
                component.setColor(ChatColor.GRAY);
                component.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText(hover)));
            }
            component.setClickEvent(clickEvent);
        }
        this.text.append(components);
        // Records the position of this entry's last component so the width trimming in render can
        // cut at whole-entry boundaries.
        this.componentIndexes.add(this.text.getComponents().size() - 1);
    }

    @Override
    public int getWidth() {
        return 320;
    }

    @Override
    public int getHeight() {
        return 1;
    }

    @Override
    public List<Text> render(IElementContainer context) {
        // All per-render state is reset here, so repeated renders don't accumulate entries,
        // actions or positions.
        this.elementContainer = context;
        this.componentIndexes.clear();
        this.actions.clear();
        this.text = new Text();
        this.actionIndex = 0;

        // The centre is marked current only when no knockback was given; the later levels likewise
        // become current when nothing deeper exists.
        this.appendIndex("☾Centre☽", ChatColor.GRAY + "The knockback control centre", this.knockback == null, player -> {
            new KnockbackControlCentreMenu().render(player);
        });
        if(this.knockback != null) {
            this.appendIndex("☾P☽", ChatColor.GRAY + "The knockback profile", this.behaviour == null, player -> {
                new KnockbackProfileMenu(this.knockback).render(player);
            });
        }
        if(this.behaviour != null) {
            this.appendIndex("☾" + this.behaviour.getId() + "☽", ChatColor.GRAY + "The knockback behaviour " + this.behaviour.getId(), this.modifier == null, player -> {
                new KnockbackBehaviourMenu(this.behaviour).render(player);
            });
        }
        if(this.modifier != null) {
            List<KnockbackValueModifier<?>> modifiers = new ArrayList<>();
            KnockbackValueModifier<?> currentModifier = this.modifier;
            // Walks upward through each modifier's parent value to that value's parent, continuing
            // while it is another modifier. The list is then reversed so the outermost modifier
            // comes first and the current one comes last.
            while(true) {
                modifiers.add(currentModifier);
                KnockbackValue<?> variable = currentModifier.getParentValue();

                KnockbackValueParentAbstract parent = variable.getParent();
                if(parent instanceof KnockbackValueModifier) {
                    currentModifier = (KnockbackValueModifier<?>) parent;
                } else {
                    break;
                }
            }
            Collections.reverse(modifiers);
            for (KnockbackValueModifier<?> modifier : modifiers) {
                this.appendIndex("☾" + modifier.getParentValue().getConfigName() + "/" + modifier.getId() + "☽", ChatColor.GRAY + "The knockback modifier " + modifier.displayName(), modifier == this.modifier, player -> {
                    new KnockbackModifierMenu(modifier.getParentBehaviour(), modifier.getParentValue(), modifier).render(player);
                });
            }
        }
        // While the line is wider than 220, leading entries are cut at recorded positions. Each
        // position is reduced by the total already removed because earlier cuts shift later
        // components down; for recorded positions 2 then 5, removeUntil receives 2 and then 3. If
        // the positions run out while the line is still too wide, UnsupportedOperationException is
        // thrown.
        Iterator<Integer> indexes = this.componentIndexes.iterator();
        int indexRemoved = 0;
        while(this.text.getWidth() > 220) {
            if(!indexes.hasNext()) {
                throw new UnsupportedOperationException();
            }
            int index = indexes.next();
            this.text.removeUntil(index - indexRemoved);
            indexRemoved += index - indexRemoved;
        }
        return Collections.singletonList(this.text);
    }

    @Override
    public boolean onClick(@NotNull IElementContainer container, @NotNull Player player, @NotNull String[] args) {
        // args[0] is the index suffix from the click command. Only non-current entries have stored
        // actions.
        Consumer<Player> action = this.actions.get(Integer.parseInt(args[0]));
        action.accept(player);
        return super.onClick(container, player, args);
    }
}
