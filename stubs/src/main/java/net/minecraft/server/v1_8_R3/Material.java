// Stand-in for the host's Material: what a block is made of, as far as the project's code asks
// (solid, liquid, and the kinds it compares against).
package net.minecraft.server.v1_8_R3;

public class Material {

    public static final Material AIR = new Material(false, false);
    public static final Material STONE = new Material(true, false);
    public static final Material EARTH = new Material(true, false);
    public static final Material SAND = new Material(true, false);
    public static final Material WOOD = new Material(true, false);
    public static final Material ICE = new Material(true, false);
    public static final Material LEAVES = new Material(true, false);
    public static final Material PLANT = new Material(false, false);
    public static final Material REPLACEABLE_PLANT = new Material(false, false);
    /** Torches, ladders, rails, levers and buttons. */
    public static final Material ORIENTABLE = new Material(false, false);
    public static final Material SNOW_LAYER = new Material(false, false);
    public static final Material WATER = new Material(false, true);
    public static final Material LAVA = new Material(false, true);

    private final boolean solid;
    private final boolean liquid;

    private Material(boolean solid, boolean liquid) {
        this.solid = solid;
        this.liquid = liquid;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isLiquid() {
        return liquid;
    }

    /** Whether it blocks movement (solid). */
    public boolean isBuildable() {
        return solid;
    }
}
