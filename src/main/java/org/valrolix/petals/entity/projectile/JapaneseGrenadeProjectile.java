package org.valrolix.petals.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.valrolix.petals.registry.entity.PetalsEntityTypes;

/**
 * Thrown grenade. Unlike the rifle round it keeps gravity, so it flies in an arc, and it explodes
 * on the first entity or block it hits. The explosion hurts entities but breaks no blocks.
 */
public class JapaneseGrenadeProjectile extends AbstractArrow {

    private static final float EXPLOSION_POWER = 2.5F;

    public JapaneseGrenadeProjectile(EntityType<? extends JapaneseGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public JapaneseGrenadeProjectile(Level level, LivingEntity thrower) {
        this(PetalsEntityTypes.JAPANESE_GRENADE_PROJECTILE.get(), level);
        setOwner(thrower);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // Nothing is dropped or picked up.
        return ItemStack.EMPTY;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        detonate();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        detonate();
    }

    /**
     * The explosion is created on the server only, centred on the grenade and attributed to it.
     */
    private void detonate() {
        if (!this.level().isClientSide) {
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), EXPLOSION_POWER,
                    Level.ExplosionInteraction.NONE);
        }
        this.discard();
    }
}
