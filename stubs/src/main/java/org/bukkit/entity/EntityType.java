// Stand-in for the host's EntityType: the entity kinds the project and the stand-in use.
package org.bukkit.entity;

public enum EntityType {
    PRIMED_TNT, PLAYER, ARROW, PIG, SHEEP, CHICKEN, COW, WITCH, GUARDIAN, SKELETON, UNKNOWN
}
