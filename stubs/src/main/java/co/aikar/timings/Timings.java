// Stand-in for the host's Timings: timings are off until turned on (the command "timings on").
package co.aikar.timings;

public final class Timings {

    private static volatile boolean timingsEnabled;

    private Timings() {
    }

    public static boolean isTimingsEnabled() {
        return timingsEnabled;
    }

    public static void setTimingsEnabled(boolean enabled) {
        timingsEnabled = enabled;
    }

    /** The timing of that name, made on first use. */
    public static Timing of(String name) {
        return TimingsManager.TIMINGS.computeIfAbsent(name, Timing::new);
    }
}
