/*
 * Every fifth tick of a server player with a toggled White Death or Perfect White Death skill,
 * gives Glowing to every other living entity near the player. The area is 64 blocks, or 96 once
 * the skill is mastered. Because each Glowing lasts 20 ticks and scans repeat every 5, the glow
 * stays steady while a target is in range. It fades within 20 ticks after the target leaves or the
 * skill is toggled off.
 */
package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.registry.skill.AllSkills;

/** Applies heat-sense glowing to nearby living entities while White Death is toggled; mastery enlarges the radius. */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class WhiteDeathHeatSenseHandler {

    private static final double RADIUS_BASE = 64.0;
    private static final double RADIUS_MASTERED = 96.0;
    /**
     * Must stay below EFFECT_REFRESH_TICKS, or the glow would flicker off between scans.
     */
    private static final int RESCAN_INTERVAL_TICKS = 5;
    private static final int EFFECT_REFRESH_TICKS = 20;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Scans run at tickCount 0, 5, 10 and so on, one tick in five.
        if (player.tickCount % RESCAN_INTERVAL_TICKS != 0) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        var instance = findToggledInstance(player);
        if (instance == null) return;

        double radius = instance.isMastered(player) ? RADIUS_MASTERED : RADIUS_BASE;
        // Inflate grows the box by the radius on every axis, so the area is a box and not a
        // sphere. An entity 64 blocks east and 64 up is still inside the base area.
        AABB box = player.getBoundingBox().inflate(radius);

        for (LivingEntity target : level.getEntitiesOfClass(
                LivingEntity.class, box, e -> e != player && e.isAlive())) {
            // The two false flags mark the effect as not ambient and hide its particles.
            target.addEffect(new MobEffectInstance(MobEffects.GLOWING, EFFECT_REFRESH_TICKS, 0, false, false));
        }
    }

    private static ManasSkillInstance findToggledInstance(ServerPlayer player) {
        for (var instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            // Either White Death variant qualifies; the first toggled one in learned-skill order
            // is returned.
            boolean isWhiteDeath = instance.getSkill() == AllSkills.WHITE_DEATH.get()
                    || instance.getSkill() == AllSkills.PERFECT_WHITE_DEATH_SKILL.get();
            if (!isWhiteDeath) continue;

            if (instance instanceof TensuraSkillInstance tensuraInstance
                    && tensuraInstance.isToggled()) {
                return instance;
            }
        }
        return null;
    }
}
