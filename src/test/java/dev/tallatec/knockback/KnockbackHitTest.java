/*
 * Drives knockback hits and throws on a shared test server and checks the velocity text each one
 * logs. `profile` builds a Knockback from V3 behaviour JSON, or takes the built-in vanilla one. It
 * sets that profile on a player and then waits until Bob can take damage again. `sent` types
 * console lines and picks out the last velocity they log. `ticksUntilAHitLands` measures a hit
 * delay by attacking until a hit lands. Each test sets its own profile first, because players,
 * position and sprint state carry over between tests.
 */
package dev.tallatec.knockback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.format.FormatHandlerFactory;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;

/** Alice hits Bob (who stands 3 blocks ahead of her look) and throws; Bob's or Alice's profile decides the velocity sent. */
class KnockbackHitTest {

    /**
     * Starts with a comma so it can be appended after a profile's other behaviours; a hit delay of
     * 0 lets several attacks in one test all land.
     */
    private static final String NO_DELAY = ",{'id':'d','type':'hitDelay','hitDelay':0}";
    /**
     * Started once for the whole class, so every test shares Alice, Bob and their state.
     */
    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        server = TestServer.start();
        server.console("@join Alice");
        server.console("@join Bob");
        server.console("@Alice move 0.5 64 -2.5 0 0");
    }

    /** Gives the player a profile of these V3 behaviours (null: the built-in vanilla one), once Bob can be hit again. */
    private static void profile(String player, String behaviours) {
        Knockback knockback = KnockbackService.get().getKnockbackByName("vanilla");
        if (behaviours != null) {
            // Single quotes are swapped for double ones, so the JSON can be written inside Java
            // strings without escapes.
            JsonObject json = JsonParser.parseString(("{'name':'test','behaviours':[" + behaviours + "]}").replace('\'', '"')).getAsJsonObject();
            knockback = new Knockback();
            FormatHandlerFactory.INSTANCE.findDecoder(json).decode(knockback, json);
        }
        // The lambda needs an effectively final variable, and `knockback` is reassigned above, so
        // it is copied here.
        Knockback selected = knockback;
        server.call(() -> {
            KnockbackService.get().setKnockback(Bukkit.getPlayer(player), selected);
            return null;
        });
        // Always waits on Bob, even when the profile goes to Alice, so the next attack on Bob is
        // not swallowed by an earlier hit's delay.
        TestServer.awaitTrue(() -> ((CraftPlayer) Bukkit.getPlayer("Bob")).getHandle().noDamageTicks == 0);
    }

    /** Types the lines; returns the velocity the last one sends ("x y z"), or null. */
    private static String sent(String... lines) {
        // Only log lines added after this size are scanned, so velocities from earlier commands
        // are ignored.
        int seen = TestServer.LOG.size();
        for (String line : lines) {
            server.console(line);
        }
        String velocity = null;
        for (String log : TestServer.LOG.subList(seen, TestServer.LOG.size())) {
            // Matches lines such as "[to Bob] velocity 0.000 0.400 0.400" or ones with "spawn
            // <word>" before "velocity". Each match replaces the last, so the last command's
            // velocity wins. That example gives "0.000 0.400 0.400".
            velocity = log.matches("\\[to \\w+] (spawn \\w+ )?velocity .*") ? log.replaceAll(".*velocity ", "") : velocity;
        }
        return velocity;
    }

    /**
     * Attacks once per call until one attack logs a velocity, and returns the ticks this took. It
     * fails once 100 ticks pass without a hit.
     */
    private static int ticksUntilAHitLands() {
        int start = MinecraftServer.currentTick;
        while (sent("@Alice attack Bob") == null) {
            assertTrue(MinecraftServer.currentTick - start < 100);
        }
        return MinecraftServer.currentTick - start;
    }

    @Test
    void vanillaProfileAndHitDelay() {
        profile("Bob", null);
        assertEquals("0.000 0.400 0.400", sent("@Alice sprint off", "@Bob ground on", "@Alice attack Bob"));
        assertNull(sent("@Alice attack Bob"), "within the hit delay");
        // The delta of 1 allows one tick of slack in the measured delay.
        assertEquals(20, ticksUntilAHitLands(), 1, "Bukkit's hit delay");
        // The hit that just landed started a new delay; setting the profile again waits it out
        // before the sprint hit.
        profile("Bob", null);
        assertEquals("0.000 0.500 0.900", sent("@Alice sprint on", "@Bob ground off", "@Alice attack Bob"));

        profile("Bob", "{'id':'v','type':'vanilla'},{'id':'d','type':'hitDelay','hitDelay':5}");
        // This hit starts the 5-tick delay, so the measurement starts inside it.
        sent("@Alice attack Bob");
        assertEquals(5, ticksUntilAHitLands(), 1);
    }

    @Test
    void classic() {
        profile("Bob", "{'id':'c','type':'classic','horizontal':0.6,'vertical':0.3,'groundHorizontal':1.5,'rodHorizontal':0.2,'rodVertical':0.25}" + NO_DELAY);
        // The expected 0.9 is horizontal 0.6 × groundHorizontal 1.5, and the vertical is the
        // profile's 0.3.
        assertEquals("0.000 0.300 0.900", sent("@Alice sprint off", "@Bob ground on", "@Alice attack Bob"));
        assertEquals("0.000 0.300 0.600", sent("@Bob ground off", "@Alice attack Bob"));
        // With sprint the expectation rises from 0.6/0.3 to 1.1/0.4, that is, by 0.5 horizontal
        // and 0.1 vertical.
        assertEquals("0.000 0.400 1.100", sent("@Alice sprint on", "@Alice attack Bob"));
        assertEquals("0.000 0.300 0.600", sent("@Alice attack Bob"), "the sprint hit stopped Alice's sprint");
        assertEquals("0.000 0.250 0.200", sent("@Alice sprint on", "@Alice rod Bob"));
    }

    @Test
    void enhanced() {
        profile("Bob", "{'id':'e','type':'enhanced','horizontal':0.5,'vertical':0.35,'airHorizontal':0.2,'airVertical':0.1,'horizontalLimit':0.8}" + NO_DELAY);
        assertEquals("0.000 0.350 0.500", sent("@Alice sprint off", "@Bob ground on", "@Alice attack Bob"));
        assertEquals("0.000 0.100 0.200", sent("@Bob ground off", "@Alice attack Bob"));
        assertEquals("0.000 0.450 0.800", sent("@Alice sprint on", "@Bob ground on", "@Alice attack Bob"), "0.5 + 0.5 is limited to 0.8");
    }

    @Test
    void hitBaseByDamagerType() {
        profile("Bob", "{'id':'p','type':'hitBase','damagerType':'PLAYER','horizontal':0.1,'extraHorizontal':0.3},"
                + "{'id':'r','type':'velocities','damagerType':'PROJECTILE','projectileType':'FISHING_HOOK','horizontal':0.7}" + NO_DELAY);
        assertEquals("0.000 0.400 0.100", sent("@Alice sprint off", "@Alice attack Bob"));
        // 0.7 is horizontal 0.1 plus two levels of extraHorizontal 0.3.
        assertEquals("0.000 0.500 0.700", sent("@Alice attack Bob 2"), "a Knockback II weapon");
        assertEquals("0.000 0.400 0.700", sent("@Alice rod Bob"));
        assertEquals("0.000 0.000 0.000", sent("@Alice bow Bob"), "no behaviour for arrows");
    }

    @Test
    void bowExtraAddsToPunch() {
        profile("Bob", "{'id':'v','type':'vanilla'},{'id':'b','type':'bowExtra','horizontal':1.0}" + NO_DELAY);
        assertEquals("0.000 0.400 0.400", sent("@Alice bow Bob"));
        assertEquals("0.000 0.600 2.000", sent("@Alice bow Bob 1"), "vanilla's Punch and the extra");
    }

    @Test
    void projectileChangesTheThrowersPotion() {
        profile("Alice", "{'id':'v','type':'vanilla'}");
        assertEquals("0.000 0.171 0.470", sent("@Alice throw POTION"));
        profile("Alice", "{'id':'pot','type':'projectile','projectileType':'POTION','throwSpeedMultiplier':1.2,'offset':0}");
        // The multiplier 1.2 with offset 0 gives exactly 1.2 forward and no vertical part.
        assertEquals("0.000 0.000 1.200", sent("@Alice throw POTION"));
        // A snowball is not a POTION, so this behaviour leaves its speed alone.
        assertEquals("0.000 0.000 1.500", sent("@Alice throw SNOW_BALL"));
    }

    @Test
    void modifiersApplyWhenTheirConditionHolds() {
        profile("Bob", "{'id':'c','type':'classic','horizontal':{'value':0.4,'modifiers':[{'id':'g','type':'ground','multiply':2.0}]},"
                + "'vertical':{'value':0.4,'modifiers':[{'id':'h','type':'hitDelay','hitDelay':20,'newValue':0.2}]},"
                + "'verticalLimit':{'value':0.4,'modifiers':[{'id':'h','type':'hitDelay','hitDelay':10,'newValue':0.1}]}}" + NO_DELAY);
        // On ground the ground modifier doubles horizontal 0.4 to 0.8. The vertical 0.2 is the
        // hitDelay modifier's newValue.
        assertEquals("0.000 0.200 0.800", sent("@Alice sprint off", "@Bob ground on", "@Alice attack Bob"));
        // Off ground the horizontal falls back to its plain value 0.4.
        assertEquals("0.000 0.200 0.400", sent("@Bob ground off", "@Alice attack Bob"));
    }
}
