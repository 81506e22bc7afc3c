// Stand-in for the host's NBTTagCompound: named values (numbers, strings, byte and int arrays, compounds and
// lists of compounds) held in a map, with the binary form of the NBT format (tag ids 3, 4, 6, 7, 8, 9, 10, 11).
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    public void setDouble(String key, double value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setLong(String key, long value) {
        values.put(key, value);
    }

    public void setByteArray(String key, byte[] value) {
        values.put(key, value);
    }

    public void setIntArray(String key, int[] value) {
        values.put(key, value);
    }

    public void set(String key, NBTTagCompound value) {
        values.put(key, value);
    }

    public void set(String key, NBTTagList value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number ? ((Number) values.get(key)).intValue() : 0;
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Number ? ((Number) values.get(key)).doubleValue() : 0.0D;
    }

    public String getString(String key) {
        return values.get(key) instanceof String ? (String) values.get(key) : "";
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number ? ((Number) values.get(key)).longValue() : 0L;
    }

    public byte[] getByteArray(String key) {
        return values.get(key) instanceof byte[] ? (byte[]) values.get(key) : new byte[0];
    }

    public int[] getIntArray(String key) {
        return values.get(key) instanceof int[] ? (int[]) values.get(key) : new int[0];
    }

    public NBTTagCompound getCompound(String key) {
        return values.get(key) instanceof NBTTagCompound ? (NBTTagCompound) values.get(key) : new NBTTagCompound();
    }

    /** The list of compounds under the key (type 10 is the only kind the stand-in keeps). */
    public NBTTagList getList(String key, int type) {
        return values.get(key) instanceof NBTTagList ? (NBTTagList) values.get(key) : new NBTTagList();
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    /** Writes the compound as an unnamed root tag. */
    public void write(DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        writePayload(out);
    }

    public static NBTTagCompound read(DataInput in) throws IOException {
        if (in.readByte() != 10) {
            throw new IOException("Root tag must be a compound");
        }
        in.readUTF();
        return readPayload(in);
    }

    void writePayload(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            int type = value instanceof Integer ? 3 : value instanceof Long ? 4 : value instanceof Double ? 6
                    : value instanceof byte[] ? 7 : value instanceof String ? 8 : value instanceof NBTTagList ? 9 : value instanceof NBTTagCompound ? 10 : 11;
            out.writeByte(type);
            out.writeUTF(entry.getKey());
            switch (type) {
                case 3: out.writeInt((Integer) value); break;
                case 4: out.writeLong((Long) value); break;
                case 6: out.writeDouble((Double) value); break;
                case 7: out.writeInt(((byte[]) value).length); out.write((byte[]) value); break;
                case 8: out.writeUTF((String) value); break;
                case 9: ((NBTTagList) value).writePayload(out); break;
                case 10: ((NBTTagCompound) value).writePayload(out); break;
                default:
                    out.writeInt(((int[]) value).length);
                    for (int i : (int[]) value) {
                        out.writeInt(i);
                    }
            }
        }
        out.writeByte(0);
    }

    static NBTTagCompound readPayload(DataInput in) throws IOException {
        NBTTagCompound compound = new NBTTagCompound();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            switch (type) {
                case 3: compound.values.put(key, in.readInt()); break;
                case 4: compound.values.put(key, in.readLong()); break;
                case 6: compound.values.put(key, in.readDouble()); break;
                case 7:
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    compound.values.put(key, bytes);
                    break;
                case 8: compound.values.put(key, in.readUTF()); break;
                case 9: compound.values.put(key, NBTTagList.readPayload(in)); break;
                case 10: compound.values.put(key, readPayload(in)); break;
                case 11:
                    int[] ints = new int[in.readInt()];
                    for (int i = 0; i < ints.length; i++) {
                        ints[i] = in.readInt();
                    }
                    compound.values.put(key, ints);
                    break;
                default:
                    throw new IOException("Unknown tag type " + type);
            }
        }
        return compound;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
