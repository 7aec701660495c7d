package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.ability.skill.unique.PerfectPriceOfProgressSkill;

/**
 * Perfect Price of Progress — immunity to explosions.
 *
 * Cancels incoming damage to a player when the damage source is tagged
 * {@code IS_EXPLOSION} and the player has mastered the skill.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class PriceOfProgressExplosionImmunityHandler {

    @SubscribeEvent
    public static void onPlayerHurt(LivingIncomingDamageEvent event) {
        // Runs for any Player, on either side.
        if (!(event.getEntity() instanceof Player player)) return;
        // Cheap pre-filter: only check for our skill when the source is an explosion at all.
        if (!event.getSource().is(DamageTypeTags.IS_EXPLOSION)) return;

        Optional<ManasSkillInstance> instanceOpt = SkillAPI.getSkillsFrom(player)
                .getLearnedSkills().stream()
                .filter(inst -> inst.getSkill() instanceof PerfectPriceOfProgressSkill)
                .findFirst();
        // Without the skill, explosions hurt as usual.
        if (instanceOpt.isEmpty()) return;
        ManasSkillInstance instance = instanceOpt.get();
        // Only mastered cases grant immunity.
        if (!instance.isMastered(player)) return;
        // Canceling drops the whole hit rather than reducing its amount.
        event.setCanceled(true);
    }
}
