package org.tallatec.imanityspigot;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.server.v1_8_R3.DedicatedServer;
import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/**
 * Runs the server in the test's JVM behind the licence check (as {@link TryServer} does), in a
 * clean working directory, and captures what it logs.
 */
public final class TestServer {

    public static final List<String> LOG = new CopyOnWriteArrayList<>();

    static {
        // The test JVM's stdin carries the test runner's own commands: the server's console reader must not take them.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        AbstractAppender capture = new AbstractAppender("test-capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getMessage().getFormattedMessage());
            }
        };
        capture.start();
        context.getConfiguration().getRootLogger().addAppender(capture, null, null);
        context.updateLoggers();
    }

    private final DedicatedServer server;

    private TestServer(DedicatedServer server) {
        this.server = server;
    }

    /** Empties the working directory (only target/test-run) so that each run starts as a first start. */
    public static void cleanWorkingDirectory() throws IOException {
        Path cwd = Paths.get("").toAbsolutePath();
        if (!cwd.endsWith("test-run")) {
            throw new IllegalStateException("tests must run in target/test-run, not " + cwd);
        }
        try (Stream<Path> files = Files.walk(cwd)) {
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(cwd)).map(Path::toFile).forEach(File::delete);
        }
    }

    public static TestServer start(String... args) throws IOException {
        cleanWorkingDirectory();
        return startHere(args);
    }

    /** Starts in the working directory as it is (a restart). */
    public static TestServer startHere(String... args) {
        TryServer.main(args);
        TestServer server = new TestServer((DedicatedServer) MinecraftServer.getServer());
        server.call(() -> null); // the main thread runs queued tasks once the start is done
        return server;
    }

    public DedicatedServer handle() {
        return server;
    }

    /** Types a console line and waits until the main thread has run it. */
    public void console(String line) {
        server.issueCommand(line);
        call(() -> null);
    }

    /** Runs on the main thread and waits for the result. */
    public <T> T call(Supplier<T> task) {
        CompletableFuture<T> future = new CompletableFuture<>();
        server.postToMainThread(() -> {
            try {
                future.complete(task.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        try {
            return future.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String awaitLog(Predicate<String> matcher) {
        awaitTrue(() -> LOG.stream().anyMatch(matcher));
        return LOG.stream().filter(matcher).findFirst().get();
    }

    public void stop() {
        server.safeShutdown();
        awaitTrue(server::isStopped);
    }

    public static void awaitTrue(Supplier<Boolean> condition) {
        long end = System.currentTimeMillis() + 30_000L;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
