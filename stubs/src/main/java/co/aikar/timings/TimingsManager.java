// Stand-in for the host's TimingsManager: all timings (the handlers) and the one of the whole tick.
package co.aikar.timings;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TimingsManager {

    static final Map<String, Timing> TIMINGS = new ConcurrentHashMap<>();
    public static final Collection<Timing> HANDLERS = TIMINGS.values();
    public static final Timing FULL_SERVER_TICK = Timings.of("Full Server Tick");

    private TimingsManager() {
    }

    /** A new tick begins: each timing's figures of the current tick start again. */
    public static void tick() {
        for (Timing timing : HANDLERS) {
            timing.reset();
        }
    }
}
