/*
 * Checks server-side hit detection on a running test server: the detection option is turned on by
 * editing config.yml and reloading, two players join through console commands, and attacks and
 * swings are judged from the lines they log. together issues its command lines in one task on the
 * server thread, so they land in the same tick, waits until the tick after that one has finished,
 * and returns only the log lines added meanwhile.
 */
package org.tallatec.imanityspigot.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;

/** Server-side hit detection through each player's lag compensator. */
class LagCompensationTest {

    private static TestServer server;

    /** The lines arrive at once; returns what was logged until the tick after them is over. */
    private static List<String> together(String... lines) {
        // The log size is noted first, so only lines logged after the commands are returned.
        int seen = TestServer.LOG.size();
        int tick = server.call(() -> {
            for (String line : lines) {
                server.handle().issueCommand(line);
            }
            return MinecraftServer.currentTick;
        });
        // currentTick must pass tick + 1, so the tick after the one that ran the commands has
        // finished.
        TestServer.awaitTrue(() -> MinecraftServer.currentTick > tick + 1);
        // The copy keeps the result fixed while the log goes on growing.
        return List.copyOf(TestServer.LOG.subList(seen, TestServer.LOG.size()));
    }

    @Test
    void aHitIsCheckedWhereTheVictimWasAndSwingsOfAttacksAreNoSwingsAtTheAir() throws Exception {
        server = TestServer.start();
        Path config = Paths.get("tallatec/config.yml");
        // Only the text right after that question is changed; if it is not found, replace changes
        // nothing and detection stays off.
        Files.writeString(config, Files.readString(config).replace("detection be enabled?\n  enabled: false", "detection be enabled?\n  enabled: true"));
        server.console("reload");
        server.console("@join Alice");
        server.console("@join Bob");
        together("@Alice move 0.5 64 -2.5 0 0"); // Bob stands 3 blocks away: the reach
        Thread.sleep(200L);

        assertTrue(together("@Bob move 0.5 64 10.5", "@Alice attack Bob").contains("[to Bob] velocity 0.000 0.400 0.400"),
                "Bob was within reach 100 ms ago");
        // Waiting until Bob's noDamageTicks is 0 means the next attack cannot fail because of the
        // damage cooldown, only because of reach.
        TestServer.awaitTrue(() -> ((CraftPlayer) Bukkit.getPlayer("Bob")).getHandle().noDamageTicks == 0);
        assertEquals(List.of(), together("@Alice attack Bob"), "Bob has been out of reach for a second");

        assertEquals(List.of("Alice swings at the air"), together("@Alice swing"));
        // No "swings at the air" line appears, because the attack in the same tick used up the
        // swing.
        assertEquals(List.of(), together("@Alice swing", "@Alice attack Bob"), "the attack took the swing");
        server.stop();
    }
}
