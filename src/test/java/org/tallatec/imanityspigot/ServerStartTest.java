/*
 * Starts a server and registers an echo command on the command map. It checks that a console line
 * reaches the command on the main thread and that an unknown command is answered. Typing stop
 * shuts the server down and leaves server.properties behind.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.Test;

class ServerStartTest {

    @Test
    void consoleLinesAreDispatchedUntilStop() throws Exception {
        TestServer server = TestServer.start();
        // The start logs which network channel type it picked, and NIO is expected here.
        assertTrue(TestServer.LOG.contains("Using default channel type (NIO)"));
        List<String> ran = new ArrayList<>();
        ((CraftServer) Bukkit.getServer()).getCommandMap().register("test", new Command("echo") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                ran.add(sender.getName() + " " + String.join(" ", args) + " main=" + server.handle().isMainThread());
                return true;
            }
        });

        server.console("echo hello world");
        // console waits until the main thread has run the line, so the list is already filled
        // here.
        assertEquals(List.of("CONSOLE hello world main=true"), ran);

        server.console("nosuchcommand");
        // This is a wait rather than a contains check, so the reply may come after console
        // returns.
        TestServer.awaitLog(line -> line.startsWith("Unknown command"));

        server.console("stop");
        TestServer.awaitTrue(server.handle()::isStopped);
        // The start wrote the properties file into the emptied directory, and it is still there
        // after stop.
        assertTrue(new java.io.File("server.properties").isFile());
    }
}
