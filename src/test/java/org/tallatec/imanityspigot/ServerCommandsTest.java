/*
 * Each test starts a server on an emptied working directory, and stop closes it afterwards. Tests
 * type console lines, where @join connects a player and @name acts as that player, and compare
 * exactly the lines each one logged. Covered are ping with its permission and lookup errors, the
 * live player cap, the mob AI toggle, managing a plugin jar by command, and the dimension a player
 * is told.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The server's own commands, typed on the console and by stand-in players. */
class ServerCommandsTest {

    /**
     * Expected no-permission reply; in the log it is prefixed with the player it was sent to.
     */
    private static final String NO_PERMISSION = "I'm sorry, but you do not have permission to perform this command."
            + " Please contact the server administrators if you believe that this is in error.";

    private TestServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void pingShowsTheMeasuredRoundTripOfAPlayer() throws Exception {
        server = TestServer.start();
        // The console has no player of its own, so ping without a name is refused.
        assertEquals(List.of("This command must be executed by player!"), run("ping"));
        server.console("@join Alice");
        // The joined player is not op yet, so /ping is refused.
        assertEquals(List.of("[to Alice] " + NO_PERMISSION), run("@Alice /ping"));
        // The vanilla commands' permissions sit under the root node that the project registers at start.
        assertEquals(Map.of("minecraft.command", true), Bukkit.getPluginManager().getPermission("minecraft").getChildren());
        assertTrue(Bukkit.getPluginManager().getPermission("minecraft.command").getChildren().containsKey("minecraft.command.op"));

        // Adds 150 ms of latency to the player's connection, and the measured ping catches up only
        // later, hence the wait.
        server.console("@Alice latency 150");
        TestServer.awaitTrue(() -> ((CraftPlayer) Bukkit.getPlayer("Alice")).getHandle().ping >= 150);
        int ping = number("Alice's ping is (\\d+)ms\\.", run("ping Alice"));
        // The lower bound is the added latency, and the upper bound rejects a value far off.
        assertTrue(ping >= 150 && ping < 1000, "ping " + ping);
        server.console("op Alice");
        // After op the player may ping themselves; number asserts that exactly one matching line
        // was logged.
        number("\\[to Alice] Your ping is (\\d+)ms\\.", run("@Alice /ping"));
        assertEquals(List.of("Target does not exists!"), run("ping Nobody"));
    }

    @Test
    void setMaxSlotChangesTheLiveCapAndServerProperties() throws Exception {
        server = TestServer.start();
        server.console("@join Alice");
        assertEquals(List.of("The server's max slots are now 1."), run("setmaxslot 1"));
        // With the cap at 1 and one player on, a second join is turned away.
        assertEquals(List.of("Bob lost connection: The server is full!"), run("@join Bob"));
        // The new cap is also saved to server.properties.
        assertTrue(Files.readAllLines(Paths.get("server.properties")).contains("max-players=1"));
        // A non-numeric argument gets the usage line.
        assertEquals(List.of("/setmaxslot <slots>"), run("setmaxslot x"));
    }

    @Test
    void mobAiFlipsTheSavedSetting() throws Exception {
        server = TestServer.start();
        // On a fresh directory the setting starts enabled, so the first toggle disables it.
        assertEquals(List.of("The AI of the mobs is now disabled."), run("mobai"));
        // Each toggle is written to the config file at once.
        assertTrue(Files.readAllLines(Paths.get("tallatec/config.yml")).contains("mobAI: false"));
        assertEquals(List.of("The AI of the mobs is now enabled."), run("mobai"));
        assertTrue(Files.readAllLines(Paths.get("tallatec/config.yml")).contains("mobAI: true"));
    }

