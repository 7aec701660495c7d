/*
 * Adds a flat movement-speed modifier to a player each server tick while sprinting, and removes it
 * once sprinting stops. The modifier is transient, so it is not saved with the player. A
 * "hasSpeedModifier" boolean in the skill instance's tag records when this skill added it, and
 * markDirty is called whenever that flag changes.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public class HorseEvolutionSkill extends Skill {
    /**
     * There is one fixed id for the modifier; lookups and removal go by this id, so at most one
     * copy sits on the attribute.
     */
    private static final net.minecraft.resources.ResourceLocation SPEED_MODIFIER_RL = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "horse_speed-modifier");
    /**
     * ADD_VALUE adds to the base before multipliers, so a player's base 0.1 becomes 0.15 before
     * the sprint bonus applies.
     */
    private static final double SPRINT_SPEED_BOOST = 0.05; // 疾走時の移動速度加算値
    
    public HorseEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/evolution/horse.png");
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.horse");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Ticking is allowed for every entity, but onTick acts only on players.
        return true;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player) {
            if(player.level().isClientSide) {
                return;
            }
            
            // The tag records whether this skill added the modifier. Adding needs only that no
            // modifier is present. Removing needs the flag true and the modifier present.
            var tag = instance.getOrCreateTag();
            // The flag is read before branching and is used only in the removal path.
            boolean hadModifier = tag.getBoolean("hasSpeedModifier");
            
            // 疾走状態をチェック
            if(player.isSprinting()) {
                // 疾走中で修飾子がまだない場合は追加
                if(player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED) != null
                        && player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED).getModifier(SPEED_MODIFIER_RL) == null) {
                    // The modifier is added only when absent, so sprinting over many ticks adds it
                    // once.
                    player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED).addTransientModifier(
                        new AttributeModifier(SPEED_MODIFIER_RL, SPRINT_SPEED_BOOST, AttributeModifier.Operation.ADD_VALUE)
                    );
                    tag.putBoolean("hasSpeedModifier", true);
                    instance.markDirty();
                }
            } else {
                // 疾走状態でない場合、修飾子をクリーンアップ
                if(hadModifier && player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED) != null
                        && player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED).getModifier(SPEED_MODIFIER_RL) != null) {
                    player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED).removeModifier(SPEED_MODIFIER_RL);
                    // Once removed, the next sprint finds no modifier and adds it again, setting
                    // the flag back to true.
                    tag.putBoolean("hasSpeedModifier", false);
                    instance.markDirty();
                }
            }
        }
    }
}
