/*
 * Defines the off-hand blade that RapierMainGauche.onPickup places in an empty off-hand. It is a
 * plain sword on the LOW_MAGISTEEL tier with fixed rarity and durability, and it only changes how
 * drops are handled.
 */
package org.valrolix.petals.item.testament;

import io.github.manasmods.tensura.item.TensuraToolTiers;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;

/**
 * Off-hand companion weapon equipped alongside the testament rapier.
 */
public class MainGaucheTestamentRapierMainGauche extends SwordItem {

    public MainGaucheTestamentRapierMainGauche() {
        // The damage bonus of 2 and speed modifier of -1.4 go through createAttributes with the
        // same tier passed to super, so the tier's own damage stacks on top of them.
        super(TensuraToolTiers.LOW_MAGISTEEL,
                new Item.Properties()
                    .rarity(Rarity.RARE)
                    .durability(200)
                    .attributes(SwordItem.createAttributes(TensuraToolTiers.LOW_MAGISTEEL, 2, -1.4f)));
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        return true; // allow drop
    }
}
