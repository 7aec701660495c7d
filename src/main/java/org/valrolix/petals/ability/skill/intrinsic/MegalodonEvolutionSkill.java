/*
 * Lets players fly. On each server tick, onTick sets the player abilities' mayfly flag when it is
 * not already set and pushes the change to the client. The skill ticks only for players and costs
 * nothing to acquire or learn.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * メガロドンの進化スキル
 *
 * パッシブ効果:
 * - 常に所持
 *
 * プレイヤー効果:
 * - 空を飛ぶ（Minecraftの飛行能力）
 */
public class MegalodonEvolutionSkill extends Skill {

    public MegalodonEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/megalodon.png"
        );
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.megalodon");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Ticking is limited to players, since only players carry abilities with mayfly.
        return entity instanceof Player;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        // 空を飛ぶ能力を付与（Minecraftの標準飛行）
        if (!player.getAbilities().mayfly) {
            player.getAbilities().mayfly = true;
            // onUpdateAbilities sends the changed abilities to the client; without it the client
            // would not let the player start flying.
            player.onUpdateAbilities(); // 能力を即座に同期
        }
    }
}
