// Stand-in for the host's Block: a block type with its id, name, material, light and the states its
// properties give (at most 16, the legacy data values). Blocks are looked up by id, by name (the
// names of Blocks, as Bukkit's Material names them) and by combined id (id << 4 | data).
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Block {

    private static final Block[] BY_ID = new Block[256];
    private static final Map<String, Block> BY_NAME = new HashMap<>();

    public final Material material;
    private final int id;
    private final String name;
    private final IBlockState<?>[] states;
    private final IBlockData[] datas;
    private int lightOpacity;
    private int lightEmission;

    public Block(int id, String name, Material material, IBlockState<?>... states) {
        this.id = id;
        this.name = name;
        this.material = material;
        this.states = states;
        int count = 1;
        for (IBlockState<?> state : states) {
            count *= state.getValues().size();
        }
        this.datas = new IBlockData[count];
        for (int data = 0; data < count; data++) {
            Comparable<?>[] values = new Comparable<?>[states.length];
            for (int i = 0, rest = data; i < states.length; rest /= states[i].getValues().size(), i++) {
                values[i] = states[i].getValues().get(rest % states[i].getValues().size());
            }
            datas[data] = new IBlockData(this, data, values);
        }
        this.lightOpacity = material.isSolid() && material != Material.LEAVES ? 255 : 0;
        BY_ID[id] = this;
        BY_NAME.put(name, this);
    }

    /** Sets how much light the block takes (255: none passes) and how much it gives. */
    Block light(int opacity, int emission) {
        this.lightOpacity = opacity;
        this.lightEmission = emission;
        return this;
    }

    public static Block getById(int id) {
        return BY_ID[id & 255];
    }

    public static Block getByName(String name) {
        return BY_NAME.get(name);
    }

    public static int getCombinedId(IBlockData data) {
        return data.getBlock().id << 4 | data.getData();
    }

    public static IBlockData getByCombinedId(int combinedId) {
        Block block = getById(combinedId >> 4);
        return block == null ? Blocks.AIR.getBlockData() : block.fromLegacyData(combinedId & 15);
    }

    public int getId() {
        return id;
    }

    public static int getId(Block block) {
        return block.id;
    }

    public String getName() {
        return name;
    }

    public Material getMaterial() {
        return material;
    }

    public IBlockData getBlockData() {
        return datas[0];
    }

    public IBlockData fromLegacyData(int data) {
        return datas[data >= 0 && data < datas.length ? data : 0];
    }

    public int toLegacyData(IBlockData data) {
        return data.getData();
    }

    /** A random tick of the block: the stand-in's blocks do nothing on it. */
    public void randomTick(World world, BlockPosition position, IBlockData data, Random random) {
    }

    public boolean isTileEntity() {
        return this instanceof IContainer;
    }

    /** Whether it is an opaque full cube. */
    public boolean c() {
        return lightOpacity == 255;
    }

    /** Whether it is a full block, which features leave in place. */
    public boolean o() {
        return c();
    }

    /** The light it gives. */
    public int r() {
        return lightEmission;
    }

    public int getLightOpacity() {
        return lightOpacity;
    }

    /** The redstone power it gives towards side: none of the stand-in's blocks gives any. */
    public int b(IBlockAccess access, BlockPosition position, IBlockData data, EnumDirection side) {
        return 0;
    }

    /** The redstone power it gives the block on side of it (a redstone block gives full power). */
    public int a(IBlockAccess access, BlockPosition position, IBlockData data, EnumDirection side) {
        return isPowerSource() ? 15 : 0;
    }

    public boolean isPowerSource() {
        return this == Blocks.REDSTONE_BLOCK;
    }

    public boolean isOccluding() {
        return c();
    }

    /** Whether it is a normal cube. */
    public boolean u() {
        return c();
    }

    public boolean canPlace(World world, BlockPosition position) {
        return true;
    }

    /** It was placed. */
    public void onPlace(World world, BlockPosition position, IBlockData data) {
    }

    /** It was replaced. */
    public void remove(World world, BlockPosition position, IBlockData data) {
    }

    /** A neighbour of it changed. */
    public void doPhysics(World world, BlockPosition position, IBlockData data, Block neighbour) {
    }

    /** Drops it as an item: the stand-in's blocks drop nothing. */
    public void b(World world, BlockPosition position, IBlockData data, int fortune) {
    }

    /** Its hardness, step sound, name and statistics, as the host sets them: the stand-in keeps none. */
    protected Block c(float hardness) {
        return this;
    }

    protected Block a(StepSound sound) {
        return this;
    }

    protected Block c(String name) {
        return this;
    }

    protected Block K() {
        return this;
    }

    public static final StepSound e = new StepSound();

    public static class StepSound {
    }

    IBlockState<?> stateAt(int index) {
        return states[index];
    }

    int indexOf(IBlockState<?> state) {
        int index = Arrays.asList(states).indexOf(state);
        if (index < 0) {
            throw new IllegalArgumentException(name + " has no property " + state.getName());
        }
        return index;
    }

    IBlockData getState(Comparable<?>[] values) {
        int data = 0;
        for (int i = states.length - 1; i >= 0; i--) {
            data = data * states[i].getValues().size() + states[i].getValues().indexOf(values[i]);
        }
        return datas[data];
    }

    @Override
    public String toString() {
        return name;
    }
}
