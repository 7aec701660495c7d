/*
 * Starts the game through TestHost.game() and then checks every deferred entry of the mod against
 * the registry it belongs in. assertRegistered does the check for one DeferredRegister and one
 * Registry. The test applies it to the item, block, fluid, fluid type, entity type and data
 * component registers. It then pins the count of items in one namespace, the number of entity
 * types, one lookup by id, and the link from the blood fluid to its block. Last, it checks that
 * the listed living entity types received default attributes.
 */
package org.valrolix.petals.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;
import org.valrolix.petals.TestHost;
import org.valrolix.petals.registry.block.PetalsBlocks;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.registry.fluid.PetalsFluids;
import org.valrolix.petals.registry.item.AllArmorItems;
import org.valrolix.petals.registry.item.BloodAxeItems;
import org.valrolix.petals.registry.item.GrandSilverItems;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.item.ThemItems;

/** Job 1 (items, blocks, fluid, entity types): after the start every entry sits in its registry under its id. */
class ContentRegistrationTest {
    /**
     * For each holder, isBound must be true, and the registry lookup by the holder's id must
     * return the very same object, not just an equal one. The id string is the failure message, so
     * a failure names the entry. Nothing ties T to the register's content type, so pairing a
     * register with the wrong registry shows up only as a failed lookup.
     */
    private static <T> void assertRegistered(Registry<T> registry, DeferredRegister<?> register) {
        register.getEntries().forEach(holder -> {
            assertTrue(holder.isBound(), holder.getId().toString());
            assertSame(holder.get(), registry.get(holder.getId()), holder.getId().toString());
        });
    }

    @Test
    void everyItemBlockFluidAndEntityTypeIsRegisteredUnderItsId() {
        // Called before any holder is read, so the isBound checks below fail if registration has
        // not happened by the time it returns.
        TestHost.game();
        List.of(ReincarnationToolItems.REGISTRY, AllArmorItems.REGISTRY, BloodAxeItems.REGISTRY, GrandSilverItems.REGISTRY,
                ThemItems.REGISTRY, PetalsBlocks.BLOCK_ITEMS).forEach(r -> assertRegistered(BuiltInRegistries.ITEM, r));
        assertRegistered(BuiltInRegistries.BLOCK, PetalsBlocks.BLOCKS);
        // Fluid blocks sit in their own register, but they are looked up in the same block
        // registry as the ordinary blocks.
        assertRegistered(BuiltInRegistries.BLOCK, PetalsFluids.BLOCKS);
        assertRegistered(BuiltInRegistries.FLUID, PetalsFluids.FLUIDS);
        assertRegistered(NeoForgeRegistries.FLUID_TYPES, PetalsFluids.FLUID_TYPES);
        assertRegistered(BuiltInRegistries.ENTITY_TYPE, PetalsEntityTypes.ENTITY_TYPES);
        assertRegistered(BuiltInRegistries.DATA_COMPONENT_TYPE, PetalsDataComponents.DATA_COMPONENTS);

        // Counts every item id whose namespace is exactly "valrolix", whichever register added it;
        // ids in other namespaces, such as the one used in the block lookup below, are not
        // counted.
        assertEquals(73, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("valrolix")).count());
        assertEquals(26, PetalsEntityTypes.ENTITY_TYPES.getEntries().size());
        assertSame(PetalsBlocks.CORRUPTED_BLOCK.get(), BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "corrupted_block")));
        // Turning the source fluid's default state into a block state must yield BLOOD_BLOCK, so
        // the fluid and its liquid block refer to each other.
        assertSame(PetalsFluids.BLOOD_BLOCK.get(), PetalsFluids.BLOOD_SOURCE.get().defaultFluidState().createLegacyBlock().getBlock());

        // The living types get their default attributes through EntityAttributeCreationEvent.
        List.of(PetalsEntityTypes.OTHERWORLDER_ALBERT_EINSTEIN, PetalsEntityTypes.OTHERWORLDER_ALBERT_HAMILTON_FISH,
                PetalsEntityTypes.OTHERWORLDER_GAIUS_JULIUS_CAESAR, PetalsEntityTypes.OTHERWORLDER_HANS_DRIESCH,
                PetalsEntityTypes.OTHERWORLDER_HANS_ULRICH_RUDEL, PetalsEntityTypes.OTHERWORLDER_HIROSHI_FUNASAKA,
                PetalsEntityTypes.OTHERWORLDER_POL_POT, PetalsEntityTypes.BLOOD_LEECH, PetalsEntityTypes.THEM)
                .forEach(type -> {
                    // The type's id is the message if no supplier exists; MAX_HEALTH stands in as
                    // one attribute every living type needs.
                    assertNotNull(DefaultAttributes.getSupplier(type.get()), type.getId().toString());
                    assertTrue(DefaultAttributes.getSupplier(type.get()).hasAttribute(Attributes.MAX_HEALTH));
                });
    }
}
