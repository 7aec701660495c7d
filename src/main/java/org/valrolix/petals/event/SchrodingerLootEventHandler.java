package org.valrolix.petals.event;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.valrolix.petals.schrodinger.SchrodingerAccess;

/**
 * Loot override. On {@link LivingDropsEvent}, if the killing player's
 * {@link SchrodingerAccess} has chances configured for the victim's entity id:
 *
 *   1. Every drop except the Branch of Reincarnation and the configured
 *      items is removed.
 *   2. For each configured (itemId, percent), roll; the item is dropped
 *      only if the roll succeeds.
 */
@EventBusSubscriber
public class SchrodingerLootEventHandler {

    /**
     * The branch is exempt both from removal and from rerolling.
     */
    private static final String BRANCH_ID = "valrolix:branch_of_reincarnation";

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (!(event.getSource().getEntity() instanceof Player player)) return;

        SchrodingerAccess.get(player).ifPresent(access -> {
            LivingEntity victim = event.getEntity();
            String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType()).toString();
            // Loot chance keys have the form "<entityId>/<itemId>".
            CompoundTag lootChances = access.data.getLootChances();
            Set<String> configuredIds = new HashSet<>();
            // The trailing slash keeps "minecraft:zombie" from matching keys of
            // "minecraft:zombie_villager".
            String prefix = entityId + "/";
            for (String key : lootChances.getAllKeys()) {
                if (key.startsWith(prefix)) {
                    configuredIds.add(key.substring(prefix.length()));
                }
            }
            // Victims with no configured keys keep their normal drops and award no point.
            if (configuredIds.isEmpty()) return;

            // The point is awarded whenever the override applies, before and regardless of any
            // roll.
            access.addMasteryPoint(player);

            // Remove every drop that is neither the branch nor configured.
            event.getDrops().removeIf(e -> {
                String id = BuiltInRegistries.ITEM.getKey(e.getItem().getItem()).toString();
                if (id.equals(BRANCH_ID)) return false; // never touched by this pass
                return !id.equals(BRANCH_ID) && !configuredIds.contains(id);
            });

            for (String itemId : configuredIds) {
                if (itemId.equals(BRANCH_ID)) continue;
                ResourceLocation itemRL = ResourceLocation.tryParse(itemId);
                if (itemRL == null) continue;
                Item item = BuiltInRegistries.ITEM.get(itemRL);
                // Unknown ids resolve to air and are skipped.
                if (item == Items.AIR) continue;

                float chance = lootChances.getFloat(prefix + itemId);
                // Each configured item rolls independently; 40 means a 40% chance.
                boolean success = victim.getRandom().nextFloat() < chance / 100f;

                // Replace the default drop with the rolled one.
                event.getDrops().removeIf(e -> e.getItem().is(item));
                // Every default stack of the item was removed, so at most one stack of count 1
                // comes back. Example: a default drop of 3 becomes 0 or 1.
                if (success) {
                    event.getDrops().add(new ItemEntity(
                            victim.level(),
                            victim.getX(), victim.getY(), victim.getZ(),
                            new ItemStack(item)));
                }
            }
        });
    }
}
