// Stand-in for the host's NBTTagList: a list of compounds, with its binary form.
package net.minecraft.server.v1_8_R3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NBTTagList {

    private final List<NBTTagCompound> list = new ArrayList<>();

    public void add(NBTTagCompound compound) {
        list.add(compound);
    }

    public NBTTagCompound get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    void writePayload(DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeInt(list.size());
        for (NBTTagCompound compound : list) {
            compound.writePayload(out);
        }
    }

    static NBTTagList readPayload(DataInput in) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        if (type != 10 && size > 0) {
            throw new IOException("Only lists of compounds are read, not of type " + type);
        }
        NBTTagList list = new NBTTagList();
        for (int i = 0; i < size; i++) {
            list.add(NBTTagCompound.readPayload(in));
        }
        return list;
    }
}
