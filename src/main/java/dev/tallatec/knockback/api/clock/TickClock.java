package dev.tallatec.knockback.api.clock;

/**
 * A wrapper for bukkit scheduler
 *
 * @see BukkitTickClock
 */
public interface TickClock {

    /**
     * Gets current tick
     *
     * @return current tick
     */
    int getCurrentTick();

    /**
     * Performs the task in the main thread
     *
     * @param runnable the task
     */
    void postToMainThread(Runnable runnable);

    static TickClock get() {
        return Companion.INSTANCE;
    }

    class Companion {
        public static TickClock INSTANCE;
    }

}
