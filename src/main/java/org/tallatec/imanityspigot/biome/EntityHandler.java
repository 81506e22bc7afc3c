/*
 * Declares a boolean entity test, a per-entity action and a no-argument finish step.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.Entity;

public interface EntityHandler {
    boolean accepts(Entity entity);

    void handle(Entity entity);

    void finish();
}
