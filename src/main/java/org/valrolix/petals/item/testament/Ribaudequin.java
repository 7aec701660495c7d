/*
 * Ribaudequin volley gun. Each right-click spawns one RibaudequinBolt per barrel offset on the
 * server, plays a single shared blast sound, and then starts a one-second cooldown.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.valrolix.petals.entity.projectile.RibaudequinBolt;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

public class Ribaudequin extends TestamentWeaponItem {

    /**
     * Four symmetric offsets spaced 1 apart around zero. Each offset is passed to its own bolt, so
     * adding an entry adds a bolt to the volley.
     */
    private static final float[] BARREL_OFFSETS = {-1.5f, -0.5f, 0.5f, 1.5f};

    public Ribaudequin() {
        super(2, -3.5f, 400, "tooltip.valrolix.testament.ribaudequin");
    }

    @Override
    public String getWeaponKey() { return "ribaudequin"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            for (float offset : BARREL_OFFSETS) {
                RibaudequinBolt bolt = new RibaudequinBolt(
                        PetalsEntityTypes.RIBAUDEQUIN_BOLT.get(), level, player, offset);
                level.addFreshEntity(bolt);
            }
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.6f, 1.8f);
        }
        // 20 ticks (1 second), set on both sides so the client also refuses to fire again early.
        player.getCooldowns().addCooldown(this, 20);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
