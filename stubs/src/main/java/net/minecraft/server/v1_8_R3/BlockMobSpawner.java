// Stand-in for the host's BlockMobSpawner.
package net.minecraft.server.v1_8_R3;

/**
 * Stone container block whose tile entity is a new mob spawner.
 */
public class BlockMobSpawner extends Block implements IContainer {

    public BlockMobSpawner(int id, String name) {
        super(id, name, Material.STONE);
        light(0, 0);
    }

    @Override
    public TileEntity a(World world, int data) {
        return new TileEntityMobSpawner();
    }
}
