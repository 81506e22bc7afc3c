// Stand-in for the host's EntityEnderCrystal.
package net.minecraft.server.v1_8_R3;

public class EntityEnderCrystal extends Entity {

    public EntityEnderCrystal(World world) {
        super(world);
    }
}