    @Test
    void pluginLoadsEnablesDisablesAndUnloadsAJar() throws Exception {
        server = TestServer.start();
        File jar = PluginJars.build(new File("plugins"), "Greeter",
                "void say(String what) { org.bukkit.Bukkit.getConsoleSender().sendMessage(getName() + \" \" + what); }\n"
                        + "public void onLoad() { say(\"loaded\"); }\n"
                        + "public void onEnable() { say(\"enabled\"); }\n"
                        + "public void onDisable() { say(\"disabled\"); }");
        // Not named after the plugin: found by the name in its plugin.yml.
        assertTrue(jar.renameTo(new File("plugins/greeter-1.0.jar")));
        // jars that are no plugins do not stop the search
        for (String name : List.of("a", "b", "c", "x", "y", "z")) {
            // These empty files end in .jar but hold no plugin, and the search must pass over them
            // to the renamed jar.
            Files.write(Paths.get("plugins", name + ".jar"), new byte[0]);
        }
        // Reused below, because a reload ends with the same lines as a first load.
        List<String> load = List.of("Greeter loaded", "Greeter enabled", "Plugin 'Greeter' from the file 'greeter-1.0.jar' (Greeter) successfully loaded!");
        assertEquals(load, run("plugin load Greeter"));
        assertEquals(List.of("Greeter disabled", "Successfully disabled the plugin 'Greeter'!"), run("plugin disable Greeter"));
        // A second disable is reported instead of run, so onDisable does not print again.
        assertEquals(List.of("The plugin 'Greeter' is already disabled."), run("plugin disable Greeter"));
        assertEquals(List.of("Greeter enabled", "Successfully enabled the plugin 'Greeter'!"), run("plugin enable Greeter"));
        assertEquals(List.of("Greeter disabled", "Successfully disabled the plugin 'Greeter'!", "Greeter enabled",
                "Successfully enabled the plugin 'Greeter'!"), run("plugin restart Greeter"));

        Plugin before = Bukkit.getPluginManager().getPlugin("Greeter");
        List<String> reload = new ArrayList<>(List.of("Greeter disabled", "Plugin 'Greeter' has been successfully unloaded!"));
        reload.addAll(load);
        // Reload logs an unload (with onDisable) and then a full load, so afterwards the manager
        // holds a new plugin instance.
        assertEquals(reload, run("plugin reload Greeter"));
        assertNotSame(before, Bukkit.getPluginManager().getPlugin("Greeter"));

        assertEquals(List.of("Greeter disabled", "Plugin 'Greeter' has been successfully unloaded!"), run("plugin unload Greeter"));
        // After unload the manager no longer knows the plugin, so enable answers that it is not
        // loaded.
        assertNull(Bukkit.getPluginManager().getPlugin("Greeter"));
        assertEquals(List.of("The plugin 'Greeter' is not loaded."), run("plugin enable Greeter"));
        assertEquals(List.of("The file or plugin 'Nothing' do not exist in the plugin directory."), run("plugin load Nothing"));
    }

    @Test
    void fakeEnvironmentChangesTheDimensionThePlayerIsTold() throws Exception {
        server = TestServer.start();
        server.console("@join Alice");
        assertEquals(List.of("[to Alice] respawn in dimension -1 (NETHER)", "Successfully updated the Fake Environment of Alice to NETHER!"),
                run("fakeenvironment NETHER Alice"));
        // Lower-case "nether" matches NETHER, and since the value is unchanged only the notice is
        // logged, with no new respawn line.
        assertEquals(List.of("The Fake Environment of Alice is already NETHER."), run("fakeenvironment nether Alice"));
    }

    /** Types a console line and returns what it logged. */
    private List<String> run(String line) {
        // console waits for the main thread, so the copy taken afterwards holds this command's
        // lines; copying keeps later log lines out of the result.
        int from = TestServer.LOG.size();
        server.console(line);
        return new ArrayList<>(TestServer.LOG.subList(from, TestServer.LOG.size()));
    }

    /**
     * Requires exactly one logged line that matches the whole pattern, and returns its first group
     * as an int.
     */
    private static int number(String pattern, List<String> lines) {
        assertEquals(1, lines.size(), lines.toString());
        Matcher matcher = Pattern.compile(pattern).matcher(lines.get(0));
        assertTrue(matcher.matches(), lines.get(0));
        return Integer.parseInt(matcher.group(1));
    }
}
