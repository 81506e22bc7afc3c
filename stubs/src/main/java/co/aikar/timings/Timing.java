// Stand-in for the host's Timing: the time spent between startTiming and stopTiming, and how often.
package co.aikar.timings;

public class Timing {

    private long start;
    private long total;
    private long count;

    public void startTiming() {
        start = System.nanoTime();
    }

    public void stopTiming() {
        total += System.nanoTime() - start;
        count++;
    }

    public long getCurrentTotal() {
        return total;
    }

    public long getCurrentCount() {
        return count;
    }
}
