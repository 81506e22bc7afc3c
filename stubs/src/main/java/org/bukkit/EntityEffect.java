// Stand-in for the host's EntityEffect (entity status effects).
package org.bukkit;

public enum EntityEffect {
    HURT((byte) 2), DEATH((byte) 3);

    private final byte data;

    EntityEffect(byte data) {
        this.data = data;
    }

    public byte getData() {
        return data;
    }
}
