/*
 * Grants Blood Axe blood from two sources: damage dealt, at a tenth of the amount, and kills, at
 * whatever BloodAxeHelper.bloodOnKill gives for the victim. A hit or kill by a BloodLeechEntity
 * credits the leech's owner through grantToOwner, with no skill check on the owner. A hit or kill
 * by a player credits that player only if hasBloodAxe finds either Blood Axe skill.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.valrolix.petals.ability.skill.unique.BloodAxeSkill;
import org.valrolix.petals.ability.skill.unique.PerfectBloodAxeSkill;
import org.valrolix.petals.bloodaxe.BloodAxeHelper;
import org.valrolix.petals.entity.skill.BloodLeechEntity;

@EventBusSubscriber
public class BloodAxeResourceGainHandler {
    @SubscribeEvent
    public static void onDamageDealt(LivingIncomingDamageEvent event) {
        // Zero or negative hits give nothing, so a cancelled-to-zero hit never adds blood.
        if (event.getAmount() <= 0) return;

        if (event.getSource().getEntity() instanceof BloodLeechEntity leech) {
            // For example, a leech dealing 20 damage gives its owner 2.0 blood.
            grantToOwner(leech, event.getAmount() * 0.1d);
            return;
        }

        if (event.getSource().getEntity() instanceof Player player) {
            // Players without BloodAxeSkill or PerfectBloodAxeSkill are skipped.
            if (!hasBloodAxe(player)) return;

            BloodAxeHelper.addBlood(player, event.getAmount() * 0.1d);
        }
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();

        if (event.getSource().getEntity() instanceof BloodLeechEntity killerLeech) {
            grantToOwner(killerLeech, BloodAxeHelper.bloodOnKill(victim));
            return;
        }

        if (event.getSource().getEntity() instanceof Player player) {
            // A player killing their own leech gains nothing, so owners cannot farm blood from
            // their own summons.
            if (victim instanceof BloodLeechEntity leech && player.getUUID().equals(leech.getOwnerUUID())) {
                return;
            }
            if (!hasBloodAxe(player)) return;

            BloodAxeHelper.addBlood(player, BloodAxeHelper.bloodOnKill(victim));
        }
    }

    private static void grantToOwner(BloodLeechEntity leech, double amount) {
        UUID ownerUuid = leech.getOwnerUUID();
        // A leech with no recorded owner credits nobody.
        if (ownerUuid == null) return;

        // The owner is looked up only among players in the leech's own level; an offline owner or
        // one in another dimension gets nothing.
        Player owner = leech.level().getPlayerByUUID(ownerUuid);
        if (owner != null) {
            BloodAxeHelper.addBlood(owner, amount);
        }
    }

    private static boolean hasBloodAxe(LivingEntity entity) {
        SkillStorage skills = SkillAPI.getSkillsFrom(entity);
        return skills.getLearnedSkills().stream().anyMatch(inst ->
                inst.getSkill() instanceof BloodAxeSkill
                        || inst.getSkill() instanceof PerfectBloodAxeSkill
        );
    }
}
