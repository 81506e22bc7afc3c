/*
 * Scales a number by the Speed potion level of the player whose movement matters: the attacker
 * when the damage source is a player, otherwise the entity itself. An optional sprint requirement
 * returns the value unchanged when that player is not sprinting.
 */
package dev.tallatec.knockback.api.value;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class KnockbackValueModifierSpeed extends KnockbackValueModifier<Number> {

    private final KnockbackValue<Double> multiply = createValue("multiply", "&eMultiply by", new String[] {
            "&7Multiply the value with this value each speed level"
    }, 1.15D);

    private final KnockbackValue<Boolean> requireSprinting = createValue("requireSprinting", "&bRequired Sprinting", new String[] {
            "&7Only apply the value when sprinting"
    }, true);

    @Override
    public Class[] supportedTypes() {
        return new Class[] {
                Number.class
        };
    }

    @Override
    public Number modify(ValueInfo valueInfo, Number previousVal) {
        Player entity = (Player) valueInfo.getEntity().getBukkitEntity();
        if(valueInfo.getDamageSource() instanceof Player) {
            entity = (Player) valueInfo.getDamageSource();
        }

        if(requireSprinting.value(valueInfo) && !entity.isSprinting()) {
            return previousVal;
        }

        // -1 marks that no Speed effect was found; the amplifier is zero-based, so amplifier 0
        // means level 1.
        int speedLevel = -1;

        // Only the first Speed effect found is counted.
        for(PotionEffect potion : entity.getActivePotionEffects()) {
            if(potion.getType().equals(PotionEffectType.SPEED)){
                speedLevel = potion.getAmplifier() + 1;
                break;
            }
        }

        if(speedLevel > 0) {
            // Growth is linear per level, not compounded: multiply 1.15 at level 2 gives 1 + 0.15
            // × 2 = 1.30.
            return KnockbackValueConverters.convertToCorrectNumber(previousVal.doubleValue() *
                            (1 + ((multiply.value(valueInfo) - 1) * speedLevel))
                    , previousVal);
        }
        return previousVal;
    }
}
