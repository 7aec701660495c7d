/*
 * Katana weapon. On the server, a player's hit has a 30% chance of an extra hit worth half their
 * attack damage. Right-click stores an expiry game tick in the stack's custom data, gives a brief
 * Resistance, and starts a cooldown. isParrying reads that stored tick back to tell whether the
 * parry window is still open.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * [KATANA — THE FAST KILLER]
 * High swing speed. 30% chance to deal Swift Strike bonus damage.
 * Right-click to Parry: opens a 0.5s parry window and grants brief Resistance.
 */
public class Katana extends TestamentWeaponItem {

    /**
     * Public so that code outside this class can read the stored expiry tick.
     */
    public static final String PARRY_EXPIRY_KEY = "KatanaParry";

    public Katana() {
        super(5, -2.0f, 400, "tooltip.valrolix.testament.katana");
    }

    @Override
    public String getWeaponKey() { return "katana"; }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!attacker.level().isClientSide && attacker instanceof Player player) {
            // nextFloat is in [0, 1), so values below 0.30 give a 30% chance.
            if (attacker.level().random.nextFloat() < 0.30f) {
                // Uses the player's full attack damage attribute. For example, 8 attack damage
                // gives a 4-damage swift strike.
                float swiftDamage = (float)(player.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.5);
                // Clears the hurt cooldown from the normal hit so the extra hit is not ignored.
                target.invulnerableTime = 0;
                target.hurt(player.damageSources().playerAttack(player), swiftDamage);
            }
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The window runs from now to now + 10 inclusive, which is 11 game-time values given
            // the check in isParrying.
            long expiryTick = level.getGameTime() + 10; // 0.5s
            CustomData.update(DataComponents.CUSTOM_DATA, stack, t ->
                t.putLong(PARRY_EXPIRY_KEY, expiryTick));
            // Resistance lasts 10 ticks at amplifier 0 and is flagged non-ambient and not visible.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 10, 0, false, false));
        }
        // 160 ticks, set on both sides whether or not the parry was stored.
        player.getCooldowns().addCooldown(this, 160);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Returns true if the given stack is currently in parry window. */
    public static boolean isParrying(ItemStack stack, Level level) {
        if (stack.isEmpty()) return false;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null || !cd.contains(PARRY_EXPIRY_KEY)) return false;
        // The comparison is inclusive, so the expiry tick itself still counts as parrying. A stack
        // that was never used for a parry has no key and returns false above.
        return level.getGameTime() <= cd.getUnsafe().getLong(PARRY_EXPIRY_KEY);
    }
}
