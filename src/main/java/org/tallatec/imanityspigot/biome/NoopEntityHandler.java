/*
 * Entity handler that accepts no entity, so its handle and finish do nothing.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.Entity;

public class NoopEntityHandler implements EntityHandler {

    @Override
    public boolean accepts(final Entity entity) {
        return false;
    }

    @Override
    public void handle(final Entity entity) {

    }

    @Override
    public void finish() {

    }

}
