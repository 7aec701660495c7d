/*
 * Gives a consumable plan item that checks the player's learned skills on the server, then unlocks
 * the held stack as a schematic in the Tensura player data and removes one item. Every failure
 * path returns before the shrink, so the item is kept when the skill is missing or no player data
 * is found. Only the missing-skill case shows a red action-bar message.
 */
package org.valrolix.petals.item.custom;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

import org.valrolix.petals.registry.skill.AllSkills;

/**
 * 右クリックでこのアイテムの設計図を Tensura のプレイヤーデータに登録し、アイテムを消費する。
 * Angel of Crimea または Perfect Angel of Crimea スキルを習得しているプレイヤーのみ使用できる。
 */
public class GreatkindPlanItem extends Item {

    public GreatkindPlanItem() {
        super(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        // The client returns PASS and changes nothing; the skill check and unlock need the
        // server's player data.
        if (level.isClientSide) {
            return InteractionResultHolder.pass(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.pass(stack);
        }

        if (!hasLearnedAngelOfCrimea(serverPlayer)) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.item.greatkind_plan.needs_skill")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return InteractionResultHolder.fail(stack);
        }

        ITensuraPlayer playerData = TensuraStorages.getPlayerDataFrom(serverPlayer);
        // With no player data, FAIL is returned with no message and the item is kept.
        if (playerData == null) {
            return InteractionResultHolder.fail(stack);
        }
        // The held stack itself is passed in, and the unlock is registered before that stack is
        // shrunk below.
        playerData.unlockSchematic(stack);
        // Flags the player data as changed after the unlock.
        playerData.markDirty();

        player.displayClientMessage(Component.translatable(
                "valrolix.item.greatkind_plan.unlocked")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)), true);

        stack.shrink(1);
        // CONSUME is returned with the already shrunk stack.
        return InteractionResultHolder.consume(stack);
    }

    private static boolean hasLearnedAngelOfCrimea(ServerPlayer player) {
        // Scans every learned skill, compares it by identity with the two registered skills and
        // stops at the first match; an empty skill list yields false.
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            if (instance.getSkill() == AllSkills.ANGEL_OF_CRIMEA.get() || instance.getSkill() == AllSkills.PERFECT_ANGEL_OF_CRIMEA_SKILL.get()) {
                return true;
            }
        }
        return false;
    }
}
