/*
 * Defines a tiered axe weapon whose stats come from per-tier lookup tables. The constructor feeds
 * the tier's damage and speed into the sword attribute set, and getDefaultAttributeModifiers adds
 * the tier's reach on top. createFor binds a stack to a player by writing the owner's UUID into a
 * data component, and isOwnedBy and canUse read it back. On each hit, hurtEnemy adds bleed only
 * when canUse passes for the attacking player, so ownership plus one of two skills gates the
 * effect, while base damage applies to anyone.
 */
package org.valrolix.petals.item.custom;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.item.TensuraToolTiers;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.item.BloodAxeItems;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.skill.AllSkills;

/**
 * ティア(1〜10)ごとに攻撃力・攻撃速度・リーチが変わる所有者専用の斧。
 * 使用条件を満たす所有者が攻撃すると、対象にティア相当の出血効果を与える。
 */
public class BloodAxeItem extends SwordItem {

    /**
     * All three tables hold ten entries and are read at index tier - 1, so valid tiers are 1 to 10
     * and any other tier throws an index exception. For example, tier 3 gives a damage bonus of
     * 12, an attack speed of -3.1 and 1.0 extra reach, so higher tiers hit harder but swing
     * slower.
     */
    private static final int[] DAMAGE_BONUS = {8, 10, 12, 14, 16, 19, 22, 25, 28, 32};
    private static final float[] ATTACK_SPEED = {
            -3.0F, -3.0F, -3.1F, -3.1F, -3.2F, -3.2F, -3.3F, -3.3F, -3.4F, -3.5F};
    private static final double[] REACH_BONUS = {
            0.0, 0.5, 1.0, 1.5, 2.0, 2.5, 3.0, 3.5, 4.0, 5.0};

    private static final int BLEED_DURATION_TICKS = 100; // 5秒
    /**
     * The tier is held by the item, not the stack, so every stack of this item shares it;
     * createFor picks the item for a tier through BloodAxeItems.tier.
     */
    private final int tier;

    public BloodAxeItem(int tier) {
        // Durability 500 and a stack size of 1 apply to every tier; only the damage and speed
        // passed to createAttributes vary.
        super(TensuraToolTiers.LOW_MAGISTEEL,
                new Item.Properties()
                        .rarity(Rarity.EPIC)
                        .durability(500)
                        .stacksTo(1)
                        .attributes(SwordItem.createAttributes(TensuraToolTiers.LOW_MAGISTEEL,
                                DAMAGE_BONUS[tier - 1], ATTACK_SPEED[tier - 1])));
        this.tier = tier;
    }

    public int getPowerTier() {
        return tier;
    }

    /**
     * The owner's UUID goes into the BLOOD_AXE_OWNER component, which is the value isOwnedBy later
     * compares against.
     */
    public static ItemStack createFor(int tier, Player owner) {
        ItemStack stack = new ItemStack(BloodAxeItems.tier(tier));
        stack.set(PetalsDataComponents.BLOOD_AXE_OWNER.get(), owner.getUUID());
        return stack;
    }

    /**
     * A stack without the owner component, such as one not made by createFor, is owned by nobody
     * and returns false.
     */
    public static boolean isOwnedBy(ItemStack stack, Player player) {
        UUID owner = stack.get(PetalsDataComponents.BLOOD_AXE_OWNER.get());
        return owner != null && owner.equals(player.getUUID());
    }

    /**
     * 所有者であり、かつ Blood Axe または Perfect Blood Axe スキルを習得している場合のみ使用可能。
     */
    public static boolean canUse(ItemStack stack, Player player) {
        // Non-owners return here, before either skill lookup runs.
        if (!isOwnedBy(stack, player)) return false;
        return SkillAPI.getSkillsFrom(player).getSkill(AllSkills.BLOOD_AXE.get()).isPresent()
                || SkillAPI.getSkillsFrom(player).getSkill(AllSkills.PERFECT_BLOOD_AXE_SKILL.get()).isPresent();
    }

    /**
     * 基本の属性値に加え、ティアに応じたブロック/エンティティの到達距離ボーナスをメインハンドに追加する。
     */
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers() {
        // The inherited modifiers, which carry the tier's damage and speed, are copied entry by
        // entry into a new builder so the reach modifiers can be appended without losing them.
        ItemAttributeModifiers base = super.getDefaultAttributeModifiers();
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        for (ItemAttributeModifiers.Entry entry : base.modifiers()) {
            builder.add(entry.attribute(), entry.modifier(), entry.slot());
        }
        double reach = REACH_BONUS[tier - 1];
        // Tier 1 has a reach of 0.0, so it gets no reach modifiers at all rather than zero-valued
        // ones.
        if (reach > 0) {
            // The ids include the tier, so each tier's modifiers have distinct ids. Both modifiers
            // use ADD_VALUE in the main hand; for example, tier 10 adds 5.0 to both block and
            // entity interaction range.
            ResourceLocation blockReachId = ResourceLocation.fromNamespaceAndPath(
                    "valrolix_tensura_addon", "blood_axe_tier_" + tier + "_block_reach");
            ResourceLocation entityReachId = ResourceLocation.fromNamespaceAndPath(
                    "valrolix_tensura_addon", "blood_axe_tier_" + tier + "_entity_reach");
            builder.add(Attributes.BLOCK_INTERACTION_RANGE,
                    new AttributeModifier(blockReachId, reach, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
            builder.add(Attributes.ENTITY_INTERACTION_RANGE,
                    new AttributeModifier(entityReachId, reach, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
        }
        return builder.build();
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player && canUse(stack, player)) {
            target.addEffect(new MobEffectInstance(PetalsEffects.BLEED, BLEED_DURATION_TICKS, tier - 1,
                    false, true));
        }
        return super.hurtEnemy(stack, target, attacker);
    }
}
