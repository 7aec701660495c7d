// Stand-in for ManasCore (io.github.manasmods.manascore): a plain replacement written from this project's callers.
package io.github.manasmods.manascore;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.manascore.race.impl.RaceRegistry;
import io.github.manasmods.manascore.skill.api.EntityEvents;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillRegistry;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import java.util.ArrayList;

/**
 * Host: ManasCore's initialisation (the loader calls init() once, before mods load). Creates the skill
 * and race registries and registers the game-bus listeners that tick skills and races and run the
 * skills' damage / death callbacks.
 */
public final class ManasCore {
    private static boolean initialised;

    private ManasCore() {
    }

    public static synchronized void init() {
        if (initialised) return;
        initialised = true;
        SkillRegistry.SKILLS.key();
        RaceRegistry.RACES.key();
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, ManasCore::onEntityTick);
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, ManasCore::onPlayerTick);
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, ManasCore::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(LivingDamageEvent.Pre.class, ManasCore::onDamage);
        NeoForge.EVENT_BUS.addListener(LivingDeathEvent.class, ManasCore::onDeath);
    }

    private static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof LivingEntity living && !(living instanceof Player)) tick(living);
    }

    private static void onPlayerTick(PlayerTickEvent.Post event) {
        tick(event.getEntity());
    }

    /** Per server tick of a living entity: its skills (held keys, onTick, cooldowns, temporary skills) and its race's onTick. */
    public static void tick(LivingEntity entity) {
        if (entity.level().isClientSide || entity.isRemoved()) return;
        SkillAPI.getSkillsFrom(entity).tick();
        RaceAPI.getRaceFrom(entity).tick();
    }

    /** The target's skills may cancel the hit (onBeingDamaged true); then the attacker's skills see it (onDamageEntity). */
    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) return;
        for (ManasSkillInstance instance : new ArrayList<>(SkillAPI.getSkillsFrom(target).getLearnedSkills())) {
            if (instance.onBeingDamaged(target, event.getSource(), event.getAmount())) {
                event.setCanceled(true);
                return;
            }
        }
        if (event.getSource().getEntity() instanceof LivingEntity attacker) {
            for (ManasSkillInstance instance : new ArrayList<>(SkillAPI.getSkillsFrom(attacker).getLearnedSkills())) {
                instance.onDamageEntity(attacker, event);
            }
        }
    }

    /** EntityEvents.LIVING_DAMAGE (amount changeable, false removes the damage), then the target's onTakenDamage. */
    private static void onDamage(LivingDamageEvent.Pre event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide) return;
        Changeable<Float> amount = Changeable.of(event.getNewDamage());
        if (EntityEvents.LIVING_DAMAGE.invoker().damage(target, event.getSource(), amount).isFalse()) {
            event.setNewDamage(0.0F);
            return;
        }
        if (amount.get() != null) event.setNewDamage(amount.get());
        for (ManasSkillInstance instance : new ArrayList<>(SkillAPI.getSkillsFrom(target).getLearnedSkills())) {
            instance.onTakenDamage(event);
        }
    }

    /** Any of the dying entity's skills may cancel the death (onDeath false). */
    private static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide) return;
        for (ManasSkillInstance instance : new ArrayList<>(SkillAPI.getSkillsFrom(entity).getLearnedSkills())) {
            if (!instance.onDeath(entity, event.getSource())) {
                event.setCanceled(true);
                return;
            }
        }
    }
}
