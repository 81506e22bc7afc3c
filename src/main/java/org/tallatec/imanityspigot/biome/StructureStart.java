/*
 * Groups the pieces of one generated structure with their combined bounds and the chunk that
 * started it. postProcess hands each piece that overlaps a clip box its drawing pass, and drops a
 * piece whose pass returns false. toNbt and load save and restore the start's fields and every
 * piece, with hooks for subclass keys. placeOnGround and placeInRange shift the combined box and
 * every piece by the same vertical amount.
 */
package org.tallatec.imanityspigot.biome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.NBTTagCompound;
import net.minecraft.server.v1_8_R3.NBTTagList;
import net.minecraft.server.v1_8_R3.StructureBoundingBox;
import net.minecraft.server.v1_8_R3.World;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public abstract class StructureStart {

    /**
     * A synchronized list; code that iterates it here holds its lock, as the list needs for
     * iteration.
     */
    public final List<StructurePiece> pieces = Collections.synchronizedList(new ArrayList<>());
    protected StructureBoundingBox boundingBox;
    private int chunkX;
    private int chunkZ;

    public StructureStart() {
    }

    public StructureStart(final int chunkX, final int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public StructureBoundingBox getBoundingBox() {
        return this.boundingBox;
    }

    public List<StructurePiece> getPieces() {
        return this.pieces;
    }

    public void postProcess(final ChunkCache chunkCache, final Random random, final StructureBoundingBox box) {
        synchronized (this.pieces) {
            final Iterator<StructurePiece> iterator = this.pieces.iterator();
            while (iterator.hasNext()) {
                final StructurePiece piece = iterator.next();
                // Removal goes through the iterator under the lock, so a dropped piece is never
                // processed again.
                if (piece.getBoundingBox().a(box) && !piece.postProcess(chunkCache, random, box)) {
                    iterator.remove();
                }
            }
        }
    }

    protected void calculateBoundingBox() {
        synchronized (this.pieces) {
            this.boundingBox = StructureBoundingBox.a();
            for (final StructurePiece structurePiece : this.pieces) {
                this.boundingBox.b(structurePiece.getBoundingBox());
            }
        }
    }

    /**
     * The chunk coordinates written come from the arguments, not from the fields.
     */
    public NBTTagCompound toNbt(final int chunkX, final int chunkZ) {
        final NBTTagCompound chunkNbt = new NBTTagCompound();
        chunkNbt.setString("id", StructureRegistry.getId(this));
        chunkNbt.setInt("ChunkX", chunkX);
        chunkNbt.setInt("ChunkZ", chunkZ);
        chunkNbt.set("BB", this.boundingBox.g());
        final NBTTagList list = new NBTTagList();
        synchronized (this.pieces) {
            for (final StructurePiece structurePiece : this.pieces) {
                list.add(structurePiece.save());
            }
        }
        chunkNbt.set("Children", list);
        this.writeExtra(chunkNbt);
        return chunkNbt;
    }

    public void writeExtra(final NBTTagCompound chunkNbt) {
    }

    /**
     * Pieces read from "Children" are appended, so loading into a start that already has pieces
     * keeps the old ones too.
     */
    public void load(final World world, final NBTTagCompound chunkNbt) {
        this.chunkX = chunkNbt.getInt("ChunkX");
        this.chunkZ = chunkNbt.getInt("ChunkZ");
        if (chunkNbt.hasKey("BB")) {
            this.boundingBox = new StructureBoundingBox(chunkNbt.getIntArray("BB"));
        }
        final NBTTagList list = chunkNbt.getList("Children", 10);
        for (int i = 0; i < list.size(); ++i) {
            this.pieces.add(StructureRegistry.readPiece(list.get(i), world));
        }
        this.readExtra(chunkNbt);
    }

    public void readExtra(final NBTTagCompound chunkNbt) {
    }

    /**
     * The top limit is F() minus yOffset. For example, with a limit of 53 and boundingBox.d() of
     * 20, yDiff starts at 21 and gains nextInt(32), giving 21 to 52. The shift is yDiff minus
     * boundingBox.e. The check before nextInt keeps its bound positive.
     */
    protected void placeOnGround(ChunkCache chunkCache, final Random random, final int yOffset) {
        int y = chunkCache.getMinecraftWorld().F() - yOffset;
        int yDiff = this.boundingBox.d() + 1;
        if (yDiff < y) {
            yDiff += random.nextInt(y - yDiff);
        }
        final int y2 = yDiff - this.boundingBox.e;
        this.boundingBox.a(0, y2, 0);
        synchronized (this.pieces) {
            for (final StructurePiece structurePiece : this.pieces) {
                structurePiece.offset(0, y2, 0);
            }
        }
    }

    protected void placeInRange(ChunkCache chunkCache, final Random random, final int baseY, final int maxY) {
        // n is the room left in the range. With baseY 10, maxY 40 and boundingBox.d() of 11, n is
        // 20, so i falls between 10 and 29. Everything then shifts so that boundingBox.b equals i.
        int n = maxY - baseY + 1 - this.boundingBox.d();
        int i = 1;
        if (n > 1) {
            i = baseY + random.nextInt(n);
        } else {
            i = baseY;
        }
        n = i - this.boundingBox.b;
        this.boundingBox.a(0, n, 0);
        for (final StructurePiece structurePiece : this.pieces) {
            structurePiece.offset(0, n, 0);
        }
    }

    /**
     * These three defaults accept every case and do nothing on generation; subclasses may override
     * them.
     */
    public boolean isValid() {
        return true;
    }

    public boolean isChunkAllowed(ChunkCoordIntPair pair) {
        return true;
    }

    public void onChunkGenerated(ChunkCoordIntPair pair) {

    }

    public int getChunkX() {
        return this.chunkX;
    }

    public int getChunkZ() {
        return this.chunkZ;
    }

}
