package org.tallatec.imanityspigot.biome;

/**
 * A rectangle of cells at one layer's scale: its start cell (x, z) and its size.
 */
public record AreaBounds(int x, int z, int width, int height) {

    public int getX() {
        return this.x;
    }

    public int getZ() {
        return this.z;
    }

    public int getStartX() {
        return this.x;
    }

    public int getStartZ() {
        return this.z;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

}
