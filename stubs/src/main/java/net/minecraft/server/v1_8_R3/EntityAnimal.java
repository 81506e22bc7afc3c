// Stand-in for the host's EntityAnimal: a creature that stays.
package net.minecraft.server.v1_8_R3;

public abstract class EntityAnimal extends EntityInsentient implements IAnimal {

    public EntityAnimal(World world) {
        super(world);
    }

    @Override
    public boolean isTypeNotPersistent() {
        return false;
    }
}
