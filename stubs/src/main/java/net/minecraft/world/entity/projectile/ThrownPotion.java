// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Splash potion: on impact applies its potion's effects to living entities within 4 blocks, scaled by distance. */
public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }

    public ThrownPotion(Level level, LivingEntity shooter) { super(EntityType.POTION, shooter, level); }

    @Override protected Item getDefaultItem() { return Items.SPLASH_POTION; }

    @Override protected double getDefaultGravity() { return 0.05; }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level().isClientSide) return;
        // Unlike Minecraft, this stub never splashes water or leaves a lingering cloud, skips the
        // isAffectedByPotions check and plays no splash level event.
        PotionContents contents = getItem().getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        Entity direct = result instanceof EntityHitResult eh ? eh.getEntity() : null;
        AABB area = getBoundingBox().inflate(4.0, 2.0, 4.0);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area)) {
            double d = distanceToSqr(target);
            if (d >= 16.0) continue;
            double scale = target == direct ? 1.0 : 1.0 - Math.sqrt(d) / 4.0;
            for (MobEffectInstance inst : contents.getAllEffects()) {
                if (inst.getEffect().value().isInstantenous()) {
                    inst.getEffect().value().applyInstantenousEffect(this, getOwner(), target, inst.getAmplifier(), scale);
                } else {
                    int duration = inst.mapDuration(t -> (int) (scale * t + 0.5));
                    if (duration > 20) target.addEffect(new MobEffectInstance(inst.getEffect(), duration, inst.getAmplifier(), inst.isAmbient(), inst.isVisible()), getOwner());
                }
            }
        }
        discard();
    }
}
