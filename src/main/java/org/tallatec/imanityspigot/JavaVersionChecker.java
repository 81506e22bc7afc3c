package org.tallatec.imanityspigot;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Utility class that is used by Tallatec Spigot to check if the user is
 * using an old JVM version (prior to Java 11). The parsed version is cached.
 */
public final class JavaVersionChecker {

    private static final Logger logger = LogManager.getLogger();
    private static int cachedVersion = -1;

    /**
     * Warns the user in the console if they are running a JVM version below Java 11.
     */
    public static void warnIfOldJava() {
        final int version = getJavaVersion();
        if (version < (1 << 3) + 3) {
            logger.warn("================================================================");
            logger.warn("You are currently running a JVM version below Java 11");
            logger.warn("TallatecSpigot has well supported on Modern Java versions");
            logger.warn("We highly suggested to use Java 11 or above.");
            logger.warn(" ");
            logger.warn("Your current JVM version: Java " + version);
            logger.warn("================================================================");
        }
    }

    /**
     * Gets the java version, or <code>-1</code> if it cannot be parsed.
     *
     * @return The java version
     */
    public static int getJavaVersion() {
        if (cachedVersion != -1) {
            return cachedVersion;
        }
        final String version = System.getProperty("java.version");
        final Matcher matcher = Pattern.compile("(?:1\\.)?(\\d+)").matcher(version);
        if (!matcher.find()) {
            LogManager.getLogger().warn("Failed to determine Java version; Could not parse: {}", version);
            return -1;
        }
        final String match = matcher.group(1);
        try {
            return cachedVersion = Integer.parseInt(match);
        } catch (final NumberFormatException e) {
            LogManager.getLogger().warn("Failed to determine Java version; Could not parse {} from {}", match, version, e);
            return -1;
        }
    }

    private JavaVersionChecker() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
