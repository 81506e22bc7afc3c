/*
 * Detects ticks whose full-server timing exceeds a configured limit and reports which timings were
 * slow. checkLagSpike runs on the caller's thread and does only the cheap checks and the
 * collection of timing snapshots. It then hands sorting, moderator chat alerts, optional JSON log
 * files, a LagSpikeTriggerEvent and a console warning to one serial executor, so reports run one
 * at a time in detection order. fileLogCount caps files per 20-tick window and is shared between
 * the resetting caller and the executor task.
 */
package org.tallatec.imanityspigot;

import co.aikar.timings.Timing;
import co.aikar.timings.Timings;
import co.aikar.timings.TimingsManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.tallatec.imanityspigot.event.LagSpikeTriggerEvent;
import org.tallatec.imanityspigot.lagspikelogger.LogEntry;
import org.tallatec.imanityspigot.util.PlaceholderMessage;
import org.tallatec.rancha.RanchaBridge;

public class LagSpikeLogger {

    public static final LagSpikeLogger INSTANCE = new LagSpikeLogger();
    /**
     * Read once when the class loads; being public and mutable, it can be switched at runtime
     * without rereading the bridge.
     */
    public static boolean loggerEnabled = RanchaBridge.isLagSpikeLoggerEnabled();
    private static final Logger logger = LogManager.getLogger();

    private ThreadingEngine.SerialExecutor executor;
    private final AtomicInteger fileLogCount = new AtomicInteger();

    public void checkLagSpike() {
        // The first 100 ticks are never checked.
        if (MinecraftServer.currentTick < 100) {
            return;
        }

        // Resets the file quota on every 20th tick, before the enable checks, so the window keeps
        // rolling even while logging is off.
        if (MinecraftServer.currentTick % 20 == 0) {
            this.fileLogCount.set(0);
        }

        if (!Timings.isTimingsEnabled()) {
            return;
        }

        if (!loggerEnabled) {
            return;
        }

        final long currentLastTickTime = TimingsManager.FULL_SERVER_TICK.getCurrentTotal();
        // Timing totals are nanoseconds and the limit milliseconds. A 50 ms limit gives 5.0E7, so
        // a 62 ms tick (6.2E7) is reported.
        if (currentLastTickTime < (RanchaBridge.getLagSpikeLoggingTickTimeLimit() * 1E06)) {
            return;
        }

        final List<LogEntry> logEntryList = new ArrayList<>(TimingsManager.HANDLERS.size());

        for (Timing timing : TimingsManager.HANDLERS) {
            final long currentTotal = timing.getCurrentTotal();
            if (currentTotal > (RanchaBridge.getLagSpikeLogTimingTotalLimit() * 1E06)) {
                logEntryList.add(new LogEntry(timing.getName(), currentTotal, timing.getCurrentCount()));
            }
        }

        // Created on the first slow tick that gets this far, even if no timing then passes the
        // per-timing limit.
        if (this.executor == null) {
            this.executor = ThreadingEngine.INSTANCE.createSerialExecutor();
        }

        // A slow tick with no single timing above its limit produces no report at all.
        if (logEntryList.isEmpty()) {
            return;
        }

        // Captured here so the report carries the detection time rather than the time the queued
        // task runs.
        final long currentTimeMillis = System.currentTimeMillis();

        // The list is owned by this task alone from here on, so it is sorted in place by
        // LogEntry's natural order.
        this.executor.execute(() -> {
            // Sort the log entry list
            Collections.sort(logEntryList);

            // Format it as string
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
            final String date = formatter.format(currentTimeMillis);

            if (RanchaBridge.isLagSpikeModeratorWarning()) {
                this.notifyModerators(currentTimeMillis, currentLastTickTime, logEntryList);
            }
            // At most getLagSpikeLogFileRate files per 20-tick window; later spikes in that window
            // still alert, fire the event and log.
            if (RanchaBridge.isLagSpikeLogToFile() && this.fileLogCount.get() < RanchaBridge.getLagSpikeLogFileRate()) {
                this.fileLogCount.incrementAndGet();
                this.writeLogFile(date, currentLastTickTime, logEntryList);
            }

            // Call the event
            Bukkit.getPluginManager().callEvent(new LagSpikeTriggerEvent(
                    currentTimeMillis,
                    currentLastTickTime,
                    logEntryList
            ));

            // Nanoseconds to milliseconds with two decimals, e.g. 62,345,678 gives "62.35ms".
            logger.warn("a Lag Spike has been detected! Timestamp: " + date
                    + ", last tick time: " + String.format("%.2f", (double) currentLastTickTime / 1000000) + "ms");
        });
    }

