/*
 * Gives a player moth fur and lets them shear silk from themselves. On every server tick for a
 * player, it sets the "HasMothFur" boolean in the player's persistent data and sends a
 * SyncMothFurPacket(true) so the client holds the same value. When pressed on the server with
 * shears in the main hand and cooldown slot 0 at zero, onPressed calls produceSilk to hand over
 * hell moth silk and wear the shears. It then sets a 10-tick cooldown and adds mastery.
 * removeMothFur clears the flag and syncs false, and the static hasMothFur reads the flag for
 * other code.
 */
package org.valrolix.petals.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.item.TensuraMobDropItems;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SyncMothFurPacket;

/**
 * 煉獄の火蛾進化スキル
 *
 * パッシブ効果:
 * - 常に所持
 *
 * プレイヤー固有機能:
 * - 毛の所持 (HasMothFur)
 * - はさみで糸アイテムを生産可能
 */
public class HellMothEvolutionSkill extends Skill {

    // はさみによる糸生産のクールダウン (ティック)
    private static final int SILK_PRODUCTION_COOLDOWN = 10; // 0.5秒
    /**
     * Inclusive bounds for the silk yield while the skill is not mastered; the mastered bounds, 2
     * and 5, are written inline in produceSilk.
     */
    private static final int MIN_SILK_AMOUNT = 1;
    private static final int MAX_SILK_AMOUNT = 3;

    public HellMothEvolutionSkill() {
        super(SkillType.INTRINSIC);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/evolution/hell_moth.png"
        );
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.evolution.hell_moth");
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 0.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 0;
    }

    /**
     * Ticking is limited to players, so the instanceof test in onTick only matters if onTick is
     * called directly.
     */
    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return entity instanceof Player;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        // The flag and the packet are written only on the server; the client learns the value from
        // the packet.
        if (player.level().isClientSide) return;

        // プレイヤーに毛を与える
        var tag = player.getPersistentData();
        // This runs every server tick, so the same true value is rewritten and a packet is sent
        // about 20 times a second.
        tag.putBoolean("HasMothFur", true);

        // クライアントに同期
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            PetalsNetworkHandler.sendToPlayer(new SyncMothFurPacket(true), serverPlayer);
        }
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // プレイヤーの場合のみ処理
        if (!(entity instanceof Player player)) return;

        if (player.level().isClientSide) return;

        // メインハンドがはさみかチェック
        var heldItem = player.getMainHandItem();
        // Without shears, the player gets a red action-bar hint, and no cooldown or mastery is
        // applied.
        if (!heldItem.is(Items.SHEARS)) {
            player.displayClientMessage(
                Component.translatable("valrolix.skill.hell_moth.need_shears")
                    .withStyle(style -> style.withColor(0xFF5555)),
                true
            );
            return;
        }

        // クールダウンチェック
        if (instance.getCoolDown(0) > 0) {
            // Remaining ticks become whole seconds by integer division by 20, so 30 ticks left
            // reads as 1.
            player.displayClientMessage(
                Component.translatable("valrolix.skill.hell_moth.cooldown",
                    instance.getCoolDown(0) / 20)
                    .withStyle(style -> style.withColor(0xFF5555)),
                true
            );
            return;
        }

        // 糸を生産
        produceSilk(player, instance);

        // クールダウン設定
        instance.setCoolDown(0, SILK_PRODUCTION_COOLDOWN);

        // 熟練度を加算
        addMasteryPoint(instance, player);
    }

    /**
     * 糸アイテムを生産してプレイヤーに渡す
     */
    private void produceSilk(Player player, ManasSkillInstance instance) {
        // 熟練済みなら2-5個、未熟練なら1-3個
        boolean isMastered = instance.isMastered(player);
        // Yield example: unmastered gives 1 + nextInt(3), which is 1 to 3, while mastered gives 2
        // + nextInt(4), which is 2 to 5.
        int minAmount = isMastered ? 2 : MIN_SILK_AMOUNT;
        int maxAmount = isMastered ? 5 : MAX_SILK_AMOUNT;

        // ランダムな数量を計算
        int silkAmount = minAmount + player.getRandom().nextInt(maxAmount - minAmount + 1);

        // 糸アイテムを生成
        ItemStack silk = new ItemStack(TensuraMobDropItems.HELL_MOTH_SILK.get(), silkAmount);

        // プレイヤーのインベントリに追加
        boolean added = player.getInventory().add(silk);

        // インベントリに入らなかった場合は地面にドロップ
        if (!added) {
            // Inventory.add shrinks the stack by whatever fits, so when it returns false only the
            // leftover count is dropped. The chat message still reports the full silkAmount chosen
            // before the add.
            player.drop(silk, false);
        }

        // メッセージを送信
        player.displayClientMessage(
            Component.translatable("valrolix.skill.hell_moth.produced", silkAmount)
                .withStyle(style -> style.withColor(0x55FF55)),
            false
        );

        // はさみのサウンドエフェクト
        player.level().playSound(
            null,
            player.getX(), player.getY(), player.getZ(),
            SoundEvents.SHEEP_SHEAR,
            SoundSource.PLAYERS,
            1.0F, 1.2F
        );

        // はさみの耐久値を1減らす
        ItemStack mainHandItem = player.getMainHandItem();
        // The main hand is read again and its item loses one durability point, breaking when
        // durability runs out.
        mainHandItem.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
    }

    /**
     * スキルが削除された時に毛を削除するためのヘルパーメソッド
     */
    public void removeMothFur(LivingEntity entity) {
        // Unlike onTick, there is no client-side check here; only the packet is limited to
        // ServerPlayer.
        if (!(entity instanceof Player player)) {
            return;
        }

        var tag = player.getPersistentData();
        // Removing the key, rather than storing false, still makes hasMothFur return false.
        tag.remove("HasMothFur");

        // クライアントに同期
        if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            PetalsNetworkHandler.sendToPlayer(new SyncMothFurPacket(false), serverPlayer);
        }
    }

    /**
     * プレイヤーが毛を持っているかチェック（他のスキルから使用可能）
     */
    public static boolean hasMothFur(Player player) {
        // getBoolean yields false for a missing key, so a player whose tag never received the flag
        // reads as having no fur.
        return player.getPersistentData().getBoolean("HasMothFur");
    }
}
