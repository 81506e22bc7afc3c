package org.tallatec.imanityspigot.chunk;

import org.tallatec.imanityspigot.biome.ChunkStage;

/** A chunk in the asynchronous pipeline: its proto-chunk, the stages it has passed and the threads that ran them. */
public class AsyncChunk {

    private final ProtoChunk chunk;
    private final String[] stageThreads = new String[ChunkStage.values().length];
    private volatile int stage = -1;

    public AsyncChunk(ProtoChunk chunk) {
        this.chunk = chunk;
    }

    public ProtoChunk getChunk() {
        return chunk;
    }

    /** The last stage passed, -1 before the first. */
    public int getStage() {
        return stage;
    }

    public boolean isDone() {
        return stage == ChunkStage.values().length - 1;
    }

    /** Records that the current thread has run the stage. */
    public void stageDone(ChunkStage done) {
        stageThreads[done.ordinal()] = Thread.currentThread().getName();
        stage = done.ordinal();
    }

    public String getStageThread(ChunkStage stage) {
        return stageThreads[stage.ordinal()];
    }
}
