package org.tallatec.imanityspigot.chunk;

import java.util.function.Consumer;

import org.bukkit.Chunk;

/** A pre-generation of a world's chunks, told what to do with each chunk loaded and with the outcome. */
public interface ChunkFillProcessor {

    ChunkFillProcessor start();

    ChunkFillProcessor cancel();

    ChunkFillProcessor whenChunkLoad(Consumer<Chunk> chunkConsumer);

    ChunkFillProcessor whenCompleted(Consumer<CompleteState> completionConsumer);

    ChunkFillProcessor log(boolean logging);
}
