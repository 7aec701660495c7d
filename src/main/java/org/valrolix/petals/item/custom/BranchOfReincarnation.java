/*
 * Makes a single-use item that works only on the server. It sets the flag in the player's
 * branch-usage capability and sends a sync packet so the player's client holds the same flag. It
 * then plays sounds, hurts the user and removes the item. The client side only reports success, so
 * every state change comes from the server path.
 */
package org.valrolix.petals.item.custom;

import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.valrolix.petals.capability.BranchUsageCapability;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.slf4j.Logger;

public class BranchOfReincarnation extends Item {
    private static final Logger LOGGER = LogUtils.getLogger();

    public BranchOfReincarnation() {
        // One durability with no repair and a stack size of one; fire resistance keeps the dropped
        // item from burning up.
        super(new Item.Properties()
                .stacksTo(1)
                .durability(1)
                .setNoRepair()
                .fireResistant());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack itemStack = player.getItemInHand(usedHand);

        if (!level.isClientSide) {
            LOGGER.info("DEBUG: Branch used by player: {}", player.getName().getString());

            // If the player has no capability attached, the flag is not set, yet the packet below
            // still tells the client true.
            BranchUsageCapability.getFrom(player).ifPresent(cap -> {
                LOGGER.info("DEBUG: Setting branch usage to TRUE");
                cap.setUsedBranch(true);
            });

            if (player instanceof ServerPlayer serverPlayer) {
                // Sends true to this one player's client so its copy of the flag matches the value
                // just set on the server.
                PetalsNetworkHandler.sendToPlayer(new BranchUsageSyncPacket(true), serverPlayer);
                LOGGER.info("DEBUG: Sent sync packet to client");
            }
            // Reads the capability back after the set, only to log the stored value.
            BranchUsageCapability.getFrom(player).ifPresent(cap -> {
                LOGGER.info("DEBUG: Verification - hasUsedBranch: {}", cap.hasUsedBranch());
            });
            // Sound Strike 1
            level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.PLAYERS, 2.0F, 0.55F);

            // Sound Strike 2
            level.playSound(null, player.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.PLAYERS, 1.5F, 0.7F);

            // Schedule a block tick at the player's position
            level.scheduleTick(player.blockPosition(), level.getBlockState(player.blockPosition()).getBlock(), 10);

            // Magic damage to the user
            player.hurt(player.damageSources().magic(), 6.0F);

            // Sound Enchanting
            level.playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.5F, 0.5F);
            // All sounds use a null player at the user's block position, so nearby clients hear
            // them, the user included.
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.5F, 0.6F);

            player.sendSystemMessage(Component.translatable("petals.item.branch.used"));

            // Removing the single item happens only on the server; the client learns of it from
            // the server.
            itemStack.shrink(1);
        }

        // sidedSuccess reports SUCCESS on the client so the hand swings, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(itemStack, level.isClientSide());
    }

}
