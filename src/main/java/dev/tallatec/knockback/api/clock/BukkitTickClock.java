/*
 * Counts server ticks with a repeating scheduler task and forwards runnables to the Bukkit
 * scheduler so they run on the main thread.
 */
package dev.tallatec.knockback.api.clock;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitTickClock implements TickClock {

    private final Plugin plugin;

    public BukkitTickClock(Plugin plugin) {
        this.plugin = plugin;

        // The task starts after one tick and then repeats every tick, so the counter begins at its
        // default of zero.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {ticks++;},1,1);
    }

    private int ticks;

    @Override
    public int getCurrentTick() {
        return ticks;
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        Bukkit.getScheduler().runTask(plugin,runnable);
    }
}
