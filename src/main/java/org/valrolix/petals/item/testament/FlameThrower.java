/*
 * Held-use flame sprayer. Right-click starts an open-ended use, and every fifth use tick does
 * work. On the client it draws a flame cone plus a smoke puff. On the server it sets fire to and
 * damages living entities in a forward cone, plays a sound on every other firing tick, and spends
 * durability as fuel.
 */
package org.valrolix.petals.item.testament;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * FlameThrower — hold to spray fire in a cone. Burns everything in the path.
 * Fuel tracked via durability. Does tick damage cone instead of single hit.
 */
public class FlameThrower extends TestamentWeaponItem {

    /**
     * Horizontal reach in blocks. It sets both the particle spread and how far the server search
     * box is inflated.
     */
    private static final int RANGE = 10;
    private static final int FIRE_SECS = 3;
    /**
     * Spent on every firing tick, whether or not anything is hit.
     */
    private static final int DUR_COST = 2; // durability per cone blast tick (every 5 ticks)
    private static final float SPRAY_DMG = 1f;

    public FlameThrower() {
        super(3, -2.2f, 350, "tooltip.valrolix.testament.flamethrower");
    }

    @Override
    public String getWeaponKey() { return "flamethrower"; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Starting the use is what makes the game call onUseTick each tick until the player lets
        // go.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BOW; }
    /**
     * A very long duration, so the spray in practice lasts until release or until the item breaks.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }

    @Override
    public void onUseTick(Level level, LivingEntity holder, ItemStack stack, int remainingUseTicks) {
        // remainingUseTicks counts down, so only values divisible by 5 go on. This gates the
        // client and server work alike.
        if (remainingUseTicks % 5 != 0) return; // fire every 5 ticks

        if (level.isClientSide) {
            // Client-side: spawn particle cone
            for (int i = 0; i < 10; i++) {
                // A random offset of up to ±0.3 radians around the holder's yaw, so the particles
                // fan out into a cone.
                double angle = (level.random.nextFloat() - 0.5f) * 0.6;
                double dx = -Math.sin(holder.getYRot() * Math.PI / 180 + angle);
                double dz =  Math.cos(holder.getYRot() * Math.PI / 180 + angle);
                // Each particle starts somewhere between 0.5 and RANGE blocks ahead.
                double dist = 0.5 + level.random.nextFloat() * (RANGE - 0.5);
                level.addParticle(ParticleTypes.FLAME,
                        holder.getX() + dx * dist,
                        holder.getEyeY() - 0.3,
                        holder.getZ() + dz * dist,
                        dx * 0.2, -0.02, dz * 0.2);
            }
            level.addParticle(ParticleTypes.LARGE_SMOKE,
                    holder.getX(), holder.getEyeY() - 0.3, holder.getZ(),
                    0, 0.02, 0);
            return;
        }

        // Server: find entities in cone (dot product check)
        AABB box = holder.getBoundingBox().inflate(RANGE, 2.0, RANGE);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, box,
                e -> e != holder && e.isAlive());

        for (LivingEntity target : targets) {
            double dx = target.getX() - holder.getX();
            double dz = target.getZ() - holder.getZ();
            double lookX = -Math.sin(holder.getYRot() * Math.PI / 180);
            double lookZ =  Math.cos(holder.getYRot() * Math.PI / 180);
            double len   = Math.sqrt(dx * dx + dz * dz);
            // A target at exactly the holder's x and z has no direction and would divide by zero,
            // so it is skipped.
            if (len == 0) continue;
            // The dot product is the cosine of the horizontal angle between the look direction and
            // the target direction. Straight ahead gives 1, and directly to the side gives 0.
            double dot = (dx / len) * lookX + (dz / len) * lookZ;
            // 0.3 accepts targets within roughly 72 degrees either side of the facing direction,
            // and only those are set alight and hurt.
            if (dot > 0.3) { // in front cone
                target.igniteForSeconds(FIRE_SECS);
                target.hurt(target.damageSources().onFire(), SPRAY_DMG);
            }
        }

        // Spray sound every 10 ticks
        if (remainingUseTicks % 10 == 0) {
            // Nested inside the every-5 gate, the every-10 test passes on every second firing
            // tick.
            level.playSound(null, holder.getX(), holder.getY(), holder.getZ(),
                    SoundEvents.FIRECHARGE_USE,
                    SoundSource.PLAYERS, 0.4f, 0.9f + level.random.nextFloat() * 0.2f);
        }
        // Fuel cost via durability
        stack.hurtAndBreak(DUR_COST, holder, EquipmentSlot.MAINHAND);
    }
}
