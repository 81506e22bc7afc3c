// Stand-in for the host's NBTCompressedStreamTools: a compound written to and read from a gzipped stream
// in the NBT binary form (each value its type, name and payload; ints, longs, doubles, byte arrays, strings,
// lists, compounds and int arrays), or to and from a plain data stream (a chunk in its region file).
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NBTCompressedStreamTools {

    public static NBTTagCompound a(InputStream in) throws IOException {
        return a(new DataInputStream(new GZIPInputStream(in)));
    }

    public static void a(NBTTagCompound tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out));
        a(tag, (DataOutput) data);
        data.close();
    }

    public static NBTTagCompound a(DataInputStream in) throws IOException {
        if (in.readByte() != 10) {
            throw new IOException("Root tag must be a compound");
        }
        in.readUTF();
        return (NBTTagCompound) read(in, 10);
    }

    public static void a(NBTTagCompound tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        write(out, tag);
    }

    private static int type(Object value) {
        // Each value's type here comes from its Java class, and anything unmatched falls back to
        // 11, the int array; the game instead asks each tag for its own type id.
        return value instanceof Integer ? 3 : value instanceof Long ? 4 : value instanceof Double ? 6 : value instanceof byte[] ? 7
                : value instanceof String ? 8 : value instanceof NBTTagList ? 9 : value instanceof NBTTagCompound ? 10 : 11;
    }

    private static void write(DataOutput out, Object value) throws IOException {
        switch (type(value)) {
            case 3:
                out.writeInt((Integer) value);
                break;
            case 4:
                out.writeLong((Long) value);
                break;
            case 6:
                out.writeDouble((Double) value);
                break;
            case 7:
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
                break;
            case 8:
                out.writeUTF((String) value);
                break;
            case 9:
                NBTTagList list = (NBTTagList) value;
                out.writeByte(list.list.isEmpty() ? 0 : type(list.list.get(0)));
                out.writeInt(list.list.size());
                for (NBTBase element : list.list) {
                    write(out, element);
                }
                break;
            case 10:
                for (Map.Entry<String, Object> entry : ((NBTTagCompound) value).values.entrySet()) {
                    out.writeByte(type(entry.getValue()));
                    out.writeUTF(entry.getKey());
                    write(out, entry.getValue());
                }
                out.writeByte(0);
                break;
            default:
                int[] ints = ((NBTTagIntArray) value).data;
                out.writeInt(ints.length);
                for (int i : ints) {
                    out.writeInt(i);
                }
        }
    }

    private static Object read(DataInput in, int type) throws IOException {
        // Types 1, 2 and 5 (byte, short and float) end in the IOException below in this stub,
        // unlike the game, which reads them as tags.
        switch (type) {
            case 3:
                return in.readInt();
            case 4:
                return in.readLong();
            case 6:
                return in.readDouble();
            case 7:
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return bytes;
            case 8:
                return in.readUTF();
            case 9:
                int elementType = in.readByte();
                NBTTagList list = new NBTTagList();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add((NBTBase) read(in, elementType));
                }
                return list;
            case 10:
                NBTTagCompound compound = new NBTTagCompound();
                for (int valueType = in.readByte(); valueType != 0; valueType = in.readByte()) {
                    String key = in.readUTF();
                    compound.values.put(key, read(in, valueType));
                }
                return compound;
            case 11:
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) {
                    ints[i] = in.readInt();
                }
                return new NBTTagIntArray(ints);
            default:
                throw new IOException("NBT type " + type + " is not one the stand-in writes");
        }
    }
}
