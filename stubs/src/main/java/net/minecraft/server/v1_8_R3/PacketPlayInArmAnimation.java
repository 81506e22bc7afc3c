// Stand-in for the host's PacketPlayInArmAnimation: a swing of the player's arm, stamped when it is received.
package net.minecraft.server.v1_8_R3;

public class PacketPlayInArmAnimation {

    public final long timestamp;

    public PacketPlayInArmAnimation(long timestamp) {
        this.timestamp = timestamp;
    }
}
