// Stand-in for the host's ReportedException: carries a crash report up to where it is logged.
package net.minecraft.server.v1_8_R3;

public class ReportedException extends RuntimeException {

    public ReportedException(CrashReport report) {
        super(report.toString(), report.getCause());
    }
}
