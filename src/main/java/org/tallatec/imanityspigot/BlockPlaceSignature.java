package org.tallatec.imanityspigot;

import lombok.EqualsAndHashCode;
import lombok.Value;
import lombok.experimental.NonFinal;

import net.minecraft.server.v1_8_R3.Item;
import net.minecraft.server.v1_8_R3.PacketPlayInBlockPlace;

/**
 * Captures the held item and timestamp of a block place packet, so that a later
 * block place packet can be checked against it.
 */
@EqualsAndHashCode
@Value
@NonFinal
public class BlockPlaceSignature {

    private Item item;
    private long timestamp;

    public BlockPlaceSignature(PacketPlayInBlockPlace place) {
        this.item = place.getItemStack() == null ? null : place.getItemStack().getItem();
        this.timestamp = place.getTimestamp();
    }

    public boolean matches(PacketPlayInBlockPlace place) {
        return Math.abs(place.getTimestamp() - this.timestamp) < 50 &&
                place.getItemStack() != null &&
                place.getItemStack().getItem() == this.item;
    }

}
