package org.valrolix.petals.item.custom;

import io.github.manasmods.tensura.item.TensuraToolTiers;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.valrolix.petals.client.model.JapaneseRifleModel;
import org.valrolix.petals.entity.projectile.JapaneseRifleProjectile;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Rifle created by the Immortal Soldier skills, bound to its owner. Holding use aims it (the client
 * zooms and raises the gun); pressing attack while aiming sends JapaneseRifleFirePacket, whose
 * server handler calls fire. JapaneseRifleGuardHandler deletes rifles lying loose or held by
 * anyone but the owner.
 */
public class JapaneseRifle extends TieredItem implements GeoItem {
    /**
     * Same bullet as the Hiroshi Funasaka otherworlder fires: 16 damage at speed 3.
     */
    private static final double BULLET_DAMAGE = 16.0;
    private static final float BULLET_SPEED = 3.0f;
    private static final float BULLET_SPREAD = 1.0f;
    /**
     * Ticks between shots, shared by every rifle the player holds.
     */
    private static final int COOLDOWN_TICKS = 20;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public JapaneseRifle() {
        super(TensuraToolTiers.PURE_MAGISTEEL,
                new Item.Properties().rarity(Rarity.RARE).stacksTo(1));
    }

    /**
     * A new rifle stamped with the owner's UUID. A rifle without it belongs to no one and is
     * removed by the guard handler.
     */
    public static ItemStack createFor(LivingEntity owner) {
        ItemStack stack = new ItemStack(ReincarnationToolItems.JAPANESE_RIFLE.get());
        stack.set(PetalsDataComponents.JAPANESE_RIFLE_OWNER.get(), owner.getUUID());
        return stack;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Using the rifle only aims it. Shots come from fire, and releasing does nothing.
        player.startUsingItem(hand);
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    public static void fire(ServerPlayer player, ItemStack stack) {
        if (player.getCooldowns().isOnCooldown(stack.getItem())) {
            return;
        }
        Level level = player.level();
        JapaneseRifleProjectile bullet = new JapaneseRifleProjectile(level, player);
        bullet.setBaseDamage(BULLET_DAMAGE);
        // Spawned 0.1 below eye height, on the shooter's axis.
        bullet.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
        bullet.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, BULLET_SPEED, BULLET_SPREAD);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.CROSSBOW_SHOOT, SoundSource.PLAYERS, 0.8f, 1.5f);
        level.addFreshEntity(bullet);
        player.getCooldowns().addCooldown(stack.getItem(), COOLDOWN_TICKS);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // JapaneseRifleAimHandler draws the raised-gun pose itself.
        return UseAnim.NONE;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Aiming lasts as long as use is held.
        return 72000;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // no animation controllers
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private GeoItemRenderer<JapaneseRifle> renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on first use, so a dedicated server never creates it.
                if (this.renderer == null) {
                    this.renderer = new GeoItemRenderer<>(new JapaneseRifleModel());
                }
                return this.renderer;
            }
        });
    }
}
