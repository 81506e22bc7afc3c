package org.tallatec.imanityspigot.lagspikelogger;

/**
 * A timing that took longer than the limit during a lag spike: its name, its time in the tick and how often it ran.
 * Entries sort slowest first.
 */
public class LogEntry implements Comparable<LogEntry> {

    private final String name;
    private final long total;
    private final int count;

    public LogEntry(String name, long total, int count) {
        this.name = name;
        this.total = total;
        this.count = count;
    }

    public String getName() {
        return this.name;
    }

    /** @return the time in nanoseconds */
    public long getTotal() {
        return this.total;
    }

    public int getCount() {
        return this.count;
    }

    /** @return the time in milliseconds, two decimals */
    public String getFormattedTotal() {
        return String.format("%.2f", this.total / 1E06);
    }

    /** @return the time in milliseconds, red from a whole tick (50 ms), gold from a fifth of one, else yellow */
    public String getColoredFormattedTotal() {
        return (this.total >= 50_000_000L ? "§c" : this.total >= 10_000_000L ? "§6" : "§e") + this.getFormattedTotal();
    }

    @Override
    public int compareTo(LogEntry other) {
        return Long.compare(other.total, this.total);
    }
}
