/*
 * Executioner weapon. When a player hits a wounded target, it deals an extra player-attack hit
 * that grows with how much health the target is missing, then runs the shared weapon hit logic.
 */
package org.valrolix.petals.item.testament;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Executioner extends TestamentWeaponItem {

    public Executioner() {
        super(5, -2.6f, 450, "tooltip.valrolix.testament.executioner");
    }

    @Override
    public String getWeaponKey() { return "executioner"; }
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Bonus damage scales with the target's missing health (up to 10)
        float missingHpRatio = 1.0f - (target.getHealth() / target.getMaxHealth());
        // The fraction is truncated toward zero. For example, a target at 5 of 20 health gives
        // 0.75, which becomes 7.5 and then 7. Under 10% missing health gives 0, and a target at 0
        // health gives the maximum of 10.
        int bonus = (int)(missingHpRatio * 10);
        if (bonus > 0 && attacker instanceof Player player) {
            // Clears the hurt cooldown left by the normal hit so the bonus hit is not ignored.
            // Non-player attackers get no bonus at all.
            target.invulnerableTime = 0;
            target.hurt(player.damageSources().playerAttack(player), bonus);
        }
        return super.hurtEnemy(stack, target, attacker);
    }
}
