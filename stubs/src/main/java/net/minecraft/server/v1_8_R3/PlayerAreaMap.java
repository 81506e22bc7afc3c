// Stand-in for the host's map of the players by area: the players of a world near a position.
package net.minecraft.server.v1_8_R3;

import java.util.function.Consumer;

public class PlayerAreaMap {

    private final World world;

    public PlayerAreaMap(World world) {
        this.world = world;
    }

    /** Runs the action for each player within distance blocks of x, y, z (of x and z alone when horizontal). */
    public void forEachInArea(int x, int y, int z, int distance, boolean horizontal, Consumer<EntityPlayer> action) {
        for (EntityHuman human : world.players) {
            double dy = horizontal ? 0 : human.locY - y;
            if (human instanceof EntityPlayer && (human.locX - x) * (human.locX - x) + dy * dy + (human.locZ - z) * (human.locZ - z) <= (double) distance * distance) {
                action.accept((EntityPlayer) human);
            }
        }
    }
}
