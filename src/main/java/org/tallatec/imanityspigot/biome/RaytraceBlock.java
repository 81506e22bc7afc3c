/*
 * Pairs a tracked block position with its chunk and two flags. Lombok's @Data supplies the
 * constructor for the final fields, plus accessors, equals and hashCode.
 */
package org.tallatec.imanityspigot.biome;

import lombok.Data;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;

@Data
public class RaytraceBlock implements Cloneable {
    private final Chunk chunk;
    private final BlockPosition blockPosition;

    private boolean visible = false;
    private boolean pendingRemoval = false;

    /**
     * The copy gets its own immutable position and carries visible over, while pendingRemoval
     * starts false.
     */
    public RaytraceBlock copy() {
        RaytraceBlock copy = new RaytraceBlock(chunk, blockPosition.immutableCopy());
        copy.visible = visible;
        return copy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
