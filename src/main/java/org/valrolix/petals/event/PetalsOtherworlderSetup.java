/*
 * Supplies default attribute sets on the mod event bus for seven otherworlder entity types and two
 * skill-related entity types, nine registrations in all. Each call pairs a registered entity type
 * with the attribute builder that its own class exposes, built into a fixed supplier at this
 * point. The order of the calls carries no meaning, since each entry is keyed by its entity type.
 */
package org.valrolix.petals.event;

import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

import org.valrolix.petals.entity.ThemEntity;
import org.valrolix.petals.entity.otherworlder.OtherworlderAlbertEinstein;
import org.valrolix.petals.entity.otherworlder.OtherworlderAlbertHamiltonFish;
import org.valrolix.petals.entity.otherworlder.OtherworlderGaiusJuliusCaesar;
import org.valrolix.petals.entity.otherworlder.OtherworlderHansDriesch;
import org.valrolix.petals.entity.otherworlder.OtherworlderHansUlrichRudel;
import org.valrolix.petals.entity.otherworlder.OtherworlderHiroshiFunasaka;
import org.valrolix.petals.entity.otherworlder.OtherworlderPolPot;
import org.valrolix.petals.entity.skill.BloodLeechEntity;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/**
 * Mod-bus entity-attribute registration.
 *
 * Pattern: register one {@code EntityAttributeCreationEvent.put(...)} per
 * Otherworlder type. Each entity class declares its own
 * {@code setAttributes()}.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon", bus = EventBusSubscriber.Bus.MOD)
public class PetalsOtherworlderSetup {

    /**
     * Runs once during mod loading; a living entity type left out here gets no default attributes
     * from this class.
     */
    @SubscribeEvent
    public static void createEntityAttributes(EntityAttributeCreationEvent event) {
        // The .get() calls resolve deferred registry holders, which works here because entity
        // types are already registered when this event fires; each build() freezes that builder's
        // values.
        event.put(PetalsEntityTypes.OTHERWORLDER_HIROSHI_FUNASAKA.get(),
                OtherworlderHiroshiFunasaka.setAttributes().build());
        event.put(PetalsEntityTypes.OTHERWORLDER_HANS_DRIESCH.get(),
                OtherworlderHansDriesch.setAttributes().build());
        event.put(PetalsEntityTypes.OTHERWORLDER_ALBERT_HAMILTON_FISH.get(),
                OtherworlderAlbertHamiltonFish.setAttributes().build());
        event.put(PetalsEntityTypes.OTHERWORLDER_HANS_ULRICH_RUDEL.get(),
                OtherworlderHansUlrichRudel.setAttributes().build());
        event.put(PetalsEntityTypes.OTHERWORLDER_ALBERT_EINSTEIN.get(),
                OtherworlderAlbertEinstein.setAttributes().build());
        event.put(PetalsEntityTypes.OTHERWORLDER_POL_POT.get(),
                OtherworlderPolPot.setAttributes().build());
        event.put(PetalsEntityTypes.OTHERWORLDER_GAIUS_JULIUS_CAESAR.get(),
                OtherworlderGaiusJuliusCaesar.setAttributes().build());
        // BloodLeechEntity uses {@link BloodLeechEntity#createAttributes()} rather than the
        // setAttributes() shape the otherworlders use.
        event.put(PetalsEntityTypes.BLOOD_LEECH.get(), BloodLeechEntity.createAttributes().build());
        // ThemEntity also exposes createAttributes() instead of setAttributes().
        event.put(PetalsEntityTypes.THEM.get(), ThemEntity.createAttributes().build());
    }
}
