// Stand-in for the host's RegionFile: the chunks of a 32x32 chunk region in one file. A header of 1024
// entries (sector << 8 | sector count) and 1024 timestamps, then each chunk in 4096-byte sectors: its length,
// the id of the CompressType it was written with, and the data so compressed. A chunk that outgrows its
// sectors is written again at the end of the file. All file work holds the RegionFileCache lock.
package net.minecraft.server.v1_8_R3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.tallatec.imanityspigot.biome.CompressType;

public class RegionFile {

    private static final int SECTOR = 4096;

    private final File file;
    private RandomAccessFile data;

    public RegionFile(File file) {
        this.file = file;
    }

    /** The chunk's data, read through the compression it was written with; null if the chunk is not there. */
    public DataInputStream getInputStream(int x, int z) throws IOException {
        byte[] chunk;
        int type;
        synchronized (RegionFileCache.class) {
            RandomAccessFile data = open();
            data.seek(4L * (x & 31 | (z & 31) << 5));
            int offset = data.readInt();
            if (offset == 0) {
                return null;
            }
            data.seek((long) (offset >>> 8) * SECTOR);
            chunk = new byte[data.readInt() - 1];
            type = data.readByte();
            data.readFully(chunk);
        }
        CompressType compressType = CompressType.fromId(type);
        if (compressType == null) {
            throw new IOException("Unknown compression type " + type);
        }
        return new DataInputStream(compressType.wrapInput(new ByteArrayInputStream(chunk)));
    }

    /** Whether the chunk was written to the file; a file not made yet holds none. */
    public boolean chunkExists(int x, int z) throws IOException {
        synchronized (RegionFileCache.class) {
            if (data == null && !file.exists()) {
                return false;
            }
            RandomAccessFile data = open();
            data.seek(4L * (x & 31 | (z & 31) << 5));
            return data.readInt() != 0;
        }
    }

    /** A stream that compresses with the configured CompressType; closed, it writes the chunk. */
    public DataOutputStream getOutputStream(int x, int z) throws IOException {
        CompressType type = CompressType.getConfigured();
        return new DataOutputStream(type.wrapOutput(new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                writeChunk(x, z, type.getId(), buf, count);
            }
        }));
    }

    private void writeChunk(int x, int z, int type, byte[] chunk, int length) throws IOException {
        synchronized (RegionFileCache.class) {
            RandomAccessFile data = open();
            int index = 4 * (x & 31 | (z & 31) << 5);
            data.seek(index);
            int offset = data.readInt();
            int sectors = (length + 5 + SECTOR - 1) / SECTOR;
            int sector = (offset & 255) >= sectors ? offset >>> 8 : (int) ((data.length() + SECTOR - 1) / SECTOR);
            data.seek((long) sector * SECTOR);
            data.writeInt(length + 1);
            data.writeByte(type);
            data.write(chunk, 0, length);
            data.setLength(Math.max(data.length(), (long) (sector + sectors) * SECTOR));
            data.seek(index);
            data.writeInt(sector << 8 | sectors);
            data.seek(SECTOR + index);
            data.writeInt((int) (System.currentTimeMillis() / 1000L));
        }
    }

    private RandomAccessFile open() throws IOException {
        if (data == null) {
            file.getParentFile().mkdirs();
            data = new RandomAccessFile(file, "rw");
            if (data.length() < 2 * SECTOR) {
                data.setLength(2 * SECTOR);
            }
        }
        return data;
    }

    public void close() throws IOException {
        synchronized (RegionFileCache.class) {
            if (data != null) {
                data.close();
                data = null;
            }
        }
    }
}
