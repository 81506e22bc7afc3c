/*
 * Starts the server against a local HTTP endpoint on a free port, then waits for the log line that
 * reports a 403 refusal of the key. It then waits for the server to reach the stopped state and
 * checks that no additions were granted.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.Test;

import standin.LicenseServer;

class LicenseCheckerTest {

    @Test
    void refusedLicenceStopsTheServer() throws Exception {
        TestServer.cleanWorkingDirectory();
        // Port 0 lets the system pick a free port; the real one is read back from the bound
        // address to build the endpoint URL.
        HttpServer licenceServer = LicenseServer.start(0);
        // Set before the boot call so the check made during the start sees this address.
        System.setProperty("tallatec.license.server", "http://127.0.0.1:" + licenceServer.getAddress().getPort() + "/verify");
        try {
            Boot.boot(Main.parser().parse("--license-key", "anything"), "anything");
            TestServer.awaitLog(line -> line.contains("the licence server refused the key (403"));
            // The null check comes first because the server singleton may not exist yet while the
            // boot is still under way.
            TestServer.awaitTrue(() -> MinecraftServer.getServer() != null && MinecraftServer.getServer().isStopped());
            assertTrue(LicenseChecker.getGrantedAdditions().isEmpty());
        } finally {
            // Stopped in finally so that a failed wait does not leave the HTTP server holding its
            // port.
            licenceServer.stop(0);
        }
    }
}
