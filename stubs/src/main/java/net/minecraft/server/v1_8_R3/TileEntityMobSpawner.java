// Stand-in for the host's TileEntityMobSpawner: the kind of mob it spawns.
package net.minecraft.server.v1_8_R3;

import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public class TileEntityMobSpawner extends TileEntity {

    private String mobName = "Pig";

    public void setMobName(String mobName) {
        this.mobName = mobName;
    }

    public String getMobName() {
        return mobName;
    }

    @Override
    public void a(NBTTagCompound tag) {
        if (tag.hasKey("EntityId")) {
            mobName = tag.getString("EntityId");
        }
    }

    /**
     * Writes only id and EntityId here; the host's also saves the position and spawn delays.
     */
    @Override
    public void b(NBTTagCompound tag) {
        tag.setString("id", "MobSpawner");
        tag.setString("EntityId", mobName);
    }

    @Override
    public String toString() {
        return "MobSpawner(" + mobName + ")";
    }

    @Override
    public ChunkAnalyse.TileEntityType getType() {
        return ChunkAnalyse.TileEntityType.MOB_SPAWNER;
    }
}
