/*
 * Defines the axe testament weapon, whose one extra behaviour is that hitting a player puts that
 * player's shield on a 100-tick cooldown before the parent's shared hit handling runs.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TestamentAxe extends TestamentWeaponItem {

    public TestamentAxe() {
        super(8, -3.1f, 500, "tooltip.valrolix.testament.axe");
    }

    @Override
    public String getWeaponKey() {
        return "axe";
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (target instanceof Player targetPlayer) {
            targetPlayer.getCooldowns().addCooldown(Items.SHIELD, 100);
        }
        return super.hurtEnemy(stack, target, attacker);
    }
}
