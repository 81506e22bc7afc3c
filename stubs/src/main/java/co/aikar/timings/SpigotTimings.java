// Stand-in for the host's SpigotTimings: the server's timings the project starts and stops.
package co.aikar.timings;

public final class SpigotTimings {

    public static final Timing worldSaveTimer = Timings.of("World Save");
}
