/*
 * Mod entry point. NeoForge builds this class once and passes in the mod event bus, and the
 * constructor does all setup in a fixed order. Every deferred register is attached to that bus
 * first. Then come the config setup, the skill setup and the handler setup, in that order. The
 * class keeps no state of its own, and the container argument is not read.
 */
package org.valrolix.petals;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.valrolix.petals.config.PetalsConfig;
import org.valrolix.petals.event.GravityAppleAbilityHandler;
import org.valrolix.petals.event.NobelCasingPersistenceHandler;
import org.valrolix.petals.event.NobelCritChanceHandler;
import org.valrolix.petals.event.SchrodingerEngravingEventHandler;
import org.valrolix.petals.event.SchrodingerSkillEventHandler;
import org.valrolix.petals.event.UomoUniversaleMasteryHandler;
import org.valrolix.petals.registry.block.PetalsBlocks;
import org.valrolix.petals.registry.effect.PetalsEffects;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.fluid.PetalsFluids;
import org.valrolix.petals.registry.item.AllArmorItems;
import org.valrolix.petals.registry.item.BloodAxeItems;
import org.valrolix.petals.registry.item.GrandSilverItems;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.item.ThemItems;
import org.valrolix.petals.registry.loot.PetalsLootModifiers;
import org.valrolix.petals.registry.menu.PetalsMenuTypes;
import org.valrolix.petals.registry.particle.PetalsParticleTypes;
import org.valrolix.petals.registry.skill.AllSkills;
import org.valrolix.petals.registry.skill.IntrinsicPetalsSkill;

/**
 * The mod's start: attaches every registry to the mod bus and runs the init hooks that nothing
 * else calls. Races, payloads and entity attributes are hooked by their own @EventBusSubscriber
 * classes.
 */
@Mod("valrolix_tensura_addon")
public class ValrolixTensuraAddon {
    /**
     * Registers must be attached to the mod bus during construction, before the registry events
     * fire; attaching them later would leave their entries unregistered.
     */
    public ValrolixTensuraAddon(IEventBus modBus, ModContainer container) {
        PetalsBlocks.register(modBus);
        PetalsEffects.register(modBus);
        PetalsEntityTypes.register(modBus);
        PetalsFluids.register(modBus);
        BloodAxeItems.register(modBus);
        GrandSilverItems.register(modBus);
        ThemItems.register(modBus);
        PetalsMenuTypes.register(modBus);
        PetalsDataComponents.register(modBus);
        // These four classes expose their DeferredRegister as a field rather than through a
        // register method, so the call is made on the field directly.
        ReincarnationToolItems.REGISTRY.register(modBus);
        AllArmorItems.REGISTRY.register(modBus);
        PetalsParticleTypes.PARTICLE_TYPES.register(modBus);
        PetalsLootModifiers.LOOT_MODIFIERS.register(modBus);

        // init is called before addToConfig; keep the two together and in this order when moving
        // them.
        PetalsConfig.init();
        PetalsConfig.addToConfig();
        AllSkills.init();
        IntrinsicPetalsSkill.init();
        // The handler hooks run only after the config and skill setup above has finished.
        GravityAppleAbilityHandler.init();
        NobelCasingPersistenceHandler.init();
        NobelCritChanceHandler.init();
        SchrodingerEngravingEventHandler.init();
        SchrodingerSkillEventHandler.init();
        UomoUniversaleMasteryHandler.init();
    }
}
