package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import java.util.Optional;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.ability.skill.unique.PerfectFruitOfCorruptionSkill;

/**
 * Handles the unarmed attack enhancement for Perfect Fruit of Corruption skill.
 * While the skill is toggled on, unarmed hits deal +8 damage (+12 if mastered),
 * apply corrosion, and have a 10% chance to grant a mastery point.
 */
@EventBusSubscriber
public class PerfectFruitUnarmedHandler {
    
    private static final float BASE_DAMAGE_BONUS = 8.0f;
    private static final float MASTERED_DAMAGE_BONUS = 12.0f;

    @SubscribeEvent
    public static void onEntityHurt(LivingIncomingDamageEvent event) {
        if (event.getSource().getEntity() instanceof Player player) {
            // Check if player has the Perfect Fruit of Corruption skill and it's toggled on
            Optional<ManasSkillInstance> skillOpt = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(inst -> inst.getSkill() instanceof PerfectFruitOfCorruptionSkill)
                    .findFirst();
            
            if (skillOpt.isEmpty()) return;
            
            ManasSkillInstance skillInstance = skillOpt.get();
            
            // Every bonus below requires the skill to be toggled on.
            if (!skillInstance.isToggled()) return;
            
            // Check if player is attacking unarmed (empty main hand)
            ItemStack mainHand = player.getMainHandItem();
            // Only the main hand counts; an item in the off hand does not stop the bonus.
            boolean isUnarmed = mainHand.isEmpty();
            
            // Weapon attacks get nothing
            if (!isUnarmed) return;
            
            // For unarmed attacks, apply damage bonus
            boolean isMastered = skillInstance.isMastered(player);
            // The bonus is added to the incoming amount. For example, a 5 damage punch becomes 13,
            // or 17 once mastered.
            float damageBonus = isMastered ? MASTERED_DAMAGE_BONUS : BASE_DAMAGE_BONUS;
            event.setAmount(event.getAmount() + damageBonus);
            
            // Apply corrosion to the target
            LivingEntity target = event.getEntity();
            // Corrosion lasts 100 ticks at amplifier 1, with visible particles, and is re-added on
            // every unarmed hit. After this, a 10% roll (nextFloat below 0.10) adds a mastery
            // point, and only when the instance is a TensuraSkillInstance.
            target.addEffect(new MobEffectInstance(
                TensuraMobEffects.getReference(TensuraMobEffects.CORROSION), 100, 1, false, true));
            
            // 10% chance to gain mastery points
            if (player.getRandom().nextFloat() < 0.10f && skillInstance instanceof TensuraSkillInstance ti) {
                ((PerfectFruitOfCorruptionSkill)skillInstance.getSkill()).addMasteryPoint(ti, player);
            }
        }
    }
}
