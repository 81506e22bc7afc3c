// Stand-in for the host's EntityMinecartHopper: a hopper in a minecart (the stand-in has none).
package net.minecraft.server.v1_8_R3;

public abstract class EntityMinecartHopper extends Entity implements IHopper {

    private int cooldown;

    protected EntityMinecartHopper(World world) {
        super(world);
    }

    /** Sets the cooldown. */
    public void m(int cooldown) {
        this.cooldown = cooldown;
    }
}
