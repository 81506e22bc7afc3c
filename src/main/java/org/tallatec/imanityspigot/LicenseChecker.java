/*
 * Checks the key on a daemon thread. verify posts the trimmed key to the configured address, and
 * on a 200 answer it swaps in the answer's non-blank lines as grantedAdditions. An empty key, any
 * other status or any exception goes to refuse, which clears the set and waits for the
 * MinecraftServer instance before asking it to stop. The set is only ever replaced whole, through
 * the volatile field.
 */
package org.tallatec.imanityspigot;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Asks the licence server whether a key is valid, off the main thread. A refused, missing or
 * unverifiable licence stops the server. The server's address is the system property
 * {@code tallatec.license.server} (default: this machine).
 */
@UtilityClass
public final class LicenseChecker {

    private static final Logger logger = LogManager.getLogger();
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8739/verify";

    /** The additions granted by the last accepted licence answer, one name per line of the answer. */
    private static volatile Set<String> grantedAdditions = Collections.emptySet();

    /**
     * Returns at once; the outcome shows only through getGrantedAdditions or a shutdown.
     */
    public static void verifyLicenseAsync(String licenseKey) {
        Thread thread = new Thread(() -> verify(licenseKey), "License Checker");
        thread.setDaemon(true);
        thread.start();
    }

    public static Set<String> getGrantedAdditions() {
        return grantedAdditions;
    }

    private static void verify(String licenseKey) {
        if (licenseKey == null || licenseKey.trim().isEmpty()) {
            refuse("no licence key was given (--license-key)");
            return;
        }
        // The property is read on each check, so it must be set before verifyLicenseAsync is
        // called.
        final String server = System.getProperty("tallatec.license.server", DEFAULT_SERVER);
        try {
            // The connection and request timeouts are both 10 seconds, so an unreachable server
            // lands in the catch rather than hanging the thread.
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
            HttpRequest request = HttpRequest.newBuilder(URI.create(server))
                    .timeout(Duration.ofSeconds(10))
                    .POST(HttpRequest.BodyPublishers.ofString(licenseKey.trim()))
                    .build();
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                refuse("the licence server refused the key (" + response.statusCode() + " " + response.body().trim() + ")");
                return;
            }
            // Splits on any line break, trims and drops blank lines: a body "a\r\n\r\n b\n" grants
            // {a, b}.
            grantedAdditions = Arrays.stream(response.body().split("\\R"))
                    .map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.toSet());
            logger.info("Licence verified");
        } catch (Exception e) {
            refuse("the licence could not be verified at " + server + " (" + e + ")");
        }
    }

    private static void refuse(String reason) {
        grantedAdditions = Collections.emptySet();
        logger.error("Licence check failed: " + reason + ". The server will stop.");
        MinecraftServer server;
        // getServer is null until the server object exists; polling every 50 ms lets an early
        // failure still stop it.
        while ((server = MinecraftServer.getServer()) == null) {
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and returns without stopping the server.
                Thread.currentThread().interrupt();
                return;
            }
        }
        server.safeShutdown();
    }
}
