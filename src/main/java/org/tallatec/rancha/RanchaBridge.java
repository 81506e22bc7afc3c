/*
 * Static access to one Messages configuration object and to the licence additions. The messages
 * instance is built once when the class loads, and reload() calls loadAndSave on it. Every getter
 * reads that instance's fields at call time, so values change only through the shared object that
 * reload() refreshes, and the lag-spike getters go one level deeper, through its nested
 * LagSpikeLogger. hasAddition does not touch the file; it asks LicenseChecker on each call.
 */
package org.tallatec.rancha;

import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;
import dev.tallatec.knockback.api.config.annotation.NestedComment;
import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.tallatec.imanityspigot.LicenseChecker;

/**
 * The server's messages and lag-spike logger settings (file {@code tallatec/messages.yml}, loaded with the rest of
 * the configuration), and the additions the licence grants.
 */
public final class RanchaBridge {

    /**
     * A relative path: new File resolves tallatec/messages.yml against the process working
     * directory.
     */
    private static final Messages messages = new Messages();

    private RanchaBridge() {
    }

    public static void reload() {
        messages.loadAndSave();
    }

    /**
     * @return whether the accepted licence grants the addition; false until a licence answer grants it
     */
    public static boolean hasAddition(String name) {
        return LicenseChecker.getGrantedAdditions().contains(name);
    }

    /**
     * Returns the field itself, not a copy; the default lists from Collections.singletonList and
     * Arrays.asList do not allow elements to be added.
     */
    public static List<String> getPingSelfMessage() {
        return messages.pingSelf;
    }

    public static List<String> getPingMessage() {
        return messages.ping;
    }

    public static List<String> getSetMaxSlotsMessage() {
        return messages.setMaxSlots;
    }

    public static List<String> getMobAIMessage() {
        return messages.mobAI;
    }

    public static String getMobAIPlaceholderEnable() {
        return messages.mobAIEnabled;
    }

    public static String getMobAIPlaceholderDisable() {
        return messages.mobAIDisabled;
    }

    public static List<String> getLagSpikeAlertMessage() {
        return messages.lagSpikeAlert;
    }

    public static boolean isLagSpikeLoggerEnabled() {
        return messages.lagSpikeLogger.enabled;
    }

    /**
     * In milliseconds, while LagSpikeTriggerEvent.getLastTickTime is in nanoseconds: the default
     * 100 ms is 100_000_000 ns, two 50 ms ticks.
     */
    public static long getLagSpikeLoggingTickTimeLimit() {
        return messages.lagSpikeLogger.tickTimeLimit;
    }

    /**
     * Also in milliseconds, against LogEntry.getTotal in nanoseconds: the default 5 ms is
     * 5_000_000 ns, below the 10 ms from which LogEntry shows a total in gold.
     */
    public static long getLagSpikeLogTimingTotalLimit() {
        return messages.lagSpikeLogger.timingTotalLimit;
    }

    public static boolean isLagSpikeModeratorWarning() {
        return messages.lagSpikeLogger.moderatorWarning;
    }

    public static boolean isLagSpikeLogToFile() {
        return messages.lagSpikeLogger.logToFile;
    }

    /**
     * Returned as configured; no range check is made here.
     */
    public static int getLagSpikeLogFileRate() {
        return messages.lagSpikeLogger.logFileRate;
    }

    private static final class Messages extends YamlConfiguration {

        @Comment("/ping without a player. Placeholders: <player>, <ping>")
        private List<String> pingSelf = Collections.singletonList("&aYour ping is &f<ping>ms&a.");

        @Comment("/ping <player>. Placeholders: <player>, <ping>")
        private List<String> ping = Collections.singletonList("&a<player>'s ping is &f<ping>ms&a.");

        @Comment("/setmaxslot <slots>. Placeholder: <slots>")
        private List<String> setMaxSlots = Collections.singletonList("&aThe server's max slots are now &f<slots>&a.");

        @Comment("/mobai. Placeholder: <state>, replaced by mobAIEnabled or mobAIDisabled")
        private List<String> mobAI = Collections.singletonList("&aThe AI of the mobs is now <state>&a.");
        /**
         * Plain strings, not lists, since each fills <state> inside a mobAI line; the '&a' right
         * after <state> turns the text green again after the red '&c' of the disabled state.
         */
        private String mobAIEnabled = "&aenabled";
        private String mobAIDisabled = "&cdisabled";

        @Comment("Sent to players with the permission tallatec.lagspike.log. Placeholders: <tickTime>, <timestamp>, <timing>")
        private List<String> lagSpikeAlert = Arrays.asList(
                "&c&lLag spike! &7A tick took &f<tickTime>ms &7at &f<timestamp>&7.",
                "&7Hover for the slowest timings: &e<timing>"
        );

        @Comment("The lag-spike logger reports ticks that take too long (it needs timings on)")
        @NestedComment
        private LagSpikeLogger lagSpikeLogger = new LagSpikeLogger();

        /**
         * Private, yet the outer class may call it; the static field above is the only instance
         * built.
         */
        private Messages() {
            super(new File("tallatec/messages.yml").toPath(), YamlProperties.builder()
                    .setPrependedComments(Arrays.asList(
                            "The messages of TallatecSpigot's commands and the lag-spike logger settings.",
                            "Colour codes use '&'. Reloaded with the rest of the configuration."
                    ))
                    .build());
        }
    }

    /**
     * The getters above read its private fields directly, which Java allows because both classes
     * are nested in RanchaBridge.
     */
    @ConfigurationElement
    private static final class LagSpikeLogger {

        @Comment("Should lag spikes be logged? (read at start)")
        private boolean enabled = true;

        @Comment("A tick that takes at least this long is a lag spike (in milliseconds)")
        private long tickTimeLimit = 100L;

        @Comment("Timings that took longer than this during the spike are reported (in milliseconds)")
        private long timingTotalLimit = 5L;

        @Comment("Should players with the permission tallatec.lagspike.log be alerted?")
        private boolean moderatorWarning = true;

        @Comment("Should each lag spike be written to a file in the folder lagspike?")
        private boolean logToFile = true;

        @Comment("At most this many files are written per second")
        private int logFileRate = 1;
    }
}
