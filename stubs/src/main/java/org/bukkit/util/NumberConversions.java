// Stand-in for the host's NumberConversions: the number helpers the project calls.
package org.bukkit.util;

public final class NumberConversions {

    private NumberConversions() {
    }

    public static double square(double num) {
        return num * num;
    }
}
