package org.tallatec.imanityspigot.util;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public final class FutureUtil {

    private FutureUtil() {
    }

    /** Completes when every future of the list has completed; exceptionally if any did. */
    public static CompletableFuture<?> allOf(List<CompletableFuture<Void>> futures) {
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
    }

    /** A future already completed. */
    public static CompletableFuture<?> completed() {
        return CompletableFuture.completedFuture(null);
    }
}
