/*
 * Reads and writes the v2 "enhanced" JSON knockback format, which keeps an enhanced base
 * behaviour, a hit-delay behaviour and a potion projectile behaviour under the keys "base",
 * "hitDelay" and "pot". canDecode selects a JSON object whose "type" is "enhanced", and decode
 * fills the given Knockback through KnockbackBuilder from flat properties. canEncode accepts only
 * a knockback of exactly this three-behaviour shape, and encode casts without checking, so it must
 * be called only after canEncode returns true.
 */
package dev.tallatec.knockback.api.format.v2;

import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackBuilder;
import dev.tallatec.knockback.api.ProjectileType;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourEnhanced;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourHitDelay;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourProjectile;
import dev.tallatec.knockback.api.format.FormatHandler;

/**
 * Handles the v2 enhanced knockback format.
 *
 */
public class V2EnhancedFormatHandler implements FormatHandler {

    /**
     * The handler has no state, so this single instance is shared by every caller.
     */
    public static final V2EnhancedFormatHandler INSTANCE = new V2EnhancedFormatHandler();

    @Override
    public boolean canDecode(final JsonObject jsonObject) {
        // Only "type" decides whether this handler applies, and the remaining keys are needed only
        // when decode reads them.
        return jsonObject.has("type") && jsonObject.get("type").getAsString().equals("enhanced");
    }

    @Override
    public boolean canEncode(final Knockback knockback) {
        // These instanceof checks match the casts in encode, so a true result means encode will
        // not throw ClassCastException.
        if (!(knockback.getBehaviour("base") instanceof KnockbackBehaviourEnhanced)) return false;
        if (!(knockback.getBehaviour("hitDelay") instanceof KnockbackBehaviourHitDelay)) return false;
        KnockbackBehaviour behaviour = knockback.getBehaviour("pot");
        if (!(behaviour instanceof KnockbackBehaviourProjectile)) return false;
        final KnockbackBehaviourProjectile potion = (KnockbackBehaviourProjectile) behaviour;
        // decode always sets POTION and encode writes no type, so any other projectile type is
        // refused because it would change on a round trip.
        final ProjectileType type = potion.getType().getValue(ProjectileType.class);
        if (type != ProjectileType.POTION) return false;
        // Only these three behaviours are written, so any extra one would be dropped and the
        // knockback is refused.
        return knockback.getBehaviours().size() == 3;
    }

    @Override
    public boolean decode(final Knockback knockback, final JsonObject jsonObject) {
        // Each property must be present, or JsonObject.get returns null and the getAs call throws
        // instead of decode returning false. String values written by encode are parsed by Gson's
        // getAsFloat and getAsBoolean.
        new KnockbackBuilder(knockback).name(jsonObject.get("name").getAsString()).behaviour("base", "enhanced", (KnockbackBehaviourEnhanced behaviour) -> {
            behaviour.getHorizontal().set(jsonObject.get("horizontal").getAsFloat());
            behaviour.getVertical().set(jsonObject.get("vertical").getAsFloat());

            behaviour.getAirHorizontal().set(jsonObject.get("air_horizontal").getAsFloat());
            behaviour.getAirVertical().set(jsonObject.get("air_vertical").getAsFloat());

            behaviour.getHorizontalLimit().set(jsonObject.get("horizontal_limit").getAsFloat());
            behaviour.getVerticalLimit().set(jsonObject.get("vertical_limit").getAsFloat());

            behaviour.getStopSprinting().set(jsonObject.get("stop_sprint").getAsBoolean());
            behaviour.getSprintingSlowdown().set(jsonObject.get("slowdown").getAsFloat());

            behaviour.getFriction().set(jsonObject.get("friction").getAsFloat());
        }).behaviour("hitDelay", "hitDelay", (KnockbackBehaviourHitDelay behaviour) -> {
            int hitDelay = jsonObject.get("hit_delay").getAsInt();
            behaviour.getHitDelay().set(hitDelay);
            // A delay of exactly 20 disables the behaviour. The enabled flag is not encoded, so
            // this value alone restores it on the next decode.
            if (hitDelay == 20) {
                behaviour.setEnabled(false);
            }
        }).behaviour("pot", "projectile", (KnockbackBehaviourProjectile behaviour) -> {
            behaviour.getType().set(ProjectileType.POTION);
            // The potion keys use the "potion_" prefix and "potion_off_set", which differ from the
            // advanced format's "pot_" keys. Both encode and decode must change together.
            behaviour.getFallSpeed().set(jsonObject.get("potion_fall_speed").getAsFloat());
            behaviour.getOffset().set(jsonObject.get("potion_off_set").getAsFloat());
            behaviour.getThrowSpeedMultiplier().set(jsonObject.get("potion_throw_multiplier").getAsFloat());
        });
        return true;
    }

    @Override
    public JsonObject encode(final Knockback knockback) {
        // Assumes canEncode returned true. Every value is written as the string from
        // getValueAsString, which decode's getAs calls parse back.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", knockback.getName());
        // This tag is what canDecode looks for when the output is read back.
        jsonObject.addProperty("type", "enhanced");

        final KnockbackBehaviourEnhanced behaviour = (KnockbackBehaviourEnhanced) knockback.getBehaviour("base");
        jsonObject.addProperty("horizontal", behaviour.getHorizontal().getValueAsString());
        jsonObject.addProperty("vertical", behaviour.getVertical().getValueAsString());
        jsonObject.addProperty("air_horizontal", behaviour.getAirHorizontal().getValueAsString());
        jsonObject.addProperty("air_vertical", behaviour.getAirVertical().getValueAsString());
        jsonObject.addProperty("horizontal_limit", behaviour.getHorizontalLimit().getValueAsString());
        jsonObject.addProperty("vertical_limit", behaviour.getVerticalLimit().getValueAsString());
        jsonObject.addProperty("friction", behaviour.getFriction().getValueAsString());
        jsonObject.addProperty("slowdown", behaviour.getSprintingSlowdown().getValueAsString());
        jsonObject.addProperty("stop_sprint", behaviour.getStopSprinting().getValueAsString());

        final KnockbackBehaviourHitDelay hitDelay = (KnockbackBehaviourHitDelay) knockback.getBehaviour("hitDelay");
        jsonObject.addProperty("hit_delay", hitDelay.getHitDelay().getValueAsString());

        final KnockbackBehaviourProjectile potion = (KnockbackBehaviourProjectile) knockback.getBehaviour("pot");
        jsonObject.addProperty("potion_fall_speed", potion.getFallSpeed().getValueAsString());
        jsonObject.addProperty("potion_off_set", potion.getOffset().getValueAsString());
        jsonObject.addProperty("potion_throw_multiplier", potion.getThrowSpeedMultiplier().getValueAsString());

        return jsonObject;
    }

}
