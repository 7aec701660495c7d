package org.valrolix.petals.item.testament;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * Rapier Main Gauche testament weapon.
 *
 * On pickup, a main gauche companion is equipped in an empty off-hand.
 * Right-click opens a short parry window; a confirmed parry counters the attacker.
 * Cooldown: 160 ticks (8 sec).
 */
public class RapierMainGauche extends TestamentWeaponItem {

    /** NBT key storing the game-tick expiry of the parry window. */
    public static final String PARRY_EXPIRY_KEY = "ParryExpiry";

    public RapierMainGauche() {
        super(3, -1.8f, 320, "tooltip.valrolix.testament.rapier_maingauche");
    }

    @Override
    public String getWeaponKey() { return "rapier_maingauche"; }

    // ── Pickup / Testament awakening ──────────────────────────────────────

    /**
     * Equips the main gauche companion in the off-hand if it is empty.
     */
    public static void onPickup(Player player) {
        // Only fills an empty off-hand. Whatever the player already holds there is never replaced.
        if (player.getOffhandItem().isEmpty()) {
            // Create the off-hand companion via its own item type
            ItemStack mainGauche = new ItemStack(ReincarnationToolItems.MAINGAUCHE_TESTAMENT_RAPIER_MAINGAUCHE.get());
            // Tags the stack so the companion can be told apart from other copies of the item.
            CustomData.update(DataComponents.CUSTOM_DATA, mainGauche,
                    t -> t.putBoolean("TestamentCompanion", true));
            player.setItemInHand(InteractionHand.OFF_HAND, mainGauche);
        }
    }

    // ── Parry counter ─────────────────────────────────────────────────────

    /**
     * Right-click: opens the parry window and grants a brief resistance flash.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // The expiry is stored on the stack, so the window travels with the item. It is opened
            // at game time t and stays open through t + 10.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, t ->
                    t.putLong(PARRY_EXPIRY_KEY, level.getGameTime() + 10)); // 0.5 sec window
            // Resistance for the same 10 ticks as the window, with no particles.
            player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 10, 0, false, false));
        }
        // 160 ticks (8 s), set on both sides, so the window cannot be reopened until then.
        player.getCooldowns().addCooldown(this, 160);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /**
     * Returns true while the parry window stored on {@code stack} is still open.
     */
    public static boolean isParrying(ItemStack stack, Level level) {
        // Empty stacks, missing data or a missing key all mean no open window.
        if (stack.isEmpty()) return false;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd == null || !cd.contains(PARRY_EXPIRY_KEY)) return false;
        // Inclusive comparison: with expiry t + 10 the window covers 11 game ticks.
        return level.getGameTime() <= cd.getUnsafe().getLong(PARRY_EXPIRY_KEY);
    }

    /**
     * Execute the counter-thrust: damages and slows the attacker, then closes the parry window.
     */
    public static void applyParryCounter(Player defender, LivingEntity attacker, Level level) {
        // The counter is credited to the defender as a player attack: 8 damage plus Slowness II
        // for 3 s.
        attacker.hurt(defender.damageSources().playerAttack(defender), 8.0f);
        attacker.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1, false, true));

        // Clear parry window
        ItemStack mainHand = defender.getMainHandItem();
        // Removes the expiry from the current main-hand stack, so isParrying reports false for it
        // afterward.
        CustomData.update(DataComponents.CUSTOM_DATA, mainHand,
                t -> t.remove(PARRY_EXPIRY_KEY));
    }
}
