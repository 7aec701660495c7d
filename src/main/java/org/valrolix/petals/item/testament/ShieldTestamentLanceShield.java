package org.valrolix.petals.item.testament;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShieldItem;

/**
 * Off-hand companion shield equipped alongside the testament lance shield (see
 * LanceShield.onPickup). It is a plain shield, not a Testament weapon of its own.
 */
public class ShieldTestamentLanceShield extends ShieldItem {

    public ShieldTestamentLanceShield() {
        super(new Item.Properties()
                .rarity(Rarity.RARE)
                .durability(500));
    }
}
