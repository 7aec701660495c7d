package org.valrolix.petals.event;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;

import org.valrolix.petals.entity.ThemEntity;
import org.valrolix.petals.registry.item.ThemItems;

/**
 * One-way armor restriction:
 *   - {@link ThemEntity} is exempt and may wear any armor.
 *   - Any other living entity that equips Them armor gets it removed from the slot
 *     and dropped into the world as an item.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class ThemGearRestrictionHandler {

    /**
     * Emptying the slot below raises another change event whose target is empty. That event fails
     * isThemArmor and returns, so the handler does not recurse.
     */
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // ThemEntity is exempt — skip entirely.
        if (event.getEntity() instanceof ThemEntity) return;

        // Held items are not worn armor — skip hand slots.
        if (event.getSlot().getType() == EquipmentSlot.Type.HAND) return;

        // Only care when Them armor is being equipped into this slot.
        ItemStack to = event.getTo();
        // Only the item type is compared, so Them armor counts whatever its components or count.
        if (!isThemArmor(to.getItem())) return;

        LivingEntity entity = event.getEntity();

        // Remove from slot...
        entity.setItemSlot(event.getSlot(), ItemStack.EMPTY);

        // ...and drop a copy into the world.
        entity.level().addFreshEntity(new ItemEntity(
                entity.level(),
                entity.getX(), entity.getY(), entity.getZ(),
                to.copy()));
    }

    /**
     * Identity check against the four registered armor items. Any other Them item is not
     * restricted.
     */
    private static boolean isThemArmor(Item item) {
        return item == ThemItems.THEM_HELMET.get()
                || item == ThemItems.THEM_CHESTPLATE.get()
                || item == ThemItems.THEM_LEGGINGS.get()
                || item == ThemItems.THEM_BOOTS.get();
    }
}
