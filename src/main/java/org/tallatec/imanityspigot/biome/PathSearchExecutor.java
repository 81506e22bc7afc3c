package org.tallatec.imanityspigot.biome;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The threads that search the paths of the mobs off the main thread ({@code asyncPathSearching}).
 */
public class PathSearchExecutor extends ThreadPoolExecutor {

    public PathSearchExecutor(int threads) {
        super(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new ThreadFactoryBuilder()
                .setNameFormat("Tallatec Path Search Thread - %d")
                .setDaemon(true)
                .build());
    }
}
