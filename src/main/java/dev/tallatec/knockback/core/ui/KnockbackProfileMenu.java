/*
 * Builds one profile's menu. Each behaviour line can switch the behaviour on or off, open it or
 * remove it. Inputs below add a behaviour, assign the profile to an online player, make it global
 * or upload it. Changes to the behaviours are saved at once through save, and outcomes go into
 * message.
 */
package dev.tallatec.knockback.core.ui;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackBehaviourFactory;
import dev.tallatec.knockback.api.KnockbackBuilder;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.core.ui.element.TextElement;
import dev.tallatec.knockback.core.util.PasteUtil;

import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A profile's behaviours: switch on or off, open, remove, add; select the profile for a player or for everyone, and
 * paste it
 */
public class KnockbackProfileMenu extends KnockbackMenu {

    private final Knockback knockback;

    public KnockbackProfileMenu(Knockback knockback) {
        super(knockback);
        this.knockback = knockback;
    }

    @Override
    protected void build(TextElement body) {
        KnockbackService service = KnockbackService.get();
        // Unlike the modifier types, behaviour type names are listed in the service's order, not
        // sorted.
        String types = service.getAllKnockbackBehaviours().stream().map(KnockbackBehaviourFactory::getName).collect(Collectors.joining(", "));

        body.line("&6&lProfile &f" + knockback.getName());
        for (KnockbackBehaviour behaviour : knockback.getBehaviours()) {
            body.line("&7- &f" + behaviour.getId() + " &7(" + behaviour.getFactoryName() + ") ")
                    .button(behaviour.isEnabled() ? "&a[Enabled]" : "&c[Disabled]", "&7Switch the behaviour on or off", (player, args) -> {
                        // Flips the enabled flag and saves at once, so the file matches the
                        // button.
                        behaviour.setEnabled(!behaviour.isEnabled());
                        save(knockback);
                    })
                    .text(" ").button("&a[Open]", "&7Edit the behaviour's values", (player, args) -> new KnockbackBehaviourMenu(behaviour).render(player))
                    .text(" ").button("&c[Remove]", "&7Remove the behaviour", (player, args) -> {
                        // Removes the behaviour from the list getBehaviours_internal returns, then
                        // saves.
                        knockback.getBehaviours_internal().remove(behaviour);
                        save(knockback);
                    });
        }
        body.line("").input("&a[Add behaviour]", "&7Click, then type its type and an id\n&7Types: " + types, (player, args) -> {
            // The type is checked first. Two typed words are the type and then the id, and a
            // single word uses the type name as the id.
            if (service.getRegisteredBehaviourByName(args[0]) == null) {
                message = "&cThere is no behaviour type " + args[0];
                return;
            }
            new KnockbackBuilder(knockback).behaviour(args.length > 1 ? args[1] : args[0], args[0]);
            save(knockback);
        });
        body.line("").input("&b[Select for player]", "&7Click, then type the player's name", (player, args) -> {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                message = "&f" + args[0] + "&c is not online.";
                return;
            }
            service.setKnockback(target, knockback);
            // The name is read back from the service, so the message shows what the service
            // stored.
            message = "&a" + target.getName() + "'s profile is now " + service.getKnockback(target).getName();
        }).text(" ").button("&e[Set global]", "&7Make it the profile of the players without one of their own", (player, args) -> {
            service.setGlobalKnockback(knockback);
            message = "&aThe global profile is now " + knockback.getName();
        }).text(" ").button("&d[Paste]", "&7Upload the profile's JSON to pastebin", (player, args) -> {
            // Shown right away. The upload runs asynchronously, and tell puts its outcome into
            // this menu if it is still open, else into the player's chat.
            message = "&7Uploading...";
            PasteUtil.createAsync(knockback, outcome -> tell(player, outcome));
        });
    }
}
