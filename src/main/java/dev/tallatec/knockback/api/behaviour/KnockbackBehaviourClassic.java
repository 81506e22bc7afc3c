/*
 * Computes a hit's full knockback from configurable values: it picks the base strengths by what
 * hit (fishing hook, arrow or anything else), scales them on ground, lets combo mode and the
 * height limit replace the vertical part, then applies the base knockback and the sprint and
 * weapon extra knockback from KnockbackBehaviour. On each axis the victim keeps either a fixed
 * part of its motion or its motion divided by friction. Combo mode also sets the victim's hit
 * delay, so this behaviour acts beyond the velocity it changes.
 */
package dev.tallatec.knockback.api.behaviour;

import dev.tallatec.knockback.api.KnockbackEntity;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.api.value.ValueInfo;

import lombok.Getter;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.util.Vector;

/**
 * The V2 advanced knockback system (defaults: vanilla)
 */
@Getter
public class KnockbackBehaviourClassic extends KnockbackBehaviour {

    private final KnockbackValue<Number> horizontal = createValue("horizontal", "&aHorizontal", new String[]{
            "&7Horizontal knockback of a hit"
    }, 0.4D);

    private final KnockbackValue<Number> vertical = createValue("vertical", "&aVertical", new String[]{
            "&7Vertical knockback of a hit"
    }, 0.4D);

    private final KnockbackValue<Number> sprintHorizontal = createValue("sprintHorizontal", "&aSprint Horizontal", new String[]{
            "&7Extra horizontal knockback when the attacker sprints"
    }, 0.5D);

    private final KnockbackValue<Number> sprintVertical = createValue("sprintVertical", "&aSprint Vertical", new String[]{
            "&7Extra vertical knockback when the attacker sprints"
    }, 0.1D);

    private final KnockbackValue<Boolean> shouldInheritHorizontal = createValue("shouldInheritHorizontal", "&bInherit Horizontal", new String[]{
            "&7Keep the part below of the victim's horizontal motion, instead of dividing it by friction"
    }, true);

    private final KnockbackValue<Boolean> shouldInheritVertical = createValue("shouldInheritVertical", "&bInherit Vertical", new String[]{
            "&7Keep the part below of the victim's vertical motion, instead of dividing it by friction"
    }, true);

    private final KnockbackValue<Number> inheritHorizontal = createValue("inheritHorizontal", "&aInherited Horizontal", new String[]{
            "&7Part of the horizontal motion that is kept"
    }, 0.5D);

    private final KnockbackValue<Number> inheritVertical = createValue("inheritVertical", "&aInherited Vertical", new String[]{
            "&7Part of the vertical motion that is kept"
    }, 0.5D);

    private final KnockbackValue<Number> groundHorizontal = createValue("groundHorizontal", "&aGround Horizontal", new String[]{
            "&7Horizontal multiplier when the victim is on ground"
    }, 1.0D);

    private final KnockbackValue<Number> groundVertical = createValue("groundVertical", "&aGround Vertical", new String[]{
            "&7Vertical multiplier when the victim is on ground"
    }, 1.0D);

    private final KnockbackValue<Number> sprintSlowdownHorizontal = createValue("sprintSlowdownHorizontal", "&aSprint Slowdown", new String[]{
            "&7Attacker motion multiplier after a sprint hit"
    }, 0.6D);

    private final KnockbackValue<Boolean> stopSprinting = createValue("stopSprinting", "&bStop Sprinting", new String[]{
            "&7Stop the attacker sprinting after a sprint hit"
    }, true);

    private final KnockbackValue<Number> rodHorizontal = createValue("rodHorizontal", "&aRod Horizontal", new String[]{
            "&7Horizontal knockback of a fishing rod"
    }, 0.4D);

    private final KnockbackValue<Number> rodVertical = createValue("rodVertical", "&aRod Vertical", new String[]{
            "&7Vertical knockback of a fishing rod"
    }, 0.4D);

    private final KnockbackValue<Number> bowHorizontal = createValue("bowHorizontal", "&aBow Horizontal", new String[]{
            "&7Horizontal knockback of an arrow"
    }, 0.4D);

    private final KnockbackValue<Number> bowVertical = createValue("bowVertical", "&aBow Vertical", new String[]{
            "&7Vertical knockback of an arrow"
    }, 0.4D);

