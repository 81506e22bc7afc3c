/*
 * Places one chest filled with loot near the ground below origin and puts torches beside it.
 * generate first walks down to the first solid block, then makes up to four random tries nearby.
 * It stops at the first chest placed, filling it from the loot list with lootCount draws. It
 * returns false if no try succeeds.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.StructurePieceTreasure;
import net.minecraft.server.v1_8_R3.TileEntity;
import net.minecraft.server.v1_8_R3.TileEntityChest;
import net.minecraft.server.v1_8_R3.World;

public class TreasureChestGenerator extends WorldFeature {

    private final List<StructurePieceTreasure> loot;

    private final int lootCount;

    public TreasureChestGenerator(List<StructurePieceTreasure> loots, int lootCount) {
        this.loot = loots;
        this.lootCount = lootCount;
    }

    @Override
    public boolean generate(World world, Random random, BlockPosition origin) {
        Block block;

        BlockPosition originUndergroundPos = origin;
        // Descends through air and leaves but halts at y 1, so the walk always ends on a solid
        // block or at that floor.
        for (; ((block = world.getType(originUndergroundPos).getBlock()).getMaterial() == Material.AIR ||
                block.getMaterial() == Material.LEAVES) && originUndergroundPos.getY() > 1; originUndergroundPos = originUndergroundPos.down()) {
            ;
        }

        // Since the loop halts at 1, this holds only when origin itself starts below 1.
        if (originUndergroundPos.getY() < 1) {
            return false;
        } else {
            // Moves back up to the first air or leaf block above the ground.
            originUndergroundPos = originUndergroundPos.up();

            for (int i = 0; i < 4; ++i) {
                // Offsets range over -3..3 horizontally and -2..2 vertically, so a try can land
                // under or over the surface.
                BlockPosition blockposition1 = originUndergroundPos.a(random.nextInt(4) - random.nextInt(4), random.nextInt(3) - random.nextInt(3), random.nextInt(4) - random.nextInt(4));

                if (world.isEmpty(blockposition1) && World.a(world, blockposition1.down())) {
                    world.setTypeAndData(blockposition1, Blocks.CHEST.getBlockData(), 2);
                    TileEntity tileentity = world.getTileEntity(blockposition1);

                    // The loot is filled only when the placed block actually produced a chest tile
                    // entity.
                    if (tileentity instanceof TileEntityChest) {
                        StructurePieceTreasure.a(random, this.loot, (TileEntityChest) tileentity, this.lootCount);
                    }

                    BlockPosition blockposition2 = blockposition1.east();
                    BlockPosition blockposition3 = blockposition1.west();
                    BlockPosition blockposition4 = blockposition1.north();
                    BlockPosition blockposition5 = blockposition1.south();

                    // Each side is checked on its own, so the chest gets zero to four torches, in
                    // the order west, east, north, south.
                    if (world.isEmpty(blockposition3) && World.a(world, blockposition3.down())) {
                        world.setTypeAndData(blockposition3, Blocks.TORCH.getBlockData(), 2);
                    }

                    if (world.isEmpty(blockposition2) && World.a(world, blockposition2.down())) {
                        world.setTypeAndData(blockposition2, Blocks.TORCH.getBlockData(), 2);
                    }

                    if (world.isEmpty(blockposition4) && World.a(world, blockposition4.down())) {
                        world.setTypeAndData(blockposition4, Blocks.TORCH.getBlockData(), 2);
                    }

                    if (world.isEmpty(blockposition5) && World.a(world, blockposition5.down())) {
                        world.setTypeAndData(blockposition5, Blocks.TORCH.getBlockData(), 2);
                    }

                    // Returns true after the first chest, so the remaining tries are skipped.
                    return true;
                }
            }

            return false;
        }
    }

}
