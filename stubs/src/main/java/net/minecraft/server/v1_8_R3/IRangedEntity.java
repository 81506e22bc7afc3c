// Stand-in for the host's IRangedEntity: a mob that attacks from afar.
package net.minecraft.server.v1_8_R3;

public interface IRangedEntity {

    /** The ranged attack on the target with that power (0 to 1). */
    void a(EntityLiving target, float power);
}
