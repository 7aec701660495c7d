// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.event;

import io.github.manasmods.tensura.config.TensuraConfigs;
import io.github.manasmods.tensura.registry.TensuraRegistration;
import io.github.manasmods.tensura.registry.skill.CommonSkills;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;
import io.github.manasmods.tensura.registry.skill.IntrinsicSkills;
import io.github.manasmods.tensura.registry.skill.ResistanceSkills;
import io.github.manasmods.tensura.registry.skill.SpiritSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.manascore.race.api.RaceAPI;
import io.github.manasmods.tensura.race.template.DefaultRace;
import io.github.manasmods.tensura.util.EnergyHelper;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Host: the part of Tensura's initialisation written here (the loader calls init() once, after
 * ManasCore.init() and before the mod is constructed): registers Tensura's configs, its skills
 * (tensura:*) and the per-tick update of Tensura's entity data.
 */
public final class TensuraHost {
    private static boolean initialised;

    private TensuraHost() {
    }

    public static synchronized void init() {
        if (initialised) return;
        initialised = true;
        TensuraConfigs.init();
        TensuraRegistration.bootstrap();
        CommonSkills.init();
        ExtraSkills.init();
        IntrinsicSkills.init();
        ResistanceSkills.init();
        SpiritSkills.init();
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, TensuraHost::onEntityTick);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.Clone.class, TensuraHost::onClone);
    }

    /** A respawned player keeps its base max aura / magicules and its race's stat modifiers (the data itself is kept per UUID). */
    private static void onClone(PlayerEvent.Clone event) {
        Player fresh = event.getEntity();
        Player old = event.getOriginal();
        EnergyHelper.setBaseMaxAura(fresh, EnergyHelper.getBaseMaxAura(old));
        EnergyHelper.setBaseMaxMagicule(fresh, EnergyHelper.getBaseMaxMagicule(old));
        RaceAPI.getRaceFrom(fresh).getRace().ifPresent(instance -> {
            if (instance.getRace() instanceof DefaultRace race) race.addAttributeModifiers(fresh);
        });
    }

    private static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof LivingEntity living && !living.level().isClientSide) TensuraStorages.tick(living);
    }
}
