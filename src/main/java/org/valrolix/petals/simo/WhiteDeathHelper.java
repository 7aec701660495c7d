/*
 * Hands a player caster a new rifle bound to that player, with two refusals checked in order: a
 * bound rifle already in the main inventory gets a yellow notice, and a nonzero cooldown slot gets
 * a red notice. A grant goes to the inventory, or is dropped when it does not fit. It then starts
 * the slot's cooldown and adds a mastery point. Casters that are not players are ignored.
 */
package org.valrolix.petals.simo;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.item.custom.SimoHayhaRifleItem;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

/**
 * Gives the player a freshly-bound Hayha rifle, or drops it at their feet when the inventory is
 * full.
 *
 * <p>Refused while the player already carries a rifle bound to them or while the weapon slot is on
 * cooldown.
 */
public class WhiteDeathHelper {
    /**
     * Written into the caster's cooldown slot after each grant; the unit setCoolDown reads it in
     * is up to that API.
     */
    private static final int WEAPON_COOLDOWN_SECONDS = 30;

    public static void pressWeapon(ManasSkillInstance instance, LivingEntity caster, int coolDownSlot) {
        if (!(caster instanceof Player player)) {
            return;
        }

        // Ownership is tested before cooldown, so a player still holding their rifle sees the
        // yellow notice even while the slot is cooling down.
        if (alreadyCarriesOwnRifle(player)) {
            player.displayClientMessage(Component.translatable("valrolix.skill.white_death.already_have_rifle")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true);
            return;
        }
        if (instance.getCoolDown(coolDownSlot) > 0) {
            player.displayClientMessage(Component.translatable("valrolix.skill.white_death.weapon_on_cooldown")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        ItemStack rifle = SimoHayhaRifleItem.createFor(player);
        // add returns false when the stack could not be placed; dropping it then keeps the granted
        // rifle in the world.
        if (!player.getInventory().add(rifle)) {
            player.drop(rifle, false);
        }
        // Reached only after a rifle was given out, since both refusals return early.
        instance.setCoolDown(WEAPON_COOLDOWN_SECONDS, coolDownSlot);
        instance.addMasteryPoint(player);
    }

    private static boolean alreadyCarriesOwnRifle(Player player) {
        // Only the main items list is scanned, and a rifle bound to someone else does not count.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(ReincarnationToolItems.SIMO_HAYHA_RIFLE.get())
                    && SimoHayhaRifleItem.isOwnedBy(stack, player)) {
                return true;
            }
        }
        return false;
    }
}
