package org.valrolix.petals.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.tensura.event.TensuraEntityEvents;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;

import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.schrodinger.SchrodingerAccess;

/**
 * Engraving bias on Tensura's ENGRAVE_EVENT.
 *
 * Fires when an entity engraves an item. We inspect the item's
 * {@code PetalsDataComponents.CHOSEN_ENGRAVING} list and, if any id maps to
 * an Enchantment holder that the item is a primary item for and that the
 * stack doesn't already carry, the engraved enchantment is replaced by it.
 *
 * TensuraEntityEvents is an Architectury event (EventResult), not a
 * NeoForge event — so we hook via {@code TensuraEntityEvents.ENGRAVE_EVENT.register(...)}
 * rather than @SubscribeEvent.
 */
public class SchrodingerEngravingEventHandler {

    private SchrodingerEngravingEventHandler() {}

    /**
     * This class is not an event bus subscriber, so the hook is active only once this is called.
     */
    public static void init() {
        // Every path returns pass: the listener only swaps the enchantment and never cancels the
        // engraving.
        TensuraEntityEvents.ENGRAVE_EVENT.register((entity, stack, enchantChangeable, levelChangeable) -> {
            List<String> picks = stack.getOrDefault(PetalsDataComponents.CHOSEN_ENGRAVING.get(), List.of());
            if (picks.isEmpty()) return EventResult.pass();
            Optional<HolderLookup.RegistryLookup<Enchantment>> registryOpt = entity.level()
                    .registryAccess().lookup(Registries.ENCHANTMENT);
            // Without an enchantment registry the engraving proceeds unchanged.
            if (registryOpt.isEmpty()) return EventResult.pass();

            for (String id : picks) {
                Holder<Enchantment> holder = resolve(registryOpt.get(), id);
                if (holder == null) continue;
                if (!stack.isPrimaryItemFor(holder)) continue;
                // An enchantment already on the stack is skipped and the next pick is tried.
                if (stack.getEnchantments().keySet().contains(holder)) continue;

                // Rewrite the chosen enchantment to our bias target; the
                // level is left to Tensura.
                enchantChangeable.set(holder);
                // Non-player engravers still get the bias; only a player with access earns the
                // mastery point.
                if (entity instanceof Player player) {
                    SchrodingerAccess.get(player).ifPresent(access ->
                            access.addMasteryPoint(player));
                }
                // The first usable pick wins and later picks are ignored.
                return EventResult.pass();
            }
            return EventResult.pass();
        });
    }

    /**
     * Returns null for an unparsable id or one missing from the registry; callers skip null.
     */
    private static Holder<Enchantment> resolve(HolderLookup.RegistryLookup<Enchantment> registry, String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl == null) return null;
        return registry.get(ResourceKey.create(Registries.ENCHANTMENT, rl)).orElse(null);
    }
}
