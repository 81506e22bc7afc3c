/*
 * Reads and writes the v2 "advanced" JSON knockback format, which keeps one classic base
 * behaviour, one hit-delay behaviour and one potion projectile behaviour under the keys "base",
 * "hitDelay" and "pot". canDecode picks a JSON object by its "type" value alone, and decode then
 * fills the given Knockback through KnockbackBuilder from flat snake_case properties. canEncode
 * accepts only a knockback that has exactly this three-behaviour shape. encode depends on that
 * check, because it casts each behaviour without testing it and writes the same flat property
 * names back, together with "type": "advanced".
 */
package dev.tallatec.knockback.api.format.v2;

import com.google.gson.JsonObject;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackBuilder;
import dev.tallatec.knockback.api.ProjectileType;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourClassic;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourHitDelay;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourProjectile;
import dev.tallatec.knockback.api.format.FormatHandler;

/**
 * Handles the v2 Advanced knockback format.
 *
 */
public class V2AdvancedFormatHandler implements FormatHandler {

    /**
     * The handler has no fields, so this one shared instance serves every call.
     */
    public static final V2AdvancedFormatHandler INSTANCE = new V2AdvancedFormatHandler();

    @Override
    public boolean canDecode(final JsonObject jsonObject) {
        // Only the "type" value is checked here; the other properties are needed only later, when
        // decode reads them.
        return jsonObject.has("type") && jsonObject.get("type").getAsString().equals("advanced");
    }

    @Override
    public boolean canEncode(final Knockback knockback) {
        // Each key must hold the exact class that encode casts it to, so a true result here means
        // encode's casts cannot fail.
        if (!(knockback.getBehaviour("base") instanceof KnockbackBehaviourClassic)) return false;
        if (!(knockback.getBehaviour("hitDelay") instanceof KnockbackBehaviourHitDelay)) return false;
        KnockbackBehaviour behaviour = knockback.getBehaviour("pot");
        if (!(behaviour instanceof KnockbackBehaviourProjectile)) return false;
        final KnockbackBehaviourProjectile potion = (KnockbackBehaviourProjectile) behaviour;
        // decode always sets POTION and encode writes no projectile type, so a projectile of any
        // other type would not come back the same after a round trip and is refused.
        final ProjectileType type = potion.getType().getValue(ProjectileType.class);
        if (type != ProjectileType.POTION) return false;
        // encode writes only these three behaviours, so a knockback with any extra behaviour would
        // lose it and is refused.
        return knockback.getBehaviours().size() == 3;
    }

    @Override
    public boolean decode(final Knockback knockback, final JsonObject jsonObject) {
        // The builder writes into the knockback it is given, and each lambda configures the
        // behaviour created under that key with the given type id. Every property read here must
        // be present, because JsonObject.get returns null for a missing key and the getAs call
        // then throws. In that case decode ends with an exception and does not return false.
        // Gson's getAsFloat and getAsBoolean also parse string primitives, which is the form
        // encode writes.
        new KnockbackBuilder(knockback)
                .name(jsonObject.get("name").getAsString())
                .behaviour("base", "classic", (KnockbackBehaviourClassic behaviour) -> {
                    behaviour.getHorizontal().set(jsonObject.get("horizontal").getAsFloat());
                    behaviour.getVertical().set(jsonObject.get("vertical").getAsFloat());

                    behaviour.getSprintHorizontal().set(jsonObject.get("wtap_hori").getAsFloat());
                    behaviour.getSprintVertical().set(jsonObject.get("wtap_vert").getAsFloat());

                    behaviour.getShouldInheritHorizontal().set(jsonObject.get("should_inherit_horizontal").getAsBoolean());
                    behaviour.getShouldInheritVertical().set(jsonObject.get("should_inherit_vertical").getAsBoolean());
                    behaviour.getInheritHorizontal().set(jsonObject.get("inherit_hori").getAsFloat());
                    behaviour.getInheritVertical().set(jsonObject.get("inherit_vert").getAsFloat());

                    behaviour.getGroundHorizontal().set(jsonObject.get("ground_hori").getAsFloat());
                    behaviour.getGroundVertical().set(jsonObject.get("ground_vert").getAsFloat());

                    behaviour.getSprintSlowdownHorizontal().set(jsonObject.get("sprint_slowdown_hori").getAsFloat());
                    behaviour.getStopSprinting().set(jsonObject.get("sprint_stop").getAsBoolean());

                    behaviour.getRodHorizontal().set(jsonObject.get("rod_hori").getAsFloat());
                    behaviour.getRodVertical().set(jsonObject.get("rod_vert").getAsFloat());

                    behaviour.getBowHorizontal().set(jsonObject.get("bow_hori").getAsFloat());
                    behaviour.getBowVertical().set(jsonObject.get("bow_vert").getAsFloat());

                    behaviour.getShouldLimitYDifferent().set(jsonObject.get("should_limit_y_different").getAsBoolean());
                    behaviour.getYDifferentLimit().set(jsonObject.get("y_different_limit").getAsFloat());
                    behaviour.getVerticalLimit().set(jsonObject.get("vertical_limit").getAsFloat());

                    behaviour.getFriction().set(jsonObject.get("friction").getAsFloat());

                    behaviour.getComboMode().set(jsonObject.get("combo_mode").getAsBoolean());
                    behaviour.getComboHeight().set(jsonObject.get("combo_height").getAsFloat());
                    behaviour.getComboVertical().set(jsonObject.get("combo_vertical").getAsFloat());
                    behaviour.getComboDamageTicks().set(jsonObject.get("combo_damage_ticks").getAsFloat());
                })
                .behaviour("hitDelay", "hitDelay", (KnockbackBehaviourHitDelay behaviour) -> {
                    // Gson's getAsInt parses a string primitive with Integer.parseInt, so a stored
                    // value such as "20" is read back as the int 20.
                    int hitDelay = jsonObject.get("hit_delay").getAsInt();
                    behaviour.getHitDelay().set(hitDelay);
                    // A delay of exactly 20 also switches the behaviour off. The enabled flag
                    // itself is never encoded, so only the value 20 in "hit_delay" carries the off
                    // state across a round trip.
                    if (hitDelay == 20) {
                        behaviour.setEnabled(false);
                    }
                })
                .behaviour("pot", "projectile", (KnockbackBehaviourProjectile behaviour) -> {
                    // The type is set here and not read from JSON, which matches canEncode's
                    // POTION requirement.
                    behaviour.getType().set(ProjectileType.POTION);
                    behaviour.getFallSpeed().set(jsonObject.get("pot_fall_speed").getAsFloat());
                    behaviour.getOffset().set(jsonObject.get("pot_offset").getAsFloat());
                    behaviour.getThrowSpeedMultiplier().set(jsonObject.get("pot_throw_multiplier").getAsFloat());
                });
        return true;
    }

