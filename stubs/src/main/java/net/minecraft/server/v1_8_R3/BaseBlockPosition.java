// Stand-in for the host's BaseBlockPosition: three block coordinates, the base of BlockPosition (offsets are held
// as positions).
package net.minecraft.server.v1_8_R3;

public abstract class BaseBlockPosition {

    public abstract int getX();

    public abstract int getY();

    public abstract int getZ();
}
