// Stand-in for the host's CrashReport: a titled cause with sections of details, as text.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {

    private final String title;
    private final Throwable cause;
    private final List<CrashReportSystemDetails> sections = new ArrayList<>();

    /**
     * The host's constructor also fills a System Details section; this stub starts with no
     * sections.
     */
    public CrashReport(String title, Throwable cause) {
        this.title = title;
        this.cause = cause;
    }

    public static CrashReport a(Throwable cause, String title) {
        return new CrashReport(title, cause);
    }

    /** Adds a section of details. */
    public CrashReportSystemDetails a(String name) {
        CrashReportSystemDetails details = new CrashReportSystemDetails(name);
        sections.add(details);
        return details;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(title).append(": ").append(cause);
        for (CrashReportSystemDetails section : sections) {
            text.append('\n').append(section);
        }
        return text.toString();
    }
}
