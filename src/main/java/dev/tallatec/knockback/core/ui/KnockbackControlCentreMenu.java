/*
 * Builds the top menu: each profile gets buttons to open it, make it global or delete it, with
 * inputs below to create a profile and to reload the files. Each action changes the service and
 * sets message, which the footer from KnockbackMenu shows.
 */
package dev.tallatec.knockback.core.ui;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.core.KnockbackServiceImpl;
import dev.tallatec.knockback.core.ui.element.TextElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The profiles: open, make global, delete, create; and reload them from their files
 */
public class KnockbackControlCentreMenu extends KnockbackMenu {

    public KnockbackControlCentreMenu() {
        // The breadcrumb gets null, since no profile or behaviour is selected here.
        super(null);
    }

    @Override
    protected void build(TextElement body) {
        KnockbackServiceImpl service = (KnockbackServiceImpl) KnockbackService.get();
        Knockback vanilla = service.getKnockbackByName("vanilla");
        List<Knockback> profiles = new ArrayList<>(service.getAllKnockback());
        // Profiles are sorted by name, then the vanilla profile is put first.
        profiles.sort(Comparator.comparing(Knockback::getName));
        profiles.add(0, vanilla);

        body.line("&6&lKnockback Control Centre");
        for (Knockback knockback : profiles) {
            // The global profile, compared by reference, is marked with a yellow asterisk instead
            // of a dash.
            body.line((knockback == service.getGlobalKnockback() ? "&e* " : "&7- ") + "&f" + knockback.getName() + " ")
                    .button("&a[Open]", "&7Edit the profile", (player, args) -> new KnockbackProfileMenu(knockback).render(player))
                    .text(" ").button("&e[Global]", "&7Make it the profile of the players without one of their own", (player, args) -> {
                        service.setGlobalKnockback(knockback);
                        message = "&aThe global profile is now " + knockback.getName();
                    });
            // The vanilla profile never gets a Delete button.
            if (knockback != vanilla) {
                body.text(" ").button("&c[Delete]", "&7Delete the profile and its file", (player, args) -> {
                    service.unregisterKnockback(knockback);
                    message = "&aDeleted " + knockback.getName();
                });
            }
        }
        // args[0] is the typed name. A created profile opens at once in its own menu, while a
        // rejected name or a failed write turns into a red message.
        body.line("").input("&a[Create profile]", "&7Click, then type the new profile's name", (player, args) -> {
            try {
                new KnockbackProfileMenu(service.createKnockback(args[0])).render(player);
            } catch (IllegalArgumentException | IOException e) {
                message = "&c" + e.getMessage();
            }
        }).text(" ").button("&b[Reload]", "&7Read the profile files again", (player, args) ->
                message = service.reload() ? "&aReloaded the profiles" : "&cReloading failed, see the log");
    }
}
