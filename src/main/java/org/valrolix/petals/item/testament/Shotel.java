package org.valrolix.petals.item.testament;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Shotel extends TestamentWeaponItem {

    public Shotel() {
        super(4, -2.2f, 280, "tooltip.valrolix.testament.shotel");
    }

    @Override
    public String getWeaponKey() { return "shotel"; }

    /**
     * Double Strike: on hit, if target is blocking, deal one additional
     * magic hit equal to the attacker's attack damage.
     */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only when the target is blocking and the attacker is a player. Ordinary hits get nothing
        // extra.
        if (target.isBlocking() && attacker instanceof Player player) {
            float dmg = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
            // Double Strike: bypass block and hit again
            target.hurt(target.damageSources().magic(), dmg);
        }
        return super.hurtEnemy(stack, target, attacker);
    }
}
