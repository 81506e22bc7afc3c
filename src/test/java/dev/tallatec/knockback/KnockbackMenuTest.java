/*
 * Tests the /knockback chat menus by reading them from the server log and replaying the commands
 * their buttons carry. `menu` finds the last multi-line message sent to Alice. `click` pulls a
 * button's command from the text "label</command>" on the matching menu line and types it as
 * Alice, with any words added. The results are checked through messages in the log and through the
 * profile JSON files the plugin writes under tallatec/knockback/profiles. The setup points
 * pastebin uploads at a local HTTP server and writes a config before the server starts in the
 * cleaned directory.
 */
package dev.tallatec.knockback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.tallatec.knockback.api.KnockbackBuilder;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.core.KnockbackServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tallatec.imanityspigot.TestServer;

import standin.PastebinServer;

/** The /knockback menus, followed as Alice by typing the click commands they print. */
class KnockbackMenuTest {

    private static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 binds a free port; its number goes into the tallatec.pastebin.api property, so
        // paste uploads reach this local server.
        int port = PastebinServer.start(0).getAddress().getPort();
        System.setProperty("tallatec.pastebin.api", "http://127.0.0.1:" + port + "/api");
        // The directory is cleaned before the config is written, and startHere runs after both, so
        // the server reads this config with its dev key.
        TestServer.cleanWorkingDirectory();
        Files.createDirectories(Paths.get("tallatec/knockback"));
        Files.write(Paths.get("tallatec/knockback/config.yml"), "pastebinDevKey: key\n".getBytes());
        server = TestServer.startHere();
        server.console("@join Alice");
        server.console("@join Bob");
        server.console("op Alice");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** The lines of the menu Alice was shown last. */
    private static String[] menu() {
        // Menus are logged as one entry starting "[to Alice] \n", and the search runs backward so
        // the newest wins. Splitting on newlines leaves "[to Alice] " at index 0, so menu lines
        // start at index 1. If no such entry exists, the index drops below zero and `get` throws.
        for (int i = TestServer.LOG.size() - 1; ; i--) {
            if (TestServer.LOG.get(i).startsWith("[to Alice] \n")) {
                return TestServer.LOG.get(i).split("\n");
            }
        }
    }

    private static boolean shown(String text) {
        return String.join("\n", menu()).contains(text);
    }

    /** Clicks the label on the first menu line that starts with the text, typing the words after its command. */
    private static void click(String line, String label, String... typed) {
        for (String shown : menu()) {
            // Group 1 takes the command up to the first ">", leaving out an optional " _". For
            // example, "[Edit]</kb set h _>" yields "kb set h", and typing "0.5" then sends
            // "@Alice /kb set h 0.5". An empty `line` matches every menu line, so the first line
            // holding the label is used.
            Matcher matcher = Pattern.compile(Pattern.quote(label) + "</([^>]*?)( _)?>").matcher(shown);
            if (shown.startsWith(line) && matcher.find()) {
                server.console("@Alice /" + matcher.group(1) + (typed.length > 0 ? " " + String.join(" ", typed) : ""));
                return;
            }
        }
        // Fails with the line and label sought and the whole menu, so a changed layout shows in
        // the test report.
        throw new AssertionError(line + "..." + label + " in " + String.join("\n", menu()));
    }

