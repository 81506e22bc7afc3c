// Stand-in for the host's light engine: lights a generated chunk on its own, away from the generation
// threads; the stand-in's engine gives each column its sky light straight down.
package net.minecraft.server.v1_8_R3;

import java.util.concurrent.CompletableFuture;

import org.tallatec.imanityspigot.chunk.ProtoChunk;

public class LightEngine {

    public CompletableFuture<?> lightChunk(ProtoChunk chunk, boolean isNewChunk) {
        return CompletableFuture.runAsync(chunk::initLighting);
    }
}
