package org.valrolix.petals.item.custom;

import io.github.manasmods.tensura.item.TensuraToolTiers;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;

/**
 * The studded belt created by Lunatic Behavior's second mode, and the phase-2 weapon of the
 * Albert Hamilton Fish otherworlder.
 */
public class InstrumentOfHell extends SwordItem {
    public InstrumentOfHell() {
        super(TensuraToolTiers.LOW_MAGISTEEL,
                new Item.Properties().rarity(Rarity.RARE)
                        .durability(500)
                        .attributes(SwordItem.createAttributes(TensuraToolTiers.LOW_MAGISTEEL, 4, -2.6f)));
    }
}
