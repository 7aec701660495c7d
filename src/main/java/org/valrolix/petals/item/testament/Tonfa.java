/*
 * Implements a tonfa testament weapon that is held in a blocking pose and can be paired with a
 * second tonfa. onPickup fills an empty off hand with a new tonfa marked TestamentCompanion; use
 * starts holding the item, and while it is held onUseTick keeps the holder slowed on the server.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.valrolix.petals.registry.PetalsWeapons;

public class Tonfa extends TestamentWeaponItem {

    public Tonfa() {
        super(3, -1.6f, 300, "tooltip.valrolix.testament.tonfa");
    }

    @Override
    public String getWeaponKey() {
        return "tonfa";
    }


    public static void onPickup(Player player) {
        // An occupied off hand is left untouched, so no companion is created in that case.
        if (player.getOffhandItem().isEmpty()) {
            ItemStack offTonfa = PetalsWeapons.createStack("tonfa");
            CustomData.update(DataComponents.CUSTOM_DATA, offTonfa,
                    t -> t.putBoolean("TestamentCompanion", true));
            player.setItemInHand(InteractionHand.OFF_HAND, offTonfa);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // 72000 ticks makes the hold last until the player lets go.
        return 72000;
    }

    @Override
    public void onUseTick(Level level, LivingEntity holder, ItemStack stack, int remainingUseTicks) {
        // Slowness lasts 10 ticks but is reapplied every 5 remaining ticks, so it never lapses
        // while held and wears off at most 10 ticks after release.
        if (!level.isClientSide && remainingUseTicks % 5 == 0 && holder instanceof Player player) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.MOVEMENT_SLOWDOWN, 10, 0, false, false));
        }
    }
}
