// Stand-in for the host's Timing: a named timer of one part of the server's work, with what it timed in the
// current tick (while timings are on).
package co.aikar.timings;

public class Timing {

    private final String name;
    private long start;
    private long currentTotal;
    private int currentCount;

    Timing(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Timing startTiming() {
        if (Timings.isTimingsEnabled()) {
            start = System.nanoTime();
        }
        return this;
    }

    public void stopTiming() {
        if (start != 0) {
            currentTotal += System.nanoTime() - start;
            currentCount++;
            start = 0;
        }
    }

    /** The nanoseconds timed in the current tick. */
    public long getCurrentTotal() {
        return currentTotal;
    }

    /** How often it was timed in the current tick. */
    public int getCurrentCount() {
        return currentCount;
    }

    void reset() {
        currentTotal = 0;
        currentCount = 0;
    }
}
