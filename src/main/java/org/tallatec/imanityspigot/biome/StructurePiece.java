/*
 * Defines the base for one piece of a generated structure: its bounds, its facing, its depth in
 * the build tree, and the helpers subclasses use to draw blocks through a ChunkCache. Subclasses
 * give positions in local coordinates. getXWithOffset, getYWithOffset and getZWithOffset turn
 * those into world positions using the orientation and bounding box. rotateBlockData turns legacy
 * block data to match the orientation. Each drawing helper writes a block only when the clip box
 * passed in accepts the translated position, so a piece can be drawn one region at a time. save
 * and load write and read the shared fields, and subclasses add their own keys through writeExtra
 * and readExtra.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockDirectional;
import net.minecraft.server.v1_8_R3.BlockDoor;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.ItemDoor;
import net.minecraft.server.v1_8_R3.Material;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;
import net.minecraft.server.v1_8_R3.StructurePieceTreasure;
import net.minecraft.server.v1_8_R3.TileEntity;
import net.minecraft.server.v1_8_R3.TileEntityChest;
import net.minecraft.server.v1_8_R3.TileEntityDispenser;
import net.minecraft.server.v1_8_R3.World;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public abstract class StructurePiece {

    /**
     * World-space bounds of the piece; the offset helpers read it, so it must be set before any
     * drawing call when orientation is non-null.
     */
    protected StructureBoundingBox boundingBox;
    /**
     * Null means local coordinates are used unchanged as world coordinates and rotateBlockData
     * returns data untouched.
     */
    protected EnumDirection orientation;
    /**
     * Saved under "GD" and exposed through getGenDepth.
     */
    protected int genDepth;

    public StructurePiece() {
    }

    protected StructurePiece(int genDepth) {
        this.genDepth = genDepth;
    }

    /**
     * Keys are "id", "BB", "O" and "GD". A null orientation is stored as -1 so load can restore it
     * as null. writeExtra runs last so subclass keys go into the same compound.
     */
    public NBTTagCompound save() {
        NBTTagCompound compound = new NBTTagCompound();

        compound.setString("id", StructureRegistry.getId(this));
        compound.set("BB", this.boundingBox.g());

        compound.setInt("O", this.orientation == null ? -1 : this.orientation.b());
        compound.setInt("GD", this.genDepth);

        writeExtra(compound);

        return compound;
    }

    protected abstract void writeExtra(NBTTagCompound compound);

    public void load(World world, NBTTagCompound compound) {
        // Without "BB" the bounding box keeps whatever value it already had.
        if (compound.hasKey("BB")) {
            this.boundingBox = new StructureBoundingBox(compound.getIntArray("BB"));
        }

        final int orientation = compound.getInt("O");
        this.orientation = orientation == -1 ? null : EnumDirection.fromType2(orientation);
        this.genDepth = compound.getInt("GD");

        readExtra(compound);
    }

    protected abstract void readExtra(NBTTagCompound compound);

    /**
     * Does nothing by default; subclasses may override it to add pieces.
     */
    public void addChildren(StructurePiece start, List<StructurePiece> pieces, Random random) {

    }

    /**
     * StructureStart.postProcess drops this piece from its list when this returns false.
     */
    public abstract boolean postProcess(ChunkCache chunkCache, Random random, StructureBoundingBox box);

    public StructureBoundingBox getBoundingBox() {
        return boundingBox;
    }

    public int getGenDepth() {
        return this.genDepth;
    }

    /**
     * Scans in list order and returns the first piece whose non-null bounding box passes
     * boundingBox.a(box). Pieces with a null box are skipped. Returns null for an empty list or
     * when nothing matches.
     */
    public static StructurePiece findCollidingPiece(final List<StructurePiece> pieces, final StructureBoundingBox box) {
        for (final StructurePiece piece : pieces) {
            if (piece.getBoundingBox() != null && piece.getBoundingBox().a(box)) {
                return piece;
            }
        }
        return null;
    }

    public BlockPosition getCenter() {
        return new BlockPosition(this.boundingBox.f());
    }

    /**
     * Scans only the shell of a region: the piece's bounds pushed out by one block on each side,
     * then clamped to box. It reads the two Y faces, then the two Z faces, then the two X faces,
     * and returns true at the first liquid block. Edge and corner cells are read more than once.
     * If the clamped range is empty (a min above its max), no loop runs and the result is false.
     */
    protected boolean isLiquidInBox(ChunkCache chunkCache, final StructureBoundingBox box) {
        final int minX = Math.max(this.boundingBox.a - 1, box.a);
        final int minY = Math.max(this.boundingBox.b - 1, box.b);
        final int minZ = Math.max(this.boundingBox.c - 1, box.c);
        final int maxX = Math.min(this.boundingBox.d + 1, box.d);
        final int maxY = Math.min(this.boundingBox.e + 1, box.e);
        final int maxZ = Math.min(this.boundingBox.f + 1, box.f);
        // One mutable position is reused for every read to avoid creating a new object per cell.
        final BlockPosition.MutableBlockPosition mutableBlockPosition = new BlockPosition.MutableBlockPosition();
        for (int x = minX; x <= maxX; ++x) {
            for (int z = minZ; z <= maxZ; ++z) {
                if (chunkCache.getType(mutableBlockPosition.c(x, minY, z)).getBlock().getMaterial().isLiquid()) {
                    return true;
                }
                if (chunkCache.getType(mutableBlockPosition.c(x, maxY, z)).getBlock().getMaterial().isLiquid()) {
                    return true;
                }
            }
        }
        for (int x = minX; x <= maxX; ++x) {
            for (int y = minY; y <= maxY; ++y) {
                if (chunkCache.getType(mutableBlockPosition.c(x, y, minZ)).getBlock().getMaterial().isLiquid()) {
                    return true;
                }
                if (chunkCache.getType(mutableBlockPosition.c(x, y, maxZ)).getBlock().getMaterial().isLiquid()) {
                    return true;
                }
            }
        }
        for (int z = minZ; z <= maxZ; ++z) {
            for (int y = minY; y <= maxY; ++y) {
                if (chunkCache.getType(mutableBlockPosition.c(minX, y, z)).getBlock().getMaterial().isLiquid()) {
                    return true;
                }
                if (chunkCache.getType(mutableBlockPosition.c(maxX, y, z)).getBlock().getMaterial().isLiquid()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Translates piece-local coordinates into world coordinates according to the orientation.
    protected int getXWithOffset(int x, int z) {
        // Local x becomes world x by orientation case from OrientationMap. NORTH (1) and SOUTH (2)
        // give boundingBox.a + x. WEST (3) gives boundingBox.d - z. EAST (4) gives boundingBox.a +
        // z. Any other case leaves x as is. Example: WEST with d = 40 maps local (2, 5) to world x
        // 35.
        return (this.orientation == null) ? x : ((OrientationMap.ordinalMap[this.orientation.ordinal()] != 1 && OrientationMap.ordinalMap[this.orientation.ordinal()] != 2) ? ((OrientationMap.ordinalMap[this.orientation.ordinal()] == 3) ? (this.boundingBox.d - z) : ((OrientationMap.ordinalMap[this.orientation.ordinal()] == 4) ? (this.boundingBox.a + z) : x)) : (this.boundingBox.a + x));
    }

    protected int getYWithOffset(final int y) {
        // The vertical shift is the same for every non-null orientation; pieces are only turned
        // about the Y axis.
        return (this.orientation == null) ? y : (y + this.boundingBox.b);
    }

    protected int getZWithOffset(final int x, final int z) {
        // NORTH gives boundingBox.f - z and SOUTH gives boundingBox.c + z, so the two run along Z
        // in opposite directions. WEST and EAST give boundingBox.c + x, and any other case leaves
        // z unchanged. Example: NORTH with f = 30 maps local z = 5 to world z 25.
        return (this.orientation == null) ? z : ((OrientationMap.ordinalMap[this.orientation.ordinal()] == 1) ? (this.boundingBox.f - z) : ((OrientationMap.ordinalMap[this.orientation.ordinal()] != 2) ? ((OrientationMap.ordinalMap[this.orientation.ordinal()] != 3 && OrientationMap.ordinalMap[this.orientation.ordinal()] != 4) ? z : (this.boundingBox.c + x)) : (this.boundingBox.c + z)));
    }

    /**
     * Remaps legacy data per block family for SOUTH, WEST and EAST. NORTH, null and any unmatched
     * value fall through to return data unchanged. The branches are tested in order, so a block
     * that matches an earlier check never reaches a later one.
     */
    protected int rotateBlockData(final Block block, final int data) {
        if (block == Blocks.RAIL) {
            // Under WEST or EAST, data 1 becomes 0 and every other value becomes 1. For example, 0
            // becomes 1 and 5 also becomes 1.
            if (this.orientation == EnumDirection.WEST || this.orientation == EnumDirection.EAST) {
                if (data == 1) {
                    return 0;
                }
                return 1;
            }
        } else if (block instanceof BlockDoor) {
            // SOUTH swaps 0 and 2. WEST adds one modulo four, so 3 becomes 0. EAST adds three
            // modulo four, which steps back one, so 0 becomes 3.
            if (this.orientation == EnumDirection.SOUTH) {
                if (data == 0) {
                    return 2;
                }
                if (data == 2) {
                    return 0;
                }
            } else {
                if (this.orientation == EnumDirection.WEST) {
                    return data + 1 & 0x3;
                }
                if (this.orientation == EnumDirection.EAST) {
                    return data + 3 & 0x3;
                }
            }
        } else if (block == Blocks.STONE_STAIRS || block == Blocks.OAK_STAIRS || block == Blocks.NETHER_BRICK_STAIRS || block == Blocks.STONE_BRICK_STAIRS || block == Blocks.SANDSTONE_STAIRS) {
            // Only values 0 to 3 are remapped. Anything higher, such as 6, is returned unchanged
            // by every branch.
            if (this.orientation == EnumDirection.SOUTH) {
                if (data == 2) {
                    return 3;
                }
                if (data == 3) {
                    return 2;
                }
            } else if (this.orientation == EnumDirection.WEST) {
                if (data == 0) {
                    return 2;
                }
                if (data == 1) {
                    return 3;
                }
                if (data == 2) {
                    return 0;
                }
                if (data == 3) {
                    return 1;
                }
            } else if (this.orientation == EnumDirection.EAST) {
                if (data == 0) {
                    return 2;
                }
                if (data == 1) {
                    return 3;
                }
                if (data == 2) {
                    return 1;
                }
                if (data == 3) {
                    return 0;
                }
            }
        } else if (block == Blocks.LADDER) {
            // Ladder data is compared with the a() values of the directions. SOUTH swaps NORTH and
            // SOUTH. WEST and EAST each map all four side values, with NORTH going to WEST under
            // WEST and to EAST under EAST.
            if (this.orientation == EnumDirection.SOUTH) {
                if (data == EnumDirection.NORTH.a()) {
                    return EnumDirection.SOUTH.a();
                }
                if (data == EnumDirection.SOUTH.a()) {
                    return EnumDirection.NORTH.a();
                }
            } else if (this.orientation == EnumDirection.WEST) {
                if (data == EnumDirection.NORTH.a()) {
                    return EnumDirection.WEST.a();
                }
                if (data == EnumDirection.SOUTH.a()) {
                    return EnumDirection.EAST.a();
                }
                if (data == EnumDirection.WEST.a()) {
                    return EnumDirection.NORTH.a();
                }
                if (data == EnumDirection.EAST.a()) {
                    return EnumDirection.SOUTH.a();
                }
            } else if (this.orientation == EnumDirection.EAST) {
                if (data == EnumDirection.NORTH.a()) {
                    return EnumDirection.EAST.a();
                }
                if (data == EnumDirection.SOUTH.a()) {
                    return EnumDirection.WEST.a();
                }
                if (data == EnumDirection.WEST.a()) {
                    return EnumDirection.NORTH.a();
                }
                if (data == EnumDirection.EAST.a()) {
                    return EnumDirection.SOUTH.a();
                }
            }
        } else if (block == Blocks.STONE_BUTTON) {
            // Button data uses plain numbers. SOUTH swaps 3 and 4. WEST maps 3 to 1, 4 to 2, 2 to
            // 3 and 1 to 4. EAST differs only in mapping 3 to 2 and 4 to 1.
            if (this.orientation == EnumDirection.SOUTH) {
                if (data == 3) {
                    return 4;
                }
                if (data == 4) {
                    return 3;
                }
            } else if (this.orientation == EnumDirection.WEST) {
                if (data == 3) {
                    return 1;
                }
                if (data == 4) {
                    return 2;
                }
                if (data == 2) {
                    return 3;
                }
                if (data == 1) {
                    return 4;
                }
            } else if (this.orientation == EnumDirection.EAST) {
                if (data == 3) {
                    return 2;
                }
                if (data == 4) {
                    return 1;
                }
                if (data == 2) {
                    return 3;
                }
                if (data == 1) {
                    return 4;
                }
            }
        } else if (block != Blocks.TRIPWIRE_HOOK && !(block instanceof BlockDirectional)) {
            // Reached only for blocks that are neither tripwire hooks nor BlockDirectional; of
            // those, only these four types are remapped.
            if (block == Blocks.PISTON || block == Blocks.STICKY_PISTON || block == Blocks.LEVER || block == Blocks.DISPENSER) {
                if (this.orientation == EnumDirection.SOUTH) {
                    if (data == EnumDirection.NORTH.a() || data == EnumDirection.SOUTH.a()) {
                        return EnumDirection.fromType1(data).opposite().a();
                    }
                } else if (this.orientation == EnumDirection.WEST) {
                    if (data == EnumDirection.NORTH.a()) {
                        return EnumDirection.WEST.a();
                    }
                    if (data == EnumDirection.SOUTH.a()) {
                        return EnumDirection.EAST.a();
                    }
                    if (data == EnumDirection.WEST.a()) {
                        return EnumDirection.NORTH.a();
                    }
                    if (data == EnumDirection.EAST.a()) {
                        return EnumDirection.SOUTH.a();
                    }
                } else if (this.orientation == EnumDirection.EAST) {
                    if (data == EnumDirection.NORTH.a()) {
                        return EnumDirection.EAST.a();
                    }
                    if (data == EnumDirection.SOUTH.a()) {
                        return EnumDirection.WEST.a();
                    }
                    if (data == EnumDirection.WEST.a()) {
                        return EnumDirection.NORTH.a();
                    }
                    if (data == EnumDirection.EAST.a()) {
                        return EnumDirection.SOUTH.a();
                    }
                }
            }
        } else {
            // Tripwire hooks and BlockDirectional blocks decode data through fromType2 and encode
            // the result with b(), the pairing that save and load also use for the orientation.
            final EnumDirection direction = EnumDirection.fromType2(data);
            if (this.orientation == EnumDirection.SOUTH) {
                if (direction == EnumDirection.SOUTH || direction == EnumDirection.NORTH) {
                    return direction.opposite().b();
                }
            } else if (this.orientation == EnumDirection.WEST) {
                if (direction == EnumDirection.NORTH) {
                    return EnumDirection.WEST.b();
                }
                if (direction == EnumDirection.SOUTH) {
                    return EnumDirection.EAST.b();
                }
                if (direction == EnumDirection.WEST) {
                    return EnumDirection.NORTH.b();
                }
                if (direction == EnumDirection.EAST) {
                    return EnumDirection.SOUTH.b();
                }
            } else if (this.orientation == EnumDirection.EAST) {
                if (direction == EnumDirection.NORTH) {
                    return EnumDirection.EAST.b();
                }
                if (direction == EnumDirection.SOUTH) {
                    return EnumDirection.WEST.b();
                }
                if (direction == EnumDirection.WEST) {
                    return EnumDirection.NORTH.b();
                }
                if (direction == EnumDirection.EAST) {
                    return EnumDirection.SOUTH.b();
                }
            }
        }
        return data;
    }

    /**
     * Writes only when box.b accepts the translated world position. Positions it rejects are
     * skipped without any error.
     */
    protected void setBlock(ChunkCache chunkCache, final IBlockData data, final int x, final int y, final int z, final StructureBoundingBox box) {
        final BlockPosition blockPosition = new BlockPosition(this.getXWithOffset(x, z), this.getYWithOffset(y), this.getZWithOffset(x, z));
        if (box.b(blockPosition)) {
            chunkCache.setTypeAndData(blockPosition, data, 2);
        }
    }

    /**
     * Positions that box.b rejects read as air. With onlyReplaceAir set, the fill helpers
     * therefore skip cells outside box.
     */
    protected IBlockData getBlockAt(ChunkCache chunkCache, final int x, final int y, final int z, final StructureBoundingBox box) {
        final int xWithOffset = this.getXWithOffset(x, z);
        final int yWithOffset = this.getYWithOffset(y);
        final int zWithOffset = this.getZWithOffset(x, z);
        final BlockPosition blockPosition = new BlockPosition(xWithOffset, yWithOffset, zWithOffset);
        if (!box.b(blockPosition)) {
            return Blocks.AIR.getBlockData();
        }
        return chunkCache.getType(blockPosition);
    }

    /**
     * Fills the inclusive range in local coordinates, clipped by setBlock.
     */
    protected void fillWithAir(ChunkCache chunkCache, final StructureBoundingBox box, final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ) {
        for (int y = minY; y <= maxY; ++y) {
            for (int x = minX; x <= maxX; ++x) {
                for (int z = minZ; z <= maxZ; ++z) {
                    this.setBlock(chunkCache, Blocks.AIR.getBlockData(), x, y, z, box);
                }
            }
        }
    }

    /**
     * Every cell whose local coordinate lies on any min or max plane gets boundaryState, and the
     * rest get interiorState. For 0..2 on all three axes, only (1,1,1) is interior. With
     * onlyReplaceAir true, a cell is written only if its current block is not air.
     */
    protected void fillWithBlocks(ChunkCache chunkCache, final StructureBoundingBox box, final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ, final IBlockData boundaryState, final IBlockData interiorState, final boolean onlyReplaceAir) {
        for (int y = minY; y <= maxY; ++y) {
            for (int x = minX; x <= maxX; ++x) {
                for (int z = minZ; z <= maxZ; ++z) {
                    if (!onlyReplaceAir || this.getBlockAt(chunkCache, x, y, z, box).getBlock().getMaterial() != Material.AIR) {
                        if (y == minY || y == maxY || x == minX || x == maxX || z == minZ || z == maxZ) {
                            this.setBlock(chunkCache, boundaryState, x, y, z, box);
                        } else {
                            this.setBlock(chunkCache, interiorState, x, y, z, box);
                        }
                    }
                }
            }
        }
    }

    /**
     * selectBlock must run before getBlockState for each cell, because the selector holds the
     * state it chose last. The selector and its use of random are reached only for cells that pass
     * the air check.
     */
    protected void fillWithSelector(ChunkCache chunkCache, final StructureBoundingBox box, final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ, final boolean onlyReplaceAir, final Random random, final BlockSelector selector) {
        for (int y = minY; y <= maxY; ++y) {
            for (int x = minX; x <= maxX; ++x) {
                for (int z = minZ; z <= maxZ; ++z) {
                    if (!onlyReplaceAir || this.getBlockAt(chunkCache, x, y, z, box).getBlock().getMaterial() != Material.AIR) {
                        selector.selectBlock(random, x, y, z, y == minY || y == maxY || x == minX || x == maxX || z == minZ || z == maxZ);
                        this.setBlock(chunkCache, selector.getBlockState(), x, y, z, box);
                    }
                }
            }
        }
    }

    /**
     * Uses a strict comparison, so probability 1.0 always places a block and 0.0 never does.
     */
    protected void setBlockWithChance(ChunkCache chunkCache, final StructureBoundingBox box, final Random random, final float probability, final int x, final int y, final int z, final IBlockData data) {
        if (random.nextFloat() < probability) {
            this.setBlock(chunkCache, data, x, y, z, box);
        }
    }

    /**
     * Draws one random float per cell before the air check, so the number of draws is the same
     * whatever the world holds. The comparison is <=, so probability 0.0 still places a block when
     * the draw is exactly 0.
     */
    protected void fillWithChance(ChunkCache chunkCache, final StructureBoundingBox box, final Random random, final float probability, final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ, final IBlockData boundaryState, final IBlockData interiorState, final boolean onlyReplaceAir) {
        for (int y = minY; y <= maxY; ++y) {
            for (int x = minX; x <= maxX; ++x) {
                for (int z = minZ; z <= maxZ; ++z) {
                    if (random.nextFloat() <= probability) {
                        if (!onlyReplaceAir || this.getBlockAt(chunkCache, x, y, z, box).getBlock().getMaterial() != Material.AIR) {
                            if (y == minY || y == maxY || x == minX || x == maxX || z == minZ || z == maxZ) {
                                this.setBlock(chunkCache, boundaryState, x, y, z, box);
                            } else {
                                this.setBlock(chunkCache, interiorState, x, y, z, box);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * X and Z are measured from the centre of the range, but Y is measured from minY, so the shape
     * is the upper half of an ellipsoid sitting on minY. Example: for x in 0..4, sizeX = 5 and
     * centerX = 2.5, so x = 0 gives -1.0. With z = 2 in the same range (-0.2) at y = minY (0), the
     * sum is 1.04. That is within 1.05, so the cell is placed.
     */
    protected void fillEllipsoid(ChunkCache chunkCache, final StructureBoundingBox box, final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ, final IBlockData data, final boolean onlyReplaceAir) {
        final float sizeX = maxX - minX + 1;
        final float sizeY = maxY - minY + 1;
        final float sizeZ = maxZ - minZ + 1;
        final float centerX = minX + sizeX / 2.0f;
        final float centerZ = minZ + sizeZ / 2.0f;
        for (int y = minY; y <= maxY; ++y) {
            final float normalizedY = (y - minY) / sizeY;
            for (int x = minX; x <= maxX; ++x) {
                final float normalizedX = (x - centerX) / (sizeX * 0.5f);
                for (int z = minZ; z <= maxZ; ++z) {
                    final float normalizedZ = (z - centerZ) / (sizeZ * 0.5f);
                    if (!onlyReplaceAir || this.getBlockAt(chunkCache, x, y, z, box).getBlock().getMaterial() != Material.AIR) {
                        final float distanceSquared = normalizedX * normalizedX + normalizedY * normalizedY + normalizedZ * normalizedZ;
                        if (distanceSquared <= 1.05f) {
                            this.setBlock(chunkCache, data, x, y, z, box);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the starting position is tested against box. From there it writes data downward while
     * the cell is empty or liquid and y is above 1. A start at y = 2 writes y = 2 and then stops,
     * so y = 1 and below are never written.
     */
    protected void fillColumnDown(ChunkCache chunkCache, final IBlockData data, final int x, final int y, final int z, final StructureBoundingBox box) {
        final int xWithOffset = this.getXWithOffset(x, z);
        int yWithOffset = this.getYWithOffset(y);
        final int zWithOffset = this.getZWithOffset(x, z);
        if (!box.b(new BlockPosition(xWithOffset, yWithOffset, zWithOffset))) {
            return;
        }
        while ((chunkCache.isEmpty(new BlockPosition(xWithOffset, yWithOffset, zWithOffset)) || chunkCache.getType(new BlockPosition(xWithOffset, yWithOffset, zWithOffset)).getBlock().getMaterial().isLiquid()) && yWithOffset > 1) {
            chunkCache.setTypeAndData(new BlockPosition(xWithOffset, yWithOffset, zWithOffset), data, 2);
            --yWithOffset;
        }
    }

    /**
     * Only the start is tested against box. Blocks are replaced with air moving upward until an
     * empty cell or y = 255 is reached; y = 255 itself is never cleared.
     */
    protected void clearColumnUp(ChunkCache chunkCache, final int x, final int y, final int z, final StructureBoundingBox box) {
        BlockPosition pos = new BlockPosition(this.getXWithOffset(x, z), this.getYWithOffset(y), this.getZWithOffset(x, z));
        if (box.b(pos)) {
            while (!chunkCache.isEmpty(pos) && pos.getY() < 255) {
                chunkCache.setTypeAndData(pos, Blocks.AIR.getBlockData(), 2);
                pos = pos.up();
            }
        }
    }

    /**
     * Returns false when box.b rejects the position or a chest is already there. A second call on
     * the same cell therefore places nothing and reports false. On placement, the state passes
     * through Blocks.CHEST.f before being written. The tile entity read back is handed to
     * StructurePieceTreasure.a only if it is a TileEntityChest.
     */
    protected boolean generateChest(ChunkCache chunkCache, final StructureBoundingBox box, final Random random, final int x, final int y, final int z, final List<StructurePieceTreasure> treasures, final int maxItems) {
        final BlockPosition blockPos = new BlockPosition(this.getXWithOffset(x, z), this.getYWithOffset(y), this.getZWithOffset(x, z));
        if (box.b(blockPos) && chunkCache.getType(blockPos).getBlock() != Blocks.CHEST) {
            IBlockData chestState = Blocks.CHEST.getBlockData();
            chestState = Blocks.CHEST.f(chunkCache, blockPos, chestState);
            chunkCache.setTypeAndData(blockPos, chestState, 2);
            final TileEntity tileEntity = chunkCache.getTileEntity(blockPos);
            if (tileEntity instanceof TileEntityChest) {
                StructurePieceTreasure.a(random, treasures, (TileEntityChest) tileEntity, maxItems);
            }
            return true;
        }
        return false;
    }

    /**
     * The caller's data is in the piece's local facing and goes through rotateBlockData before
     * being decoded by fromLegacyData. Like generateChest, it returns false if a dispenser is
     * already present.
     */
    protected boolean generateDispenser(ChunkCache chunkCache, final StructureBoundingBox box, final Random random, final int x, final int y, final int z, final int data, final List<StructurePieceTreasure> treasures, final int maxItems) {
        final BlockPosition blockPos = new BlockPosition(this.getXWithOffset(x, z), this.getYWithOffset(y), this.getZWithOffset(x, z));
        if (box.b(blockPos) && chunkCache.getType(blockPos).getBlock() != Blocks.DISPENSER) {
            chunkCache.setTypeAndData(blockPos, Blocks.DISPENSER.fromLegacyData(this.rotateBlockData(Blocks.DISPENSER, data)), 2);
            final TileEntity tileEntity = chunkCache.getTileEntity(blockPos);
            if (tileEntity instanceof TileEntityDispenser) {
                StructurePieceTreasure.a(random, treasures, (TileEntityDispenser) tileEntity, maxItems);
            }
            return true;
        }
        return false;
    }

    /**
     * Nothing is placed when box.b rejects the translated position.
     */
    protected void placeDoor(ChunkCache chunkCache, final StructureBoundingBox box, final Random random, final int x, final int y, final int z, final EnumDirection direction) {
        final BlockPosition blockPos = new BlockPosition(this.getXWithOffset(x, z), this.getYWithOffset(y), this.getZWithOffset(x, z));
        if (box.b(blockPos)) {
            ItemDoor.a(chunkCache, blockPos, direction.f(), Blocks.WOODEN_DOOR);
        }
    }

    /**
     * StructureStart applies the same shift to its own bounds and to every piece, so the pieces
     * stay aligned with the start.
     */
    public void offset(final int x, final int y, final int z) {
        this.boundingBox.a(x, y, z);
    }

    // Maps EnumDirection ordinals to the case indices used by the offset calculations.
    static class OrientationMap {
        /**
         * Indexed by EnumDirection ordinal. Entries for directions not set below stay 0, so UP and
         * DOWN fall to the unchanged-coordinate case in the offset methods.
         */
        static final int[] ordinalMap;

        static {
            ordinalMap = new int[EnumDirection.values().length];
            try {
                OrientationMap.ordinalMap[EnumDirection.NORTH.ordinal()] = 1;
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                OrientationMap.ordinalMap[EnumDirection.SOUTH.ordinal()] = 2;
            } catch (NoSuchFieldError noSuchFieldError2) {
            }
            try {
                OrientationMap.ordinalMap[EnumDirection.WEST.ordinal()] = 3;
            } catch (NoSuchFieldError noSuchFieldError3) {
            }
            try {
                OrientationMap.ordinalMap[EnumDirection.EAST.ordinal()] = 4;
            } catch (NoSuchFieldError noSuchFieldError4) {
            }
        }
    }

    /**
     * Subclasses set blockState inside selectBlock; fillWithSelector reads it right after each
     * call.
     */
    public abstract static class BlockSelector {

        protected IBlockData blockState;

        protected BlockSelector() {
            // Starts as air, so getBlockState before any selectBlock returns air.
            this.blockState = Blocks.AIR.getBlockData();
        }

        public abstract void selectBlock(final Random random, final int x, final int y, final int z, final boolean edge);

        public IBlockData getBlockState() {
            return this.blockState;
        }
    }

}
