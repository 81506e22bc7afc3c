// Stand-in for the host's NBTTagList: a list of NBT values (here compounds).
package net.minecraft.server.v1_8_R3;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {

    final List<NBTBase> list = new ArrayList<>();

    public void add(NBTBase tag) {
        list.add(tag);
    }

    public int size() {
        return list.size();
    }

    /** The compound at the index, an empty one if that is no compound. */
    public NBTTagCompound get(int index) {
        return list.get(index) instanceof NBTTagCompound ? (NBTTagCompound) list.get(index) : new NBTTagCompound();
    }
}
