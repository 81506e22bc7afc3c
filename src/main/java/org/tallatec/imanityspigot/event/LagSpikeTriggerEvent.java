package org.tallatec.imanityspigot.event;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.lagspikelogger.LogEntry;

/**
 * Called off the main thread when the lag-spike logger has found a slow tick, with the timings over the limit.
 */
@API
public class LagSpikeTriggerEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final long timestamp;
    private final long lastTickTime;
    private final List<LogEntry> logEntries;

    public LagSpikeTriggerEvent(long timestamp, long lastTickTime, List<LogEntry> logEntries) {
        super(true);
        this.timestamp = timestamp;
        this.lastTickTime = lastTickTime;
        this.logEntries = logEntries;
    }

    /** @return when it was found, in milliseconds since the epoch */
    public long getTimestamp() {
        return this.timestamp;
    }

    /** @return how long the tick took, in nanoseconds */
    public long getLastTickTime() {
        return this.lastTickTime;
    }

    /** @return the timings over the limit, slowest first */
    public List<LogEntry> getLogEntries() {
        return this.logEntries;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
