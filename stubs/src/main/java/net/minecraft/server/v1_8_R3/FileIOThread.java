// Stand-in for the host's FileIOThread: one thread that writes the queued chunks to the region files, in
// order, pausing 10 ms after each write unless noDelay is set (as during a save).
package net.minecraft.server.v1_8_R3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FileIOThread {

    private static final FileIOThread INSTANCE = new FileIOThread();

    private final ExecutorService thread = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "File IO Thread");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger queued = new AtomicInteger();
    private volatile boolean noDelay;

    public static FileIOThread getInstance() {
        return INSTANCE;
    }

    public void queue(Runnable write) {
        queued.incrementAndGet();
        thread.execute(() -> {
            try {
                write.run();
                if (!noDelay) {
                    Thread.sleep(10L);
                }
            } catch (Throwable t) {
                MinecraftServer.LOGGER.error("Could not write a chunk", t);
            } finally {
                queued.decrementAndGet();
            }
        });
    }

    /** Whether every queued write is done. */
    public boolean isDone() {
        return queued.get() == 0;
    }

    public void setNoDelay(boolean noDelay) {
        this.noDelay = noDelay;
    }
}
