package org.valrolix.petals.item.custom;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

/**
 * Sword created by The Watcher skills. The tier and the two numbers build its attack damage and
 * attack speed attributes, the same way SwordItem.createAttributes does for vanilla swords.
 */
public class Insecticide extends SwordItem {
    public Insecticide(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties.attributes(SwordItem.createAttributes(tier, attackDamage, attackSpeed)));
    }
}
