/*
 * Implements a testament weapon that wears down the held item of whatever it strikes and, on use,
 * opens a brief parry window stored on the stack. use writes an expiry game time under
 * PARRY_EXPIRY_KEY on the server, and isParrying compares the current game time against it, so
 * both depend on the same key and clock. tryParryCounter wrecks the attacker's main-hand weapon
 * and does not check isParrying itself.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class SwordBreaker extends TestamentWeaponItem {

    public static final String PARRY_EXPIRY_KEY = "SBParryExpiry";

    public SwordBreaker() {
        super(3, -2.0f, 320, "tooltip.valrolix.testament.swordbreaker");
    }

    @Override
    public String getWeaponKey() {
        return "swordbreaker";
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        ItemStack targetHeld = target.getMainHandItem();
        // Empty hands and undamageable items are skipped; any other main-hand item loses 20
        // durability before the parent's hit handling runs.
        if (!targetHeld.isEmpty() && targetHeld.isDamageableItem()) {
            targetHeld.hurtAndBreak(20, target, EquipmentSlot.MAINHAND);
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // A use at game tick 1000 stores 1010, and because isParrying compares with <=, the
            // window covers ticks 1000 through 1010.
            CustomData.update(DataComponents.CUSTOM_DATA, stack,
                    t -> t.putLong(PARRY_EXPIRY_KEY,
                            level.getGameTime() + 10));
            player.addEffect(new MobEffectInstance(
                    MobEffects.DAMAGE_RESISTANCE, 10, 0, false, false));
        }
        player.getCooldowns().addCooldown(this, 160);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    public static boolean isParrying(ItemStack stack, Level level) {
        if (stack.isEmpty()) return false;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null || !cd.contains(PARRY_EXPIRY_KEY)) return false;
        return level.getGameTime() <= cd.getUnsafe().getLong(PARRY_EXPIRY_KEY);
    }

    public static boolean tryParryCounter(Player defender, LivingEntity attacker) {
        ItemStack attackerWeapon = attacker.getMainHandItem();
        if (!attackerWeapon.isEmpty() && attackerWeapon.isDamageableItem()) {
            // Damage equals the weapon's full maximum durability; the result is true whenever a
            // damageable weapon was hit and false for an empty or undamageable hand.
            attackerWeapon.hurtAndBreak(attackerWeapon.getMaxDamage(), attacker, EquipmentSlot.MAINHAND);
            return true;
        }
        return false;
    }
}
