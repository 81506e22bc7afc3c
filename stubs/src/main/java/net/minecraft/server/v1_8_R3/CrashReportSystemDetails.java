// Stand-in for the host's CrashReportSystemDetails: one section of a crash report, key: value lines.
package net.minecraft.server.v1_8_R3;

import java.util.concurrent.Callable;

public class CrashReportSystemDetails {

    private final StringBuilder text;

    CrashReportSystemDetails(String name) {
        this.text = new StringBuilder("-- ").append(name).append(" --");
    }

    public void a(String key, Object value) {
        text.append("\n\t").append(key).append(": ").append(value);
    }

    public void a(String key, Callable<?> value) {
        try {
            a(key, value.call());
        } catch (Throwable t) {
            a(key, "~~ERROR~~ " + t);
        }
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
