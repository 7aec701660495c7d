package org.valrolix.petals.item.testament;

import io.github.manasmods.tensura.item.TensuraToolTiers;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;

/**
 * Common base of the Testament weapons dealt by Hero's Testament. Every weapon passes the same
 * four values: attack damage and attack speed (fed to SwordItem.createAttributes with the shared
 * tier), durability, and the translation key of its tooltip line.
 */
public abstract class TestamentWeaponItem extends SwordItem {

    private final String tooltipKey;

    protected TestamentWeaponItem(int attackDamage, float attackSpeed, int durability, String tooltipKey) {
        super(TensuraToolTiers.LOW_MAGISTEEL,
                new Item.Properties()
                        .rarity(Rarity.RARE)
                        .durability(durability)
                        .attributes(SwordItem.createAttributes(TensuraToolTiers.LOW_MAGISTEEL, attackDamage, attackSpeed)));
        this.tooltipKey = tooltipKey;
    }

    /**
     * The weapon's Testament key, the same key PetalsWeapons maps to this item (for example
     * "claymore").
     */
    public abstract String getWeaponKey();

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable(this.tooltipKey).withStyle(ChatFormatting.GRAY));
    }
}
