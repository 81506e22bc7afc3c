/*
 * Base of the chat menus of the knockback editor. The constructor stacks a breadcrumb element, a
 * body filled by the subclass's build, and a footer with the close button and the current message.
 * Button and input actions change the profile and set message; open clears it, and tell delivers
 * outcomes that arrive later. The shared values listing lets behaviour and modifier menus edit
 * values and add, open or remove modifiers, saving the owning profile after each change.
 */
package dev.tallatec.knockback.core.ui;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.exception.ValueConvertFailException;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.KnockbackValueModifier;
import dev.tallatec.knockback.api.value.KnockbackValueModifierFactory;
import dev.tallatec.knockback.api.value.KnockbackValueParent;
import dev.tallatec.knockback.core.ui.element.IndexElement;
import dev.tallatec.knockback.core.ui.element.TextElement;
import dev.tallatec.knockback.core.util.ChatInterface;
import dev.tallatec.knockback.core.util.ChatInterfaces;

import java.io.IOException;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

/**
 * A menu of the knockback editor: the breadcrumb on line 1, the menu's own lines below it and, at the bottom, the
 * close button and the outcome of the last action
 */
public abstract class KnockbackMenu extends ChatInterface {

    /**
     * The outcome of the last action ('&' color codes), shown once
     */
    protected String message;

    protected KnockbackMenu(Object current) {
        add(new IndexElement(current));
        // The subclass's build fills the body. Note that subclass fields such as behaviour are
        // only assigned after this constructor returns.
        add(new TextElement(0, 3, 15, this::build));
        add(new TextElement(0, 19, 1, footer -> {
            footer.line("").button("&c[Close]", "&7Close the menu and show the chat again", (player, args) -> close(player, false));
            // The footer reads message when it is built, so an outcome shows only while the field
            // holds it.
            if (message != null) {
                footer.text("  " + message);
            }
        }));
    }

    protected abstract void build(TextElement body);

    public void render(Player player) {
        open(player);
    }

    @Override
    public void open(Player player) {
        super.open(player);
        // Cleared only after super.open has run, so a message set before this open is still
        // present during it, and later opens start empty.
        message = null;
    }

    /**
     * Shows the outcome of an action that ended later: in the menu while the player has it open, else in the chat
     */
    protected void tell(Player player, String text) {
        // Compared by reference: if the player has since opened another menu or no longer has this
        // one, the text goes to chat instead.
        if (ChatInterfaces.getCurrentMenu(player) == this) {
            message = text;
            refresh();
        } else {
            player.sendMessage(text);
        }
    }

    protected void save(Knockback knockback) {
        try {
            knockback.save();
        } catch (IOException e) {
            // The error is kept in message rather than thrown, so the caller goes on with its
            // action.
            message = "&cCould not save " + knockback.getName() + ": " + e;
        }
    }

    /**
     * Lists the values with their modifiers, to edit them
     *
     * @param behaviour the behaviour the values belong to, directly or through modifiers
     */
    @SuppressWarnings("unchecked")
    protected void values(TextElement body, KnockbackValueParent parent, KnockbackBehaviour behaviour) {
        KnockbackService service = KnockbackService.get();
        // The profile comes from the behaviour because parent may be a modifier.
        Knockback knockback = behaviour.getParent();
        String modifierTypes = service.getAllModifiers().stream().map(KnockbackValueModifierFactory::getName).sorted().collect(Collectors.joining(", "));
        for (KnockbackValue<?> value : parent.getValues()) {
            String description = String.join("\n", ChatInterfaces.minimizeWidth(value.getDescription()));
            body.line(value.getDisplayName() + "&7: &f" + value.getValueAsString() + " ")
                    .input("&e[Edit]", description + "\n\n&eClick, then type the new value", (player, args) -> {
                        try {
                            // Typed words are joined with spaces before conversion; a conversion
                            // failure leaves a red message.
                            value.setFromString(String.join(" ", args));
                            save(knockback);
                            message = "&a" + value.getConfigName() + " is now " + value.getValueAsString();
                        } catch (ValueConvertFailException e) {
                            message = "&c" + e.getMessage();
                        }
                    })
                    .text(" ").input("&a[+]", "&7Add a modifier: click, then type its type and an id\n&7Types: " + modifierTypes, (player, args) -> {
                        // The type is checked before anything is created. Two typed words are the
                        // type and then the id, and a single word serves as both.
                        if (service.getRegisteredModifierByName(args[0]) == null) {
                            message = "&cThere is no modifier type " + args[0];
                            return;
                        }
                        try {
                            ((KnockbackValue<Object>) value).addModifier(args.length > 1 ? args[1] : args[0], service.createModifierByName(args[0]));
                            save(knockback);
                        } catch (IllegalArgumentException e) {
                            message = "&c" + e.getMessage();
                        }
                    });
            for (KnockbackValueModifier<?> modifier : value.getModifiers()) {
                body.line("  &7> &f" + modifier.getId() + " &7(" + modifier.displayName() + "&7) ")
                        .button("&a[Open]", "&7Edit the modifier", (player, args) -> new KnockbackModifierMenu(behaviour, value, modifier).render(player))
                        .text(" ").button("&c[Remove]", "&7Remove the modifier", (player, args) -> {
                            value.removeModifier(modifier);
                            save(knockback);
                        });
            }
        }
    }
}
