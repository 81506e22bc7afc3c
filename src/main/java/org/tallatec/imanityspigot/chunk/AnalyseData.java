package org.tallatec.imanityspigot.chunk;

import lombok.Getter;

/** Statistics of the times recorded: how many, their average (total / count), the largest and their total. */
@Getter
public class AnalyseData {

    private int count;
    private double avg;
    private double max;
    private double total;

    public AnalyseData() {
    }

    public AnalyseData(int count, double avg, double max, double total) {
        this.count = count;
        this.avg = avg;
        this.max = max;
        this.total = total;
    }

    public void add(double time) {
        count++;
        total += time;
        max = Math.max(max, time);
        avg = total / count;
    }

    /** Adds the other's times to these; returns this. */
    public AnalyseData combined(AnalyseData other) {
        count += other.count;
        total += other.total;
        max = Math.max(max, other.max);
        avg = count == 0 ? 0.0D : total / count;
        return this;
    }
}
