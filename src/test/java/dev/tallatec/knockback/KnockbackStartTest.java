/*
 * Checks the knockback plugin's startup and its registries on fresh servers. The first test checks
 * the default files written on first start and how players get profiles through
 * KnockbackSelectEvent. It then restarts in the same directory with a broken profile and a config
 * that names a global profile. The second test registers, unregisters and re-registers a behaviour
 * factory and looks it up by alias.
 */
package dev.tallatec.knockback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tallatec.knockback.api.KnockbackBehaviourFactory;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourVanilla;
import dev.tallatec.knockback.api.clock.TickClock;
import dev.tallatec.knockback.api.event.KnockbackSelectEvent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;

/**
 * Each test starts and stops its own server.
 */
class KnockbackStartTest {

    /**
     * Records every select event as "player reason current", with null when there is no current
     * profile. It chooses enhanced for Bob and combo for any world change, and leaves every other
     * selection as it was.
     */
    public static class SelectListener implements Listener {
        final List<String> seen = new ArrayList<>();

        @EventHandler
        public void onSelect(KnockbackSelectEvent event) {
            seen.add(event.getPlayer().getName() + " " + event.getReason() + " " + (event.getCurrent() == null ? null : event.getCurrent().getName()));
            if (event.getPlayer().getName().equals("Bob") || event.getReason() == KnockbackSelectEvent.Reason.CHANGE_WORLD) {
                event.setSelected(KnockbackService.get().getKnockbackByName(event.getReason() == KnockbackSelectEvent.Reason.CHANGE_WORLD ? "combo" : "enhanced"));
            }
        }
    }

    private static String profileOf(TestServer server, String player) {
        return server.call(() -> KnockbackService.get().getKnockback(Bukkit.getPlayer(player)).getName());
    }

    @Test
    void firstStartWritesDefaultsAndPlayersGetTheirProfiles() throws Exception {
        TestServer server = TestServer.start();
        assertTrue(new File("tallatec/knockback/config.yml").isFile());
        String[] profiles = new File("tallatec/knockback/profiles").list();
        Arrays.sort(profiles);
        assertEquals(List.of("advanced.json", "combo.json", "enhanced.json"), List.of(profiles));
        assertEquals(3, KnockbackService.get().getAllKnockback().size());
        assertEquals("vanilla", KnockbackService.get().getGlobalKnockback().getName());
        int tick = TickClock.get().getCurrentTick();
        // awaitTrue polls until the tick clock has moved past the tick read above.
        TestServer.awaitTrue(() -> TickClock.get().getCurrentTick() > tick);

        SelectListener listener = new SelectListener();
        server.call(() -> {
            Bukkit.getPluginManager().registerEvents(listener, KnockbackService.get().getPlugin());
            return null;
        });
        server.console("@join Alice");
        server.console("@join Bob");
        assertEquals("vanilla", profileOf(server, "Alice"));
        // Only Bob is overridden on join; Alice keeps the global vanilla profile.
        assertEquals("enhanced", profileOf(server, "Bob"));
        server.console("@Alice world world_nether");
        assertEquals("combo", profileOf(server, "Alice"));
        // A world change reports the profile being left (vanilla) as current, and the listener's
        // choice of combo replaces it.
        assertEquals(List.of("Alice INITIAL null", "Bob INITIAL null", "Alice CHANGE_WORLD vanilla"), listener.seen);
        server.stop();

        // A broken file is reported and skipped; the global profile named in the config is used
        Files.write(Paths.get("tallatec/knockback/profiles/broken.json"), "{\"name\": \"broken\", \"type\": \"advanced\"".getBytes());
        Files.write(Paths.get("tallatec/knockback/config.yml"), "globalKnockback: combo\n".getBytes());
        // startHere keeps the files written above instead of starting fresh.
        server = TestServer.startHere();
        TestServer.awaitLog(line -> line.equals("Failed to load Knockback broken.json due to error"));
        assertNull(KnockbackService.get().getKnockbackByName("broken"));
        assertEquals("combo", KnockbackService.get().getGlobalKnockback().getName());
        // The broken file is not counted; the three default profiles remain.
        assertEquals(3, KnockbackService.get().getAllKnockback().size());
        server.console("@join Carol");
        assertEquals("combo", profileOf(server, "Carol"));
        server.stop();
    }

    @Test
    void aPluginRegistersABehaviourWithAliasesAgainAfterUnregisteringIt() throws Exception {
        TestServer server = TestServer.start();
        KnockbackService service = KnockbackService.get();
        KnockbackBehaviourFactory demo = new KnockbackBehaviourFactory("demo", new String[]{"demoAlias"}, "&aDemo", new String[0], KnockbackBehaviourVanilla.class);
        service.registerBehaviour(service.getPlugin(), demo);
        // Unregistering by name also drops the alias, and registering again restores the alias
        // lookup.
        service.unregisterBehaviour("demo");
        assertNull(service.getRegisteredBehaviourByName("demoAlias"));
        service.registerBehaviour(service.getPlugin(), demo);
        assertEquals(demo, service.getRegisteredBehaviourByName("demoAlias"));
        server.stop();
    }
}
