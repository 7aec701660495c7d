/*
 * Adds a flat bonus to unarmed hits from players who have learned ClawEvolutionSkill: 10 damage
 * normally, or 15 once the skill instance reports mastery. The first matching learned instance
 * supplies both the mastery check and the target for mastery progress. Each qualifying hit then
 * has a 10% chance to call addMasteryPoint on that instance, so mastery comes only from
 * bare-handed attacks.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.ability.skill.intrinsic.ClawEvolutionSkill;

@EventBusSubscriber
public class ClawEvolutionEventHandler {

    /**
     * Both bonuses are added to the incoming amount, not multiplied: a 6-damage punch becomes 16,
     * or 21 once mastered.
     */
    private static final float BASE_DAMAGE_BONUS = 10.0f;
    private static final float MASTERED_DAMAGE_BONUS = 15.0f;

    @SubscribeEvent
    public static void onEntityHurt(LivingIncomingDamageEvent event) {
        // Check if a player is the attacker
        if (!(event.getSource().getEntity() instanceof Player player)) {
            return;
        }

        // Check if player has Claw Evolution skill
        Optional<ManasSkillInstance> clawSkillOpt = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills()
                .stream()
                .filter(inst -> inst.getSkill() instanceof ClawEvolutionSkill)
                .findFirst();

        // Only a player's direct attack counts, and only while they hold the skill.
        if (clawSkillOpt.isEmpty()) {
            return;
        }

        // Check if player is unarmed
        ItemStack mainHand = player.getMainHandItem();
        // Only the main hand is checked, so an off-hand item still counts as unarmed.
        if (!mainHand.isEmpty()) {
            return;
        }

        ManasSkillInstance skillInstance = clawSkillOpt.get();
        // Mastery is read on every hit, so the larger bonus applies from the first hit after the
        // skill is mastered.
        boolean isMastered = skillInstance.isMastered(player);
        float damageBonus = isMastered ? MASTERED_DAMAGE_BONUS : BASE_DAMAGE_BONUS;

        // Apply damage bonus
        event.setAmount(event.getAmount() + damageBonus);

        // Chance to gain mastery
        if (player.getRandom().nextFloat() < 0.1f) {
            ((ClawEvolutionSkill) skillInstance.getSkill()).addMasteryPoint(skillInstance, player);
        }
    }
}
