// Stand-in for the host's ChunkRegionLoader: a world's chunks in the region files of its region folder, each
// the compound "Level" of its sections (blocks as chars, light), biomes, height map, entities and tile
// entities. A chunk to save is put into its compound on the calling thread and written by the FileIOThread
// (the latest compound of the chunk, once); until then a read gets that compound.
package net.minecraft.server.v1_8_R3;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.tallatec.imanityspigot.chunk.ChunkIO;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

public class ChunkRegionLoader implements ChunkIO {

    private final File regionFolder;
    private final Map<ChunkCoordIntPair, NBTTagCompound> pending = new ConcurrentHashMap<>();

    public ChunkRegionLoader(File worldFolder) {
        this.regionFolder = new File(worldFolder, "region");
    }

    /** Whether the chunk was saved (or waits to be written). */
    public boolean chunkExists(int chunkX, int chunkZ) throws IOException {
        return pending.containsKey(new ChunkCoordIntPair(chunkX, chunkZ)) || RegionFileCache.a(regionFolder, chunkX, chunkZ).chunkExists(chunkX, chunkZ);
    }

    @Override
    public ProtoChunk readChunkRaw(WorldServer world, int chunkX, int chunkZ) throws IOException {
        Object[] chunk = readFullChunk(world, chunkX, chunkZ);
        return chunk == null ? null : (ProtoChunk) chunk[0];
    }

    /** The chunk read (its entities waiting in it) and its compound; null if the chunk was never saved. */
    @Override
    public Object[] readFullChunk(WorldServer world, int chunkX, int chunkZ) throws IOException {
        NBTTagCompound root = pending.get(new ChunkCoordIntPair(chunkX, chunkZ));
        if (root == null) {
            try (DataInputStream in = RegionFileCache.a(regionFolder, chunkX, chunkZ).getInputStream(chunkX, chunkZ)) {
                if (in == null) {
                    return null;
                }
                root = NBTCompressedStreamTools.a(in);
            }
        }
        // The host loader skips a chunk whose compound lacks Level or Sections, and it rewrites
        // one whose xPos and zPos differ from the asked position; this stub checks neither.
        NBTTagCompound level = root.getCompound("Level");
        ProtoChunk chunk = new ProtoChunk(world, chunkX, chunkZ);
        chunk.setNewChunk(false);
        // Each section here holds Blocks as 4096 chars of two bytes each and a single Light array,
        // unlike the host's Blocks bytes with Add and Data nibbles, BlockLight and SkyLight.
        NBTTagList sections = level.getList("Sections", 10);
        for (int i = 0; i < sections.size(); i++) {
            int y = sections.get(i).getInt("Y");
            chunk.getBlocks()[y] = new char[4096];
            ByteBuffer.wrap(sections.get(i).getByteArray("Blocks")).asCharBuffer().get(chunk.getBlocks()[y]);
            chunk.getLight()[y] = sections.get(i).getByteArray("Light").clone();
        }
        System.arraycopy(level.getByteArray("Biomes"), 0, chunk.getBiomeIndex(), 0, 256);
        System.arraycopy(level.getIntArray("HeightMap"), 0, chunk.getHeightMap(), 0, 256);
        NBTTagList entities = level.getList("Entities", 10);
        for (int i = 0; i < entities.size(); i++) {
            chunk.addPendingEntity(entities.get(i));
        }
        NBTTagList tileEntities = level.getList("TileEntities", 10);
        for (int i = 0; i < tileEntities.size(); i++) {
            NBTTagCompound tag = tileEntities.get(i);
            BlockPosition position = new BlockPosition(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
            TileEntity tileEntity = TileEntity.c(tag);
            if (tileEntity != null) {
                chunk.setTileEntity(position, tileEntity);
            } else {
                chunk.addPendingTileEntity(position, tag);
            }
        }
        return new Object[] {chunk, level};
    }

    /** Queues the chunk's write, with the entities of the world that stand in it (on the main thread). */
    @Override
    public void saveChunkRaw(World world, ProtoChunk chunk) throws ExceptionWorldConflict {
        // The host also writes LastUpdate, TerrainPopulated, LightPopulated, InhabitedTime and any
        // TileTicks; this stub writes none of them.
        NBTTagCompound level = new NBTTagCompound();
        level.setInt("xPos", chunk.getChunkX());
        level.setInt("zPos", chunk.getChunkZ());
        NBTTagList sections = new NBTTagList();
        for (int y = 0; y < 16; y++) {
            if (chunk.getBlocks()[y] != null) {
                NBTTagCompound section = new NBTTagCompound();
                section.setInt("Y", y);
                ByteBuffer blocks = ByteBuffer.allocate(8192);
                blocks.asCharBuffer().put(chunk.getBlocks()[y]);
                section.setByteArray("Blocks", blocks.array());
                section.setByteArray("Light", chunk.getLight()[y].clone());
                sections.add(section);
            }
        }
        level.set("Sections", sections);
        level.setByteArray("Biomes", chunk.getBiomeIndex().clone());
        level.setIntArray("HeightMap", chunk.getHeightMap().clone());
        NBTTagList entities = new NBTTagList();
        // The host takes entities from the chunk's own entity slices; this stub scans the whole
        // world list for entities whose floored x and z, shifted right by 4, match the chunk.
        for (Entity entity : world.entityList) {
            NBTTagCompound tag = new NBTTagCompound();
            if (MathHelper.floor(entity.locX) >> 4 == chunk.getChunkX() && MathHelper.floor(entity.locZ) >> 4 == chunk.getChunkZ() && entity.d(tag)) {
                entities.add(tag);
            }
        }
        synchronized (chunk.getPendingEntities()) {
            chunk.getPendingEntities().forEach(entities::add);
        }
        level.set("Entities", entities);
        NBTTagList tileEntities = new NBTTagList();
        chunk.getTileEntities().forEach((position, tileEntity) -> {
            NBTTagCompound tag = new NBTTagCompound();
            tileEntity.b(tag);
            tag.setInt("x", position.getX());
            tag.setInt("y", position.getY());
            tag.setInt("z", position.getZ());
            tileEntities.add(tag);
        });
        chunk.getPendingTileEntities().values().forEach(tileEntities::add);
        level.set("TileEntities", tileEntities);
        NBTTagCompound root = new NBTTagCompound();
        root.set("Level", level);
        ChunkCoordIntPair coords = new ChunkCoordIntPair(chunk.getChunkX(), chunk.getChunkZ());
        pending.put(coords, root);
        FileIOThread.getInstance().queue(() -> {
            NBTTagCompound latest = pending.get(coords);
            if (latest == null) {
                return; // an earlier write of the chunk took this save's compound
            }
            try (DataOutputStream out = RegionFileCache.a(regionFolder, chunk.getChunkX(), chunk.getChunkZ()).getOutputStream(chunk.getChunkX(), chunk.getChunkZ())) {
                NBTCompressedStreamTools.a(latest, (DataOutput) out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                pending.remove(coords, latest);
            }
        });
    }
}
