/*
 * Provides a consumable marker item whose two uses feed the same per-player HariseDoralConfigData
 * store. Clicking a block's side spawns an EnigmaMarkerEntity there and records its UUID as a
 * placed marker. Clicking a living entity, or shift-using on oneself, runs tryMark to record the
 * target's UUID as marked. tryMark refuses targets that classify as HOSTILE, skips ones already
 * marked without consuming, and on success syncs the marked list to the client. Spawning, data
 * changes and messages happen only on the server, while the client only reports results.
 */
package org.valrolix.petals.item.custom;

import io.github.manasmods.tensura.util.SubordinateHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

import org.valrolix.petals.entity.decoration.EnigmaMarkerEntity;
import org.valrolix.petals.harisedoral.EnigmaMenuHelper;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.harisedoral.RevealCategory;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * ブロックの側面に右クリック → その面に EnigmaMarkerEntity を配置する。
 * 生物に右クリック、またはシフト右クリックで自分自身 → 敵対していなければマーク対象に追加する。
 * 結果はアクションバーで通知する。
 */
public class EnigmaMarkItem extends Item {
    /**
     * Stacks to 16, and each successful placement or mark consumes one.
     */
    public EnigmaMarkItem() {
        super(new Item.Properties().stacksTo(16));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        Direction direction = context.getClickedFace();
        // Top and bottom faces are refused, so markers only go on the four horizontal sides.
        if (direction.getAxis().isVertical()) {
            return InteractionResult.FAIL;
        }
        // The marker takes the block next to the clicked face; for example, clicking the east face
        // of a block at x=5 places it at x=6, facing east.
        BlockPos targetPos = context.getClickedPos().relative(direction);
        ItemStack stack = context.getItemInHand();
        // With no player, this permission check is skipped.
        if (player != null && !player.mayUseItemAt(targetPos, direction, stack)) {
            return InteractionResult.FAIL;
        }

        EnigmaMarkerEntity marker = new EnigmaMarkerEntity(level, targetPos, direction);
        // If the marker cannot survive at that spot, CONSUME is returned without spawning it or
        // using up the item.
        if (marker.survives()) {
            if (!level.isClientSide) {
                // Owner and placed-marker record are written only when a server player placed it,
                // using the marker's UUID before the entity joins the world.
                if (player instanceof ServerPlayer serverPlayer) {
                    marker.setOwner(serverPlayer.getUUID());
                    // 配置済みマーカーとして記録する
                    HariseDoralConfigData.getFrom(serverPlayer).addPlacedMarker(marker.getUUID());
                }
                marker.playPlacementSound();
                level.gameEvent(player, GameEvent.ENTITY_PLACE, marker.position());
                level.addFreshEntity(marker);
            }
            // Runs on both sides, so the client sees the count drop at once, while only the server
            // spawns the entity.
            stack.shrink(1);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The client just reports SUCCESS; whether the mark happens is decided on the server by
        // tryMark.
        if (player.level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            return tryMark(serverPlayer, stack, target);
        }
        return InteractionResult.PASS;
    }

    /**
     * シフト右クリックでプレイヤー自身をマーク対象にする。
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Without sneaking, PASS lets normal right-click handling continue.
        if (!player.isShiftKeyDown()) {
            return InteractionResultHolder.pass(stack);
        }
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // The player is both marker and target here; a player is neither an Enemy nor a Mob,
            // so classify cannot return HOSTILE and self-marking passes the willingness check.
            InteractionResult result = tryMark(serverPlayer, stack, player);
            return new InteractionResultHolder<>(result, stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    /**
     * interactLivingEntity と use の両方から呼ばれるマーク処理。
     * 既にマーク済みの場合は PASS を返し、アイテムを消費しない。
     */
    public static InteractionResult tryMark(ServerPlayer player, ItemStack stack, LivingEntity target) {
        // Because the method is public and static, it first confirms the stack really is this
        // marker item.
        if (!stack.is(ReincarnationToolItems.ENIGMA_MARK.get())) {
            return InteractionResult.PASS;
        }
        // 自分に敵対している（HOSTILE）対象以外ならマークできる
        if (!isWillingAlly(player, target)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.item.enigma_mark.not_willing")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return InteractionResult.FAIL;
        }
        HariseDoralConfigData data = HariseDoralConfigData.getFrom(player);
        // A false result returns here, before the sync, persistence and shrink below, so nothing
        // is sent or consumed.
        if (!data.addMarkedEntity(target.getUUID())) {
            return InteractionResult.PASS;
        }
        // マーク済みエンティティ一覧をクライアントへ同期する
        EnigmaMenuHelper.sendMarkedEntitiesSync(player);
        if (target instanceof Mob mob) {
            // Marked mobs are kept from despawning, so a marked UUID does not lose its entity to
            // despawn.
            mob.setPersistenceRequired();
        }
        stack.shrink(1);
        player.displayClientMessage(Component.translatable(
                "valrolix.item.enigma_mark.marked", target.getDisplayName())
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * プレイヤーから見た対象の分類。
     * 配下/仲間または自分のペットは ALLY、Enemy や自分を狙う Mob は HOSTILE、それ以外は PASSIVE。
     */
    public static RevealCategory classify(Player player, LivingEntity target) {
        // Order matters: the ally checks run first, so a subordinate or own pet counts as ALLY
        // even if it implements Enemy or is targeting the player.
        if (SubordinateHelper.isAlly(player, target)) {
            return RevealCategory.ALLY;
        }
        if (target instanceof TamableAnimal tamable
                && player.getUUID().equals(tamable.getOwnerUUID())) {
            return RevealCategory.ALLY;
        }
        if (target instanceof Enemy) {
            return RevealCategory.HOSTILE;
        }
        // A mob that is not an Enemy counts as HOSTILE only while its current target is this exact
        // player; if it is targeting someone else it stays PASSIVE.
        if (target instanceof Mob mob && mob.getTarget() == player) {
            return RevealCategory.HOSTILE;
        }
        return RevealCategory.PASSIVE;
    }

    /**
     * PASSIVE and ALLY both pass, so neutral mobs can be marked as well as allies.
     */
    private static boolean isWillingAlly(Player player, LivingEntity target) {
        return classify(player, target) != RevealCategory.HOSTILE;
    }
}
