/*
 * Checks the interact fix against item-use packets that follow a click on a block. `clicks` types
 * place commands as Alice and keeps only the right-click lines they log. With the fix on, one of
 * the three air-use packets, the STONE one, is dropped, and the DIRT one and the second STONE one
 * are logged. After interactEventFix is turned off in the config and reloaded, the same STONE
 * packet that was dropped is logged.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** With the interact fix, an item use that a client sends along with its click on a block is no click on the air. */
class BlockPlaceTest {

    private static TestServer server;

    private static List<String> clicks(String... lines) {
        int seen = TestServer.LOG.size();
        for (String line : lines) {
            server.console(line);
        }
        // The new log lines are copied first, then filtered to Alice's right-click lines only.
        return List.copyOf(TestServer.LOG.subList(seen, TestServer.LOG.size())).stream().filter(line -> line.startsWith("Alice right-clicks")).collect(Collectors.toList());
    }

    @Test
    void anItemUseOfTheBlockClicksSignatureIsDropped() throws Exception {
        server = TestServer.start();
        server.console("@join Alice");
        assertEquals(List.of("Alice right-clicks block 0 63 0 face 1 with STONE", "Alice right-clicks the air with DIRT", "Alice right-clicks the air with STONE"),
                clicks("@Alice place 0 63 0 1 STONE 1000", "@Alice place -1 -1 -1 255 STONE 1020",
                        "@Alice place -1 -1 -1 255 DIRT 1030", "@Alice place -1 -1 -1 255 STONE 1050"));

        Path config = Paths.get("tallatec/config.yml");
        // Only the interactEventFix line is changed; the reload below makes the server read it.
        Files.writeString(config, Files.readString(config).replace("interactEventFix: true", "interactEventFix: false"));
        server.console("reload");
        assertEquals(List.of("Alice right-clicks the air with STONE"), clicks("@Alice place -1 -1 -1 255 STONE 1020"));
        server.stop();
    }
}
