// Stand-in for the host's EntityPig.
package net.minecraft.server.v1_8_R3;

public class EntityPig extends EntityAnimal {

    public EntityPig(World world) {
        super(world);
    }
}
