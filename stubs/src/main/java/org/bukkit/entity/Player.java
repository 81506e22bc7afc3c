// Stand-in for the host's Player: the members the project calls.
package org.bukkit.entity;

public interface Player extends HumanEntity {

    String getDisplayName();

    boolean isSprinting();
}