    @Override
    public JsonObject encode(final Knockback knockback) {
        // The caller must check canEncode first, because the casts below throw ClassCastException
        // for a knockback of a different shape.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", knockback.getName());
        // Writing "advanced" lets canDecode pick this handler when the output is read back.
        jsonObject.addProperty("type", "advanced");

        final KnockbackBehaviourClassic base = (KnockbackBehaviourClassic) knockback.getBehaviour("base");

        // Every value is stored as the string from getValueAsString, not as a JSON number or
        // boolean, and decode's getAs calls parse these strings back.
        jsonObject.addProperty("horizontal", base.getHorizontal().getValueAsString());
        jsonObject.addProperty("vertical", base.getVertical().getValueAsString());

        jsonObject.addProperty("wtap_hori", base.getSprintHorizontal().getValueAsString());
        jsonObject.addProperty("wtap_vert", base.getSprintVertical().getValueAsString());

        jsonObject.addProperty("should_inherit_horizontal", base.getShouldInheritHorizontal().getValueAsString());
        jsonObject.addProperty("should_inherit_vertical", base.getShouldInheritVertical().getValueAsString());
        jsonObject.addProperty("inherit_hori", base.getInheritHorizontal().getValueAsString());
        jsonObject.addProperty("inherit_vert", base.getInheritVertical().getValueAsString());

        jsonObject.addProperty("ground_hori", base.getGroundHorizontal().getValueAsString());
        jsonObject.addProperty("ground_vert", base.getGroundVertical().getValueAsString());

        jsonObject.addProperty("sprint_slowdown_hori", base.getSprintSlowdownHorizontal().getValueAsString());
        jsonObject.addProperty("sprint_stop", base.getStopSprinting().getValueAsString());

        jsonObject.addProperty("rod_hori", base.getRodHorizontal().getValueAsString());
        jsonObject.addProperty("rod_vert", base.getRodVertical().getValueAsString());

        jsonObject.addProperty("bow_hori", base.getBowHorizontal().getValueAsString());
        jsonObject.addProperty("bow_vert", base.getBowVertical().getValueAsString());

        jsonObject.addProperty("should_limit_y_different", base.getShouldLimitYDifferent().getValueAsString());
        jsonObject.addProperty("y_different_limit", base.getYDifferentLimit().getValueAsString());
        jsonObject.addProperty("vertical_limit", base.getVerticalLimit().getValueAsString());

        jsonObject.addProperty("friction", base.getFriction().getValueAsString());

        jsonObject.addProperty("combo_mode", base.getComboMode().getValueAsString());
        jsonObject.addProperty("combo_height", base.getComboHeight().getValueAsString());
        jsonObject.addProperty("combo_vertical", base.getComboVertical().getValueAsString());
        jsonObject.addProperty("combo_damage_ticks", base.getComboDamageTicks().getValueAsString());

        // This key is written under the same name that decode reads ("hit_delay"), so the delay
        // survives a round trip.
        final KnockbackBehaviourHitDelay hitDelay = (KnockbackBehaviourHitDelay) knockback.getBehaviour("hitDelay");
        jsonObject.addProperty("hit_delay", hitDelay.getHitDelay().getValueAsString());

        final KnockbackBehaviourProjectile potion = (KnockbackBehaviourProjectile) knockback.getBehaviour("pot");
        // These names match decode's "pot_" keys, which are not the "potion_" names used by the
        // enhanced format.
        jsonObject.addProperty("pot_fall_speed", potion.getFallSpeed().getValueAsString());
        jsonObject.addProperty("pot_offset", potion.getOffset().getValueAsString());
        jsonObject.addProperty("pot_throw_multiplier", potion.getThrowSpeedMultiplier().getValueAsString());

        return jsonObject;
    }

}
