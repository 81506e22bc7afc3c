// Stand-in for the host's AsyncCatcher: work that must run on the main thread fails when it comes from another.
package org.spigotmc;

import net.minecraft.server.v1_8_R3.MinecraftServer;

public class AsyncCatcher {

    public static void catchOp(String reason) {
        if (!MinecraftServer.getServer().isMainThread()) {
            throw new IllegalStateException("Asynchronous " + reason + "!");
        }
    }
}
