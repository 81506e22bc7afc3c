/*
 * JUnit tests that start a TestServer, drive it with console lines (plain commands, '@join <name>'
 * to add a player, '@<name> /cmd' to type as that player) and check the text recorded in
 * TestServer.LOG. Each test starts and stops its own server. The second one restarts with
 * startHere after writing editorType: V2 into the knockback config, and from then on also checks
 * the profile files and the config on disk.
 */
package dev.tallatec.knockback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.tallatec.knockback.api.KnockbackService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;

/** /currentknockback and /knockback as a player and the console type them. */
class KnockbackCommandTest {

    private static final Path CONFIG = Paths.get("tallatec/knockback/config.yml");

    /**
     * Searches the whole log, so a line logged earlier in the test also passes; lastLine checks
     * only the newest entry.
     */
    private static void assertLogged(String line) {
        assertTrue(TestServer.LOG.contains(line), line);
    }

    private static String lastLine() {
        return TestServer.LOG.get(TestServer.LOG.size() - 1);
    }

    private static String profileOf(TestServer server, String player) {
        // Runs inside server.call so the lookup goes through the server and its result comes back
        // to the test.
        return server.call(() -> KnockbackService.get().getKnockback(Bukkit.getPlayer(player)).getName());
    }

    @Test
    void currentKnockbackTellsTheProfileInUse() throws Exception {
        TestServer server = TestServer.start();
        server.console("@join Alice");
        server.console("@join Bob");
        // Bob gets combo straight through the API, so /curkb bob can later show a profile other
        // than Alice's vanilla.
        server.call(() -> {
            KnockbackService.get().setKnockback(Bukkit.getPlayer("Bob"), KnockbackService.get().getKnockbackByName("combo"));
            return null;
        });
        server.console("currentknockback");
        assertLogged("You must specific a player since you are executing this in console.");
        // Before op Alice lacks the permission, so this is refused; curkb reaches the same command
        // as currentknockback.
        server.console("@Alice /curkb Bob");
        assertTrue(lastLine().startsWith("[to Alice] I'm sorry, but you do not have permission"));
        server.console("op Alice");
        server.console("@Alice /currentknockback");
        assertLogged("[to Alice] Alice's current knockback profile is vanilla.");
        // The lowercase bob still finds Bob, and the reply echoes the name as typed.
        server.console("@Alice /curkb bob");
        assertLogged("[to Alice] bob's current knockback profile is combo.");
        server.console("@Alice /curkb Zed");
        assertLogged("[to Alice] Zed is not online.");
        server.stop();
    }

    @Test
    void knockbackOpensTheMenusOrTheV2EditorByConfig() throws Exception {
        TestServer server = TestServer.start();
        server.console("@join Alice");
        server.console("op Alice");
        server.console("kb");
        assertLogged("You cannot use v3 knockback editor in console!");
        server.console("@Alice /kb nosuch");
        assertLogged("[to Alice] Knockback profile with name nosuch doesn't exists.");
        server.console("@Alice /knockback");
        // The menu comes back as text, with its title on a line of its own.
        assertTrue(lastLine().contains("\nKnockback Control Centre\n"), lastLine());
        server.console("@Alice /kb combo");
        assertTrue(lastLine().contains("\nProfile combo\n"), lastLine());
        server.stop();

        // Replaces the whole knockback config with one key, editorType: V2; kb global later writes
        // globalKnockback into this same file, which the asserts read back.
        Files.write(CONFIG, "editorType: V2\n".getBytes());
        server = TestServer.startHere();
        server.console("@join Bob");
        server.console("kb create v2");
        Path file = Paths.get("tallatec/knockback/profiles/v2.json");
        assertTrue(new String(Files.readAllBytes(file)).contains("\"type\": \"advanced\""));
        server.console("kb set v2 base horizontal 0.45");
        // The value is stored in the profile as the quoted string "0.45".
        assertTrue(new String(Files.readAllBytes(file)).contains("\"horizontal\": \"0.45\""));
        server.console("kb set v2 base horizontal far");
        assertLogged("far is not a number");
        server.console("kb player v2 Bob");
        assertEquals("v2", profileOf(server, "Bob"));
        server.console("kb global v2");
        assertTrue(new String(Files.readAllBytes(CONFIG)).contains("globalKnockback: v2"));

        // Deleting the global profile gives the players back vanilla
        server.console("kb delete v2");
        assertFalse(Files.exists(file));
        assertEquals("vanilla", profileOf(server, "Bob"));
        assertTrue(new String(Files.readAllBytes(CONFIG)).contains("globalKnockback: vanilla"));

        // A profile file broken by hand fails the reload as the reload reports it
        server.console("kb create rl");
        Files.write(Paths.get("tallatec/knockback/profiles/rl.json"), "{\"name\": \"rl\", ".getBytes());
        server.console("kb reload");
        assertLogged("Reloading failed, see the log.");
        server.stop();
    }
}
