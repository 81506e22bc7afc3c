// Stand-in for the host's EntitySheep.
package net.minecraft.server.v1_8_R3;

public class EntitySheep extends EntityAnimal {

    public EntitySheep(World world) {
        super(world);
    }
}
