/*
 * Raises damage a player deals through an indirect source, such as a projectile, by 25%, or by 40%
 * once Perfect White Death is mastered. The skill only has to be learned, not toggled.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.registry.skill.AllSkills;

@EventBusSubscriber
public class WhiteDeathRangedDamageHandler {

    private static final float BONUS_PCT = 0.25f;
    private static final float BONUS_PCT_MASTERED = 0.40f;

    @SubscribeEvent
    public static void onEntityHurt(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        // A direct source, where the hitting entity is the player, as in melee, gets no bonus.
        if (event.getSource().isDirect()) return; // ranged-only

        Optional<ManasSkillInstance> skillOpt = SkillAPI
                .getSkillsFrom(player)
                .getSkill(AllSkills.PERFECT_WHITE_DEATH_SKILL.get());
        if (skillOpt.isEmpty()) return;

        boolean mastered = skillOpt.get().isMastered(player);
        float bonus = mastered ? BONUS_PCT_MASTERED : BONUS_PCT;
        // For example, 8 damage becomes 10, or 11.2 when mastered.
        event.setAmount(event.getAmount() * (1f + bonus));
    }
}
