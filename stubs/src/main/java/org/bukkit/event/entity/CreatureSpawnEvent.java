// Stand-in for the host's CreatureSpawnEvent: only its spawn reasons are used.
package org.bukkit.event.entity;

public final class CreatureSpawnEvent {

    private CreatureSpawnEvent() {
    }

    public enum SpawnReason {
        NATURAL, CHUNK_GEN, SPAWNER, CUSTOM, DEFAULT
    }
}
