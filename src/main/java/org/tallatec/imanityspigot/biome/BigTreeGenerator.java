/*
 * Grows a large branched tree into a ChunkCache. generate first checks the ground and the vertical
 * clearance. getBranchPositions then picks leaf-cluster points, placeCrowns lays leaves at each
 * point, placeTrunk draws the main log column and placeBranchLogs joins the clusters to the trunk.
 * Tree height, trunk height and leaf depth are held in ThreadLocals, so each thread keeps its own
 * values, and reset clears them after every attempt. Lines are traced block by block along their
 * longest axis.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockLeaves;
import net.minecraft.server.v1_8_R3.BlockLogAbstract;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.MathHelper;
import org.tallatec.imanityspigot.chunk.ChunkCache;
import org.tallatec.imanityspigot.util.RandomUtil;

public class BigTreeGenerator extends TreeGenerator {

    /**
     * Zero means no height has been chosen yet; generate then picks 5 to 16, and validateSpot may
     * lower it.
     */
    final ThreadLocal<Integer> treeHeight = ThreadLocal.withInitial(() -> 0);
    /**
     * Set in getBranchPositions and read later by placeTrunk, so it is only meaningful after that
     * call.
     */
    final ThreadLocal<Integer> trunkHeight = ThreadLocal.withInitial(() -> 0);
    final double trunkRatio = 0.618D;
    final double leafRatio = 0.381D;
    final double leafRadiusScale = 1.0D;
    final double heightScale = 1.0D;
    final int trunkWidth = 1;
    final int heightRange = 12;
    /**
     * Leaf layers per cluster, 4 by default; prepare raises it to 5, but reset drops it back to 4.
     */
    final ThreadLocal<Integer> leafDepth = ThreadLocal.withInitial(() -> 4);

    public BigTreeGenerator(boolean notify) {
        super(notify);
    }

    /**
     * Trunk height is 0.618 of tree height, kept at least one below it. Branch tries per layer
     * grow with the square of height: height 13 gives (int)(1.382 + 1) = 2, and height 5 gives 1.
     * The top cluster joins at trunkTop. Each layer from treeHeight minus leafDepth down to 0 then
     * tries random points, skipping layers where leafRadiusAt is negative.
     */
    List<BranchPosition> getBranchPositions(ChunkCache world, BlockPosition trunk, Random random) {
        this.trunkHeight.set((int) (this.treeHeight.get() * this.trunkRatio));
        if (this.trunkHeight.get() >= this.treeHeight.get()) {
            this.trunkHeight.set(this.treeHeight.get() - 1);
        }

        int branches = (int) (1.382D + Math.pow(this.heightScale * this.treeHeight.get() / 13.0D, 2.0D));
        if (branches < 1) {
            branches = 1;
        }

        int trunkTop = trunk.getY() + this.trunkHeight.get();
        int currentHeight = this.treeHeight.get() - this.leafDepth.get();
        List<BranchPosition> branchList = Lists.newArrayList();
        BranchPosition base = new BranchPosition(trunk.up(currentHeight), trunkTop);

        branchList.add(base);

        for (; currentHeight >= 0; --currentHeight) {
            float leafLayerWidth = this.leafRadiusAt(currentHeight);
            if (leafLayerWidth >= 0.0F) {
                for (int k = 0; k < branches; ++k) {
                    // The distance is 0.328 to 1.328 times the layer radius, at a random angle.
                    double distance = this.leafRadiusScale * leafLayerWidth * (random.nextFloat() + 0.328D);
                    double rotationStep = random.nextFloat() * 2.0F * 3.141592653589793D;
                    BlockPosition target = trunk.a(distance * Math.sin(rotationStep) + 0.5D, currentHeight - 1, distance * Math.cos(rotationStep) + 0.5D);

                    // A point is kept only if both the space for its leaf cluster and the slanted
                    // line from the trunk are clear.
                    if (getObstructionDistance(target, target.up(this.leafDepth.get()), world, trunk, random) == -1) {
                        int dx = trunk.getX() - target.getX();
                        int dz = trunk.getZ() - target.getZ();
                        // The farther out the point, the lower the branch meets the trunk, by
                        // 0.381 per block, capped at trunkTop.
                        double minLeafY = target.getY() - Math.sqrt(dx * dx + dz * dz) * this.leafRatio;

                        int branchBaseY = minLeafY > trunkTop ? trunkTop : (int) minLeafY;
                        BlockPosition branchBasePos = new BlockPosition(trunk.getX(), branchBaseY, trunk.getZ());
                        int obstruction = getObstructionDistance(branchBasePos, target, world, trunk, random);

                        if (obstruction == -1) {
                            branchList.add(new BranchPosition(target, branchBasePos.getY()));
                        }
                    }
                }
            }
        }

        return branchList;
    }

    /**
     * Keeps cells whose centres, taken at |j|+0.5 and |l|+0.5, lie within width of the middle.
     * Width 2 scans -2..2 yet keeps only the centre and its four neighbours, because 1.5²+1.5² =
     * 4.5 > 4. Only air and leaves are replaced.
     */
    void placeLeafDisk(BlockPosition position, float width, IBlockData iblockdata, ChunkCache world, BlockPosition trunk, Random random) {
        int i;
        i = (int) (width + 0.618D);

        for (int j = -i; j <= i; ++j) {
            for (int l = -i; l <= i; ++l) {
                if (Math.pow(Math.abs(j) + 0.5D, 2.0D) + Math.pow(Math.abs(l) + 0.5D, 2.0D) <= width * width) {
                    BlockPosition blockposition1 = position.a(j, 0, l);
                    Material material = world.getType(blockposition1).getBlock().getMaterial();

                    if (material == Material.AIR || material == Material.LEAVES) {
                        setBlock(world, blockposition1, iblockdata);
                    }
                }
            }
        }
    }

    /**
     * Below 30% of the height it returns -1, which means no branches. Above that, the crown
     * follows a sphere of radius half the height. For height 10: layer 2 gives -1, layer 5 (offset
     * 0) gives 5 * 0.5 = 2.5, and layer 10 gives 0.
     */
    float leafRadiusAt(int layer) {
        if (layer < this.treeHeight.get() * 0.3F) {
            return -1.0F;
        } else {
            float radius = this.treeHeight.get() / 2.0F;
            float offset = radius - layer;
            float horizontalRadius = MathHelper.c(radius * radius - offset * offset);

            if (offset == 0.0F) {
                horizontalRadius = radius;
            } else if (Math.abs(offset) >= radius) {
                return 0.0F;
            }

            return horizontalRadius * 0.5F;
        }
    }

    /**
     * With leafDepth 4, layers 0 to 3 get widths 2, 3, 3, 2, so each cluster tapers at the bottom
     * and top.
     */
    float getLeafLayerWidth(int layer) {
        if (layer >= 0 && layer < this.leafDepth.get()) {
            return layer != 0 && layer != this.leafDepth.get() - 1 ? 3.0F : 2.0F;
        } else {
            return -1.0F;
        }
    }

    void placeLeafLayers(BlockPosition trunk, ChunkCache world, BlockPosition origin, Random random) {
        for (int layer = 0; layer < this.leafDepth.get(); ++layer) {
            // Leaves are written with decay checking off.
            this.placeLeafDisk(trunk.up(layer), this.getLeafLayerWidth(layer), Blocks.LEAVES.getBlockData().set(BlockLeaves.CHECK_DECAY, false), world, origin, random);
        }

    }

    /**
     * Places steps + 1 logs from start to end, each offset by 0.5 so that fractional points fall
     * inside their block. No existing block is checked, so logs overwrite earlier leaves.
     */
    void placeLogLine(BlockPosition start, BlockPosition end, Block block, ChunkCache world, BlockPosition trunk, Random random) {
        BlockPosition blockposition1 = end.a(-start.getX(), -start.getY(), -start.getZ());
        int steps = this.getMaxAxisDistance(blockposition1);
        float stepX = (float) blockposition1.getX() / steps;
        float stepY = (float) blockposition1.getY() / steps;
        float stepZ = (float) blockposition1.getZ() / steps;

        for (int n = 0; n <= steps; ++n) {
            BlockPosition blockPosition2 = start.a(0.5F + n * stepX, 0.5F + n * stepY, 0.5F + n * stepZ);
            // The axis is measured from start, so the first log of a line is upright.
            BlockLogAbstract.EnumLogRotation rotation = this.getLogRotation(start, blockPosition2);

            setBlock(world, blockPosition2, block.getBlockData().set(BlockLogAbstract.AXIS, rotation));
        }

    }

    /**
     * Z wins only when strictly largest, and Y beats X only when strictly larger, so ties go to X.
     */
    private int getMaxAxisDistance(BlockPosition delta) {
        int absX = MathHelper.a(delta.getX());
        int absY = MathHelper.a(delta.getY());
        int absZ = MathHelper.a(delta.getZ());

        return absZ > absX && absZ > absY ? absZ : (absY > absX ? absY : absX);
    }

    /**
     * A vertical run stays Y; otherwise the larger horizontal distance picks X or Z, with X taking
     * ties.
     */
    private BlockLogAbstract.EnumLogRotation getLogRotation(BlockPosition start, BlockPosition end) {
        BlockLogAbstract.EnumLogRotation rotation = BlockLogAbstract.EnumLogRotation.Y;
        int dx = Math.abs(end.getX() - start.getX());
        int dz = Math.abs(end.getZ() - start.getZ());
        int horizontalDist = Math.max(dx, dz);

        if (horizontalDist > 0) {
            if (dx == horizontalDist) {
                rotation = BlockLogAbstract.EnumLogRotation.X;
            } else if (dz == horizontalDist) {
                rotation = BlockLogAbstract.EnumLogRotation.Z;
            }
        }

        return rotation;
    }

    void placeCrowns(List<BranchPosition> branches, ChunkCache world, BlockPosition trunk, Random random) {
        for (BranchPosition base : branches) {
            this.placeLeafLayers(base, world, trunk, random);
        }
    }

    /**
     * For height 10, a branch must join at least 2 blocks above the base.
     */
    boolean shouldPlaceLogAt(int height) {
        return height >= this.treeHeight.get() * 0.2D;
    }

    void placeTrunk(ChunkCache chunkCache, BlockPosition position, Random random) {
        BlockPosition base = position;
        BlockPosition top = position.up(this.trunkHeight.get());
        Block log = Blocks.LOG;
        this.placeLogLine(base, top, log, chunkCache, position, random);

        if (this.trunkWidth == 2) {
            this.placeLogLine(base.east(), top.east(), log, chunkCache, position, random);
            this.placeLogLine(base.east().south(), top.east().south(), log, chunkCache, position, random);
            this.placeLogLine(base.south(), top.south(), log, chunkCache, position, random);
        }
    }

    void placeBranchLogs(List<BranchPosition> branches, ChunkCache world, BlockPosition trunk, Random random) {
        for (BranchPosition branch : branches) {
            int branchHeight = branch.getBranchY();
            BlockPosition branchBase = new BlockPosition(trunk.getX(), branchHeight, trunk.getZ());

            if (!branchBase.equals(branch) && shouldPlaceLogAt(branchHeight - trunk.getY())) {
                this.placeLogLine(branchBase, branch, Blocks.LOG, world, trunk, random);
            }
        }

    }

    /**
     * Returns the step index of the first block that fails isReplaceable, or -1 when every block
     * passes, both ends included. A zero-length line returns -1 without reading any block.
     */
    int getObstructionDistance(BlockPosition origin, BlockPosition target, ChunkCache world, BlockPosition trunk, Random random) {
        BlockPosition deltaPosition = target.a(-origin.getX(), -origin.getY(), -origin.getZ());
        int steps = this.getMaxAxisDistance(deltaPosition);
        float stepX = (float) deltaPosition.getX() / steps;
        float stepY = (float) deltaPosition.getY() / steps;
        float stepZ = (float) deltaPosition.getZ() / steps;

        if (steps == 0) {
            return -1;
        } else {
            for (int n = 0; n <= steps; ++n) {
                BlockPosition checkPosition = origin.a(0.5F + n * stepX, 0.5F + n * stepY, 0.5F + n * stepZ);

                if (!this.isReplaceable(world.getType(checkPosition).getBlock())) {
                    return n;
                }
            }

            return -1;
        }
    }

    /**
     * The setting lasts only until the next reset.
     */
    @Override
    public void prepare() {
        this.leafDepth.set(5);
    }

    /**
     * Crowns are placed first, so the trunk and branch logs drawn afterwards replace leaves in
     * their path. Returns false with nothing placed if validateSpot refuses the spot.
     */
    @Override
    public boolean generate(ChunkCache world, Random random, BlockPosition origin) {
        Random rand = RandomUtil.createRandom(random.nextLong());
        if (this.treeHeight.get() == 0) {
            this.treeHeight.set(5 + rand.nextInt(this.heightRange));
        }

        if (!this.validateSpot(world, origin, rand)) {
            this.reset();
            return false;
        } else {
            List<BranchPosition> branches = this.getBranchPositions(world, origin, rand);
            this.placeCrowns(branches, world, origin, rand);
            this.placeTrunk(world, origin, rand);
            this.placeBranchLogs(branches, world, origin, rand);
            this.reset();
            return true;
        }
    }

    /**
     * Removing the values restores the initial ones: height 0, trunk 0 and leaf depth 4.
     */
    private void reset() {
        this.treeHeight.remove();
        this.trunkHeight.remove();
        this.leafDepth.remove();
    }

    /**
     * Needs dirt, grass or farmland below the origin and a clear column. A blocker at step 6 or
     * later keeps the spot but lowers the height to that step: planned 14, blocked at 8, gives 8.
     * A blocker before step 6 rejects the spot.
     */
    private boolean validateSpot(ChunkCache world, BlockPosition origin, Random random) {
        Block ground = world.getType(origin.down()).getBlock();

        if (ground != Blocks.DIRT && ground != Blocks.GRASS && ground != Blocks.FARMLAND) {
            return false;
        } else {
            int result = this.getObstructionDistance(origin, origin.up(this.treeHeight.get() - 1), world, origin, random);

            if (result == -1) {
                return true;
            } else if (result < 6) {
                return false;
            } else {
                this.treeHeight.set(result);
                return true;
            }
        }
    }

    /**
     * A leaf-cluster position that also carries branchY, the height where its branch leaves the
     * trunk.
     */
    static class BranchPosition extends BlockPosition {
        private final int branchY;

        public BranchPosition(BlockPosition basePos, int fork) {
            super(basePos.getX(), basePos.getY(), basePos.getZ());
            this.branchY = fork;
        }

        public int getBranchY() {
            return this.branchY;
        }
    }

}
