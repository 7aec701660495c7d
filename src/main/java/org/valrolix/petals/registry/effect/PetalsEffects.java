/*
 * Registers eight mob effects under the mod's namespace through a single deferred register. Each
 * effect is exposed as a typed holder that resolves once registration has run. Lunatic behaviour,
 * panda size and supermassive slime size are built here as beneficial effects with one shared
 * colour. The other five come from their no-argument constructors. register must be called with
 * the mod event bus for any holder to resolve.
 */
package org.valrolix.petals.registry.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.effect.ArmorDebuffEffect;
import org.valrolix.petals.effect.BleedEffect;
import org.valrolix.petals.effect.BloodDiseaseEffect;
import org.valrolix.petals.effect.LunaticBehaviorEffect;
import org.valrolix.petals.effect.PandaSizeEffect;
import org.valrolix.petals.effect.SupermassiveSlimeSizeEffect;
import org.valrolix.petals.effect.UomoUniversaleActivationEffect;
import org.valrolix.petals.effect.WeakInfiniteImprisonmentEffect;

public class PetalsEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "valrolix_tensura_addon");

    /**
     * 0xFF4444 is the effect's RGB colour: red 0xFF, green 0x44, blue 0x44.
     */
    public static final DeferredHolder<MobEffect, LunaticBehaviorEffect> LUNATIC_BEHAVIOR =
            MOB_EFFECTS.register("lunatic_behavior",
                    () -> new LunaticBehaviorEffect(MobEffectCategory.BENEFICIAL, 0xFF4444));

    public static final DeferredHolder<MobEffect, PandaSizeEffect> PANDA_SIZE =
            MOB_EFFECTS.register("panda_size",
                    () -> new PandaSizeEffect(MobEffectCategory.BENEFICIAL, 0xFF4444));

    public static final DeferredHolder<MobEffect, SupermassiveSlimeSizeEffect> SUPERMASSIVE_SLIME_SIZE =
            MOB_EFFECTS.register("supermassive_slime_size",
                    () -> new SupermassiveSlimeSizeEffect(MobEffectCategory.BENEFICIAL, 0xFF4444));

    public static final DeferredHolder<MobEffect, BleedEffect> BLEED =
            MOB_EFFECTS.register("bleed", BleedEffect::new);

    public static final DeferredHolder<MobEffect, ArmorDebuffEffect> ARMOR_DEBUFF =
            MOB_EFFECTS.register("armor_debuff", ArmorDebuffEffect::new);

    public static final DeferredHolder<MobEffect, WeakInfiniteImprisonmentEffect> WEAK_INFINITE_IMPRISONMENT =
            MOB_EFFECTS.register("weak_infinite_imprisonment", WeakInfiniteImprisonmentEffect::new);

    public static final DeferredHolder<MobEffect, UomoUniversaleActivationEffect> UOMO_UNIVERSALE_ACTIVATION =
            MOB_EFFECTS.register("uomo_universale_activation", UomoUniversaleActivationEffect::new);

    public static final DeferredHolder<MobEffect, BloodDiseaseEffect> BLOOD_DISEASE =
            MOB_EFFECTS.register("blood_disease", BloodDiseaseEffect::new);

    /**
     * Called once with the mod event bus, before registry events fire.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