    private final KnockbackValue<Boolean> shouldLimitYDifferent = createValue("shouldLimitYDifferent", "&bLimit Height Difference", new String[]{
            "&7No vertical knockback while the victim is higher than the attacker by more than the limit below"
    }, false);

    /**
     * Compared with the victim's height above the attacker; with the default 0.0, any victim
     * standing higher loses its vertical knockback once the flag is on.
     */
    private final KnockbackValue<Number> yDifferentLimit = createValue("yDifferentLimit", "&aHeight Difference Limit", new String[]{
            "&7Height difference above which vertical knockback is limited"
    }, 0.0D);

    private final KnockbackValue<Number> verticalLimit = createValue("verticalLimit", "&aVertical Limit", new String[]{
            "&7Highest vertical motion of the base knockback, before the sprint knockback"
    }, 0.4D);

    private final KnockbackValue<Number> friction = createValue("friction", "&aFriction", new String[]{
            "&7The victim motion is divided by this before the knockback is added"
    }, 2.0D);

    private final KnockbackValue<Boolean> comboMode = createValue("comboMode", "&bCombo Mode", new String[]{
            "&7Use the combo values below"
    }, false);

    private final KnockbackValue<Number> comboHeight = createValue("comboHeight", "&aCombo Height", new String[]{
            "&7Height above the attacker from which the combo vertical applies"
    }, 0.0D);

    private final KnockbackValue<Number> comboVertical = createValue("comboVertical", "&aCombo Vertical", new String[]{
            "&7Vertical knockback in combo mode"
    }, 0.0D);

    /**
     * Cast to int before use, so 20.9 gives a delay of 20 ticks.
     */
    private final KnockbackValue<Number> comboDamageTicks = createValue("comboDamageTicks", "&aCombo Damage Ticks", new String[]{
            "&7Hit delay in combo mode"
    }, 20.0D);

    @Override
    public void onHit(ValueInfo info, KnockbackEntity attacker, int level, Vector velocity) {
        KnockbackEntity victim = info.getEntity();
        Entity source = info.getDamageSource();
        // A fishing hook or an arrow uses its own pair of values; any other source, including the
        // attacker itself, uses horizontal and vertical.
        double horizontal = number(source instanceof FishHook ? rodHorizontal : source instanceof Arrow ? bowHorizontal : this.horizontal, info);
        double vertical = number(source instanceof FishHook ? rodVertical : source instanceof Arrow ? bowVertical : this.vertical, info);
        // Applied after the source choice, so rod and bow strengths are scaled on ground too.
        if (victim.isOnGround()) {
            horizontal *= number(groundHorizontal, info);
            vertical *= number(groundVertical, info);
        }
        // Positive when the victim stands higher than the attacker; for a projectile this still
        // measures from the attacker, not from the projectile.
        double height = victim.getLocation().getY() - attacker.getLocation().getY();
        if (comboMode.value(info)) {
            // Set on every hit while combo mode is on, whatever the height.
            victim.setHitDelay((int) number(comboDamageTicks, info));
            if (height > number(comboHeight, info)) {
                vertical = number(comboVertical, info);
            }
        }
        // Checked after combo mode, so it overrides comboVertical: a victim above both limits gets
        // no vertical knockback.
        if (shouldLimitYDifferent.value(info) && height > number(yDifferentLimit, info)) {
            vertical = 0.0D;
        }
        // With the default friction of 2, keep is 0.5; it is used for an axis only when that
        // axis's inherit flag is off.
        double keep = 1.0D / number(friction, info);
        // Example with the defaults: a still victim one block east of the attacker gets X = 0 ×
        // 0.5 + 1 × 0.4 = 0.4 and Y = min(0 × 0.5 + 0.4, 0.4) = 0.4.
        knockback(velocity, info, attacker, shouldInheritHorizontal.value(info) ? number(inheritHorizontal, info) : keep,
                shouldInheritVertical.value(info) ? number(inheritVertical, info) : keep, horizontal, vertical, number(verticalLimit, info));
        // Runs after the base knockback, so verticalLimit does not cap it: a sprinting player
        // attacker with no Knockback weapon adds 0.5 along its look and 0.1 up, raising Y to 0.5,
        // and then its own horizontal motion is multiplied by 0.6.
        extraKnockback(velocity, info, attacker, level, number(sprintHorizontal, info), number(sprintVertical, info),
                number(sprintSlowdownHorizontal, info), stopSprinting.value(info));
    }
}
