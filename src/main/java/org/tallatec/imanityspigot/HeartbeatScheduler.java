package org.tallatec.imanityspigot;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lombok.experimental.UtilityClass;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.tallatec.imanityspigot.config.AsyncHeartbeatConfig;
import org.tallatec.rancha.RanchaBridge;

/**
 * Schedules asynchronous heartbeat ticking for all online players.
 *
 * @see AsyncHeartbeatConfig
 */
@UtilityClass
public final class HeartbeatScheduler {

    private final boolean enabled = RanchaBridge.hasAddition("asyncheartbeat");
    private AsyncHeartbeatConfig config;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> task;

    public void initialize() {
        if (!enabled) return;
        config = new AsyncHeartbeatConfig();
        reschedule();
    }

    /**
     * Retrieve the configured frequency of heartbeats.
     *
     * @return the frequency.
     */
    public long getFrequency() {
        return config.getFrequency();
    }

    /**
     * Reload the config and schedule heartbeat processing,
     * or shut the executor down when processing is disabled.
     */
    public void reschedule() {
        if (!enabled) return;
        config.loadAndSave(); // Make sure the config is up to date
        if (!isActive()) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
            return;
        }
        // Retrieve the executor; the task scheduled before is replaced
        if (task != null) task.cancel(false);
        task = getExecutor().scheduleAtFixedRate(HeartbeatScheduler::tickHeartbeats, 50/* One tick */, 50/* One tick */, TimeUnit.MILLISECONDS);
    }

    public void tickHeartbeats() {
        for (EntityPlayer player : MinecraftServer.getServer().getPlayerList().players) {
            try {
                player.playerConnection.tickHeartbeat();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Determine if asynchronous heartbeat processing is active,
     * <p>taking into account all enabling/disabling conditions.</p>
     *
     * @return if heartbeats are being processed asynchronously.
     * @see AsyncHeartbeatConfig#isEnabled()
     */
    public boolean isActive() {
        return enabled && config.isEnabled();
    }

    /**
     * Get the executor responsible for async heartbeat processing.
     *
     * @return the executor used by the heartbeat scheduler.
     */
    public ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactoryBuilder()
                    .setNameFormat("Async Heartbeat")
                    .setDaemon(true)
                    .build());
        }
        return executor;
    }

}