    private static JsonObject file(String profile) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(profilePath(profile)))).getAsJsonObject();
    }

    private static JsonObject behaviour(String profile) throws Exception {
        // Returns only the first behaviour, which is the only one the profiles in these tests
        // hold.
        return file(profile).getAsJsonArray("behaviours").get(0).getAsJsonObject();
    }

    private static Path profilePath(String profile) {
        return Paths.get("tallatec/knockback/profiles/" + profile + ".json");
    }

    /** Creates a profile with an enhanced behaviour "kb" and opens its menu. */
    private static void open(String profile) {
        server.call(() -> {
            try {
                // The profile is created with one enhanced behaviour "kb" and saved to its file
                // before its menu is opened. An IOException is rethrown unchecked so it leaves the
                // lambda.
                new KnockbackBuilder(((KnockbackServiceImpl) KnockbackService.get()).createKnockback(profile)).behaviour("kb", "enhanced").build().save();
                return null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        server.console("@Alice /kb " + profile);
    }

    @Test
    void profilesAreCreatedAndGetBehaviours() throws Exception {
        server.console("@Alice /kb");
        click("", "[Create profile]", "made");
        assertTrue(shown("\nProfile made\n"));
        assertEquals(0, file("made").getAsJsonArray("behaviours").size());
        click("", "[Add behaviour]", "enhanced", "kb");
        assertEquals("kb", behaviour("made").get("id").getAsString());
        assertEquals("enhanced", behaviour("made").get("type").getAsString());
        click("", "[Add behaviour]", "nosuch");
        assertTrue(shown("There is no behaviour type nosuch"));
        // The Enabled button toggles the flag, so one click turns the newly added behaviour off.
        click("- kb", "[Enabled]");
        assertFalse(behaviour("made").get("enabled").getAsBoolean());
        click("- kb", "[Remove]");
        assertEquals(0, file("made").getAsJsonArray("behaviours").size());
        // Goes back to the centre menu, where Create profile is offered again.
        click("", "☾Centre☽");
        click("", "[Create profile]", "made");
        assertTrue(shown("A knockback profile with name made already exists!"));
    }

    @Test
    void valuesAreEditedAndTheWrongTypeIsRefused() throws Exception {
        open("edited");
        click("- kb", "[Open]");
        click("Horizontal:", "[Edit]", "0.5");
        assertTrue(shown("\nHorizontal: 0.5 [Edit]"));
        assertEquals(0.5, behaviour("edited").get("horizontal").getAsDouble());
        click("Vertical:", "[Edit]", "high");
        assertTrue(shown("high is not a number"));
        // The refused text leaves the value the behaviour was saved with.
        assertEquals(0.4, behaviour("edited").get("vertical").getAsDouble());
    }

    @Test
    void modifiersAreAddedToValuesAndToModifiers() throws Exception {
        open("modified");
        click("- kb", "[Open]");
        click("Vertical:", "[+]", "nosuch");
        assertTrue(shown("There is no modifier type nosuch"));
        click("Vertical:", "[+]", "speed", "s1");
        // Once a value has a modifier, it is stored as an object with a "modifiers" array instead
        // of a plain number.
        JsonObject vertical = behaviour("modified").getAsJsonObject("vertical");
        assertEquals("s1", vertical.getAsJsonArray("modifiers").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("speed", vertical.getAsJsonArray("modifiers").get(0).getAsJsonObject().get("type").getAsString());

        click("  > s1", "[Open]");
        assertTrue(shown("\nModifier s1 (Speed Modifier) of Vertical\n"));
        // Required Sprinting holds a Boolean, and the speed modifier is refused for that value.
        click("Required Sprinting:", "[+]", "speed");
        assertTrue(shown("Modifier Speed Modifier does not support values of type Boolean"));
        click("Multiply by:", "[+]", "speed", "s2");
        click("  > s2", "[Open]");
        // The breadcrumb is too wide with two modifier levels: whole entries are dropped from its left
        assertTrue(menu()[1].startsWith("☾P☽<"), menu()[1]);
        // menu()[1] is the breadcrumb line, since index 0 is the "[to Alice] " prefix.
        assertTrue(menu()[1].endsWith(" | ☾multiply/s2☽"), menu()[1]);
        vertical = behaviour("modified").getAsJsonObject("vertical");
        // A modifier added to s1's "Multiply by" value is nested as
        // modifiers[0].multiply.modifiers[0] under vertical.
        assertEquals("s2", vertical.getAsJsonArray("modifiers").get(0).getAsJsonObject().getAsJsonObject("multiply")
                .getAsJsonArray("modifiers").get(0).getAsJsonObject().get("id").getAsString());

        click("", "☾kb☽");
        click("  > s1", "[Remove]");
        // Removing the last modifier turns the value back into the plain number 0.4.
        assertEquals(0.4, behaviour("modified").get("vertical").getAsDouble());
    }

    @Test
    void profilesAreSelectedForAPlayerOrMadeGlobalAndDeleted() throws Exception {
        open("chosen");
        click("", "[Select for player]", "Zed");
        assertTrue(shown("Zed is not online."));
        click("", "[Select for player]", "Bob");
        assertTrue(shown("Bob's profile is now chosen"));
        click("", "[Set global]");
        // Set global writes the profile's name into config.yml as globalKnockback.
        assertTrue(new String(Files.readAllBytes(Paths.get("tallatec/knockback/config.yml"))).contains("globalKnockback: chosen"));
        click("", "☾Centre☽");
        click("* chosen", "[Delete]");
        assertFalse(Files.exists(profilePath("chosen")));
        assertTrue(shown("\n* vanilla [Open]"));
    }

    @Test
    void pasteUploadsTheProfileAndShowsTheLink() throws Exception {
        open("pasted");
        click("", "[Paste]");
        // Waits for the message, since the upload may finish after the click returns.
        String told = TestServer.awaitLog(line -> line.startsWith("[to Alice] ") && line.contains("Pasted pasted: "));
        // (?s) lets ".*" span newlines, and the link is the first non-space text after "Pasted
        // pasted: ". Downloading it and comparing it with the saved file checks that the upload
        // holds the whole profile.
        try (InputStream in = new URL(told.replaceAll("(?s).*Pasted pasted: (\\S+).*", "$1")).openStream()) {
            assertEquals(file("pasted"), JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    @Test
    void otherChatIsHeldBackWhileAMenuIsOpen() {
        server.console("@Alice /kb");
        server.console("@Alice /curkb Zed");
        // While the menu is open, the reply to /curkb is not yet in the log.
        assertFalse(TestServer.LOG.contains("[to Alice] Zed is not online."));
        click("", "[Close]");
        // Closing the menu releases the held reply.
        assertTrue(TestServer.LOG.contains("[to Alice] Zed is not online."));
        // menu() still returns the last menu logged, so this clicks a button of the menu that was
        // just closed.
        click("", "[Reload]");
        assertTrue(TestServer.LOG.contains("[to Alice] This menu is no longer open."));
    }
}
