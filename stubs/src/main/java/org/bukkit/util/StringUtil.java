// Stand-in for the host's StringUtil: the string checks the project calls.
package org.bukkit.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) {
        return string.length() >= prefix.length() && string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
