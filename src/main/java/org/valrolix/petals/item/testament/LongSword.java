package org.valrolix.petals.item.testament;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Long Sword testament weapon.
 *
 * Right-click toggles the "Mordschlag" grip, stored in the stack's custom data.
 * In Mordschlag grip, hits deal a bonus hit plus half the attack damage as magic damage.
 */
public class LongSword extends TestamentWeaponItem {

    /**
     * Key in the stack's custom data. A missing key reads as the normal grip, so a fresh stack
     * starts outside Mordschlag.
     */
    private static final String MORDSCHLAG_KEY = "Mordschlag";

    public LongSword() {
        super(4, -2.4f, 400,
                "tooltip.valrolix.testament.longsword");
    }

    @Override
    public String getWeaponKey() {
        return "longsword";
    }

    /**
     * Returns the toolset key for {@code stack}: "longsword_mordschlag" if in Mordschlag grip,
     * "longsword" otherwise.
     */
    public static String getWeaponKeyForStack(ItemStack stack) {
        // Each grip returns its own toolset key, so the two grips can map to different toolsets.
        return isMordschlag(stack) ? "longsword_mordschlag" : "longsword";
    }

    public static boolean isMordschlag(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // No custom data or no key both mean the normal grip. Only a stored true counts as
        // Mordschlag.
        return cd != null && cd.contains(MORDSCHLAG_KEY)
                && cd.getUnsafe().getBoolean(MORDSCHLAG_KEY);
    }

    /**
     * Right-click: toggles the Mordschlag grip and applies a short cooldown.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            // Toggle Mordschlag grip on right-click
            boolean nowMordschlag = !isMordschlag(stack);
            // The new state is computed once and drives both the stored flag and the pitch: 0.6
            // when entering Mordschlag, 1.2 when leaving it.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, t ->
                    t.putBoolean(MORDSCHLAG_KEY, nowMordschlag));
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    nowMordschlag ? SoundEvents.ITEM_PICKUP : SoundEvents.ITEM_PICKUP,
                    SoundSource.PLAYERS, 0.5f, nowMordschlag ? 0.6f : 1.2f);
        }
        // Set on both client and server, so both sides block another toggle for 10 ticks (0.5 s).
        player.getCooldowns().addCooldown(this, 10);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** In Mordschlag mode, hits deal +4 damage and 50% armour-piercing bonus damage. */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only player attackers get the extras: 4 as a player attack, then half the attack damage
        // as magic. For example, attack damage 9 adds 4 + 4.5.
        if (isMordschlag(stack) && attacker instanceof Player player) {
            // Bonus hit
            target.invulnerableTime = 0;
            target.hurt(player.damageSources().playerAttack(player), 4.0f);
            // Reads the attacker's current attribute total, so anything that raises attack damage
            // also raises the magic part.
            float totalDmg = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
            // 50% armor piercing
            target.invulnerableTime = 0;
            target.hurt(target.damageSources().magic(), totalDmg * 0.5f);
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        if (isMordschlag(stack)) {
            tooltip.add(Component.literal("\u25c6 Mordschlag").withStyle(ChatFormatting.GOLD));
            tooltip.add(Component.literal("+4 dmg, 50% armour pierce").withStyle(ChatFormatting.DARK_GRAY));
        } else {
            tooltip.add(Component.literal("Right-click: Mordschlag grip").withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
