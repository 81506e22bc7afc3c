package org.tallatec.imanityspigot.biome;

public interface XrayFilter extends AntiXrayListener {

    boolean isHiddenBlockId(int id);

    /*
     * Stage 1 - hide exposed blocks
     * Stage 2 - replace all blocks
     */
    int getStage();

    /**
     * Does nothing unless an implementation overrides it.
     */
    default void onTick() {
    }
}
