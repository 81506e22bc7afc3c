// Stand-in for the host's EntityChicken.
package net.minecraft.server.v1_8_R3;

public class EntityChicken extends EntityAnimal {

    public EntityChicken(World world) {
        super(world);
    }
}
