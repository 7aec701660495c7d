package org.valrolix.petals.event;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.enchanting.EnchantmentLevelSetEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;

import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.schrodinger.SchrodingerAccess;

/**
 * Enchanting bias.
 *
 * If the item's {@code PetalsDataComponents.CHOSEN_ENCHANT_BIAS} list is
 * non-empty, the first listed enchantment that the item is a primary item
 * for and doesn't already have replaces the item's enchantments:
 *
 *   - at that enchantment's max level if the player's SchrodingerAccess
 *     has {@code mastered};
 *   - at half of the enchantment's max level (at least 1) otherwise.
 *
 * Hooks two NeoForge events:
 *   - {@link EnchantmentLevelSetEvent} — lifts the enchant level up to at
 *     least 30 for items carrying a bias.
 *   - {@link PlayerEnchantItemEvent} — applies the bias enchantment.
 */
@EventBusSubscriber
public class SchrodingerEnchantingEventHandler {

    @SubscribeEvent
    public static void onEnchantmentLevelSet(EnchantmentLevelSetEvent event) {
        ItemStack stack = event.getItem();
        // An absent or empty bias list means no bias, and the level is left alone.
        if (stack.getOrDefault(PetalsDataComponents.CHOSEN_ENCHANT_BIAS.get(), List.<String>of()).isEmpty()) return;
        // Force level 30 so the player can pick a useful tier.
        event.setEnchantLevel(Math.max(event.getEnchantLevel(), 30));
    }

    @SubscribeEvent
    public static void onPlayerEnchant(PlayerEnchantItemEvent event) {
        Player player = event.getEntity();
        ItemStack stack = event.getEnchantedItem();
        List<String> picks = stack.getOrDefault(PetalsDataComponents.CHOSEN_ENCHANT_BIAS.get(), List.of());
        if (picks.isEmpty()) return;

        Optional<SchrodingerAccess> accessOpt = SchrodingerAccess.get(player);
        // Without access the player counts as not mastered, gets half level and earns no mastery
        // point.
        boolean mastered = accessOpt.isPresent() && accessOpt.get().mastered;

        for (String biasId : picks) {
            ResourceLocation rl = ResourceLocation.tryParse(biasId);
            // Ids that cannot be parsed are skipped and the next pick is tried.
            if (rl == null) continue;
            // Ids not present in the enchantment registry resolve to null and are skipped.
            Holder<Enchantment> holder = player.level()
                    .registryAccess()
                    .lookup(Registries.ENCHANTMENT)
                    .flatMap(reg -> reg.get(ResourceKey.create(Registries.ENCHANTMENT, rl)))
                    .orElse(null);
            if (holder == null) continue;
            // Only apply to items the enchantment is a primary item for.
            if (!stack.isPrimaryItemFor(holder)) continue;
            // Picks the stack already carries are skipped in favour of later picks.
            if (stack.getEnchantments().keySet().contains(holder)) continue;

            // Replace all enchantments already on the stack with the bias pick.
            EnchantmentHelper.updateEnchantments(stack, mutable -> mutable.removeIf(existing -> true));
            // Example: max level 5 gives 5 when mastered, else 2 through integer division. Max
            // level 1 gives 1 either way through max(1, 0).
            int level = mastered
                    ? holder.value().getMaxLevel()
                    : Math.max(1, holder.value().getMaxLevel() / 2);
            stack.enchant(holder, level);
            accessOpt.ifPresent(access -> access.addMasteryPoint(player));
            return;  // Only the first valid bias wins.
        }
    }
}