    private void writeLogFile(String date, long currentLastTickTime, List<LogEntry> logEntryList) {
        File logFile = new File("lagspike", date + ".txt");
        // Several spikes in the same second produce date.txt, then date_2.txt, date_3.txt and so
        // on, in the relative lagspike folder.
        for (int i = 2; logFile.exists(); i++) {
            logFile = new File("lagspike", date + "_" + i + ".txt");
        }

        logFile.getParentFile().mkdirs();

        try {
            final JsonObject object = new JsonObject();
            object.addProperty("timestamp", date);
            object.addProperty("lastTickTime", String.format("%.2f", (double) currentLastTickTime / 1000000));

            final JsonArray array = new JsonArray();
            for (LogEntry logEntry : logEntryList) {
                final JsonObject logEntryObject = new JsonObject();
                logEntryObject.addProperty("name", logEntry.getName());
                logEntryObject.addProperty("lastTickTime", logEntry.getFormattedTotal());
                logEntryObject.addProperty("lastTickCount", logEntry.getCount());
                array.add(logEntryObject);
            }
            object.add("logEntries", array);


            final StringWriter stringWriter = new StringWriter();
            final JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.setIndent(" ");
            jsonWriter.setLenient(false);
            Streams.write(object, jsonWriter);
            final String output = stringWriter.toString();

            // Written as UTF-8; try-with-resources closes the stream even if print fails.
            try (final PrintStream writer = new PrintStream(Files.newOutputStream(logFile.toPath()), false, "UTF-8")) {
                writer.print(output);
            }

        } catch (Throwable e) {
            // Any failure is printed and swallowed, so the event and console warning that follow
            // in the task still happen.
            e.printStackTrace();
        }
    }

    private void notifyModerators(long currentTimeMillis, long currentLastTickTime, List<LogEntry> logEntryList) {
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // Only players with tallatec.lagspike.log get the alert; the message is rebuilt for
            // each one.
            if (!onlinePlayer.hasPermission("tallatec.lagspike.log")) {
                continue;
            }

            final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            final double lastTickTime = (double) currentLastTickTime / 1000000;
            // One tick is 50 ms, so a 125 ms tick shows as 2.50 ticks.
            final double ticks = lastTickTime / 50D;

            final StringBuilder stringBuilder = new StringBuilder("§bTiming Entries §7(> " + RanchaBridge.getLagSpikeLogTimingTotalLimit() + "ms)");
            int count = 0;
            for (LogEntry logEntry : logEntryList) {
                count++;

                stringBuilder.append("\n§e" + logEntry.getName() + " §7- §f"
                        + logEntry.getColoredFormattedTotal() + "ms §7("
                        + logEntry.getCount() + ")");

                // The check follows the append, so 21 entries are listed before the trailing "..."
                // line and the loop stops.
                if (count > 20) {
                    stringBuilder.append("\n§7...");
                    break;
                }
            }

            // The configured alert lines are joined with newlines and their & colour codes
            // converted.
            final PlaceholderMessage message = new PlaceholderMessage(ChatColor.translateAlternateColorCodes(
                    '&', String.join("\n", RanchaBridge.getLagSpikeAlertMessage())
            ));

            message.replace("<tickTime>", String.format("%.2f", lastTickTime), "§7(equals to " + String.format("%.2f", ticks) + " ticks)", null);
            message.replace("<timestamp>", formatter.format(currentTimeMillis), null, null);
            // For <timing> the in-line text is the literal "[Timings]", and the built entry list
            // goes in as the third argument.
            message.replace("<timing>", "[Timings]", stringBuilder.toString(), null);

            onlinePlayer.sendMessage(message.build());
        }
    }

}
