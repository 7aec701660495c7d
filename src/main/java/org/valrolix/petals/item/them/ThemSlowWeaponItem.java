/*
 * Defines an epic GeckoLib-rendered sword that slows every target it hits and extends the
 * wielder's reach. Stats and reach are fixed at construction by buildAttributes. On the client, a
 * GeoItemRenderer over ThemSlowWeaponModel, made on first request, serves as the custom item
 * renderer.
 */
package org.valrolix.petals.item.them;

import io.github.manasmods.tensura.item.TensuraToolTiers;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.valrolix.petals.client.model.ThemSlowWeaponModel;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ThemSlowWeaponItem extends SwordItem implements GeoItem {

    private static final ResourceLocation REACH_ID =
            ResourceLocation.fromNamespaceAndPath("valrolix", "them_weapon_reach");
    private static final int SLOW_DURATION_TICKS = 100;
    /**
     * Amplifier 1 is Slowness II because amplifiers count from zero; 100 ticks lasts five seconds
     * at 20 ticks per second.
     */
    private static final int SLOW_AMPLIFIER = 1;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ThemSlowWeaponItem() {
        // buildAttributes must be static because it runs as a superclass constructor argument,
        // before this instance exists.
        super(TensuraToolTiers.HIGH_MAGISTEEL,
                new Item.Properties().rarity(Rarity.EPIC).durability(1500).attributes(buildAttributes())
        );
    }

    private static ItemAttributeModifiers buildAttributes() {
        // Attack damage is 6.0 plus the tier's damage bonus, and -3.2 against the player's base
        // attack speed of 4.0 leaves 0.8 swings per second. The extra 2.5 lifts the base entity
        // interaction range of 3.0 to 5.5, only while the sword is held in the main hand.
        return SwordItem.createAttributes(TensuraToolTiers.HIGH_MAGISTEEL, 6.0f, -3.2f)
                .withModifierAdded(
                        Attributes.ENTITY_INTERACTION_RANGE,
                        new AttributeModifier(REACH_ID, 2.5, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND
                );
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Slowness goes on before the parent's hit handling; hitting again with the same amplifier
        // resets the remaining time up to 100 ticks instead of adding to it.
        target.addEffect(new MobEffectInstance(
                MobEffects.MOVEMENT_SLOWDOWN, SLOW_DURATION_TICKS, SLOW_AMPLIFIER));
        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * With no controllers registered, GeckoLib plays no animation for this weapon.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {}

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private GeoItemRenderer<ThemSlowWeaponItem> renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created lazily on the first call and reused afterwards by this extensions
                // object.
                if (renderer == null) {
                    renderer = new GeoItemRenderer<>(new ThemSlowWeaponModel());
                }
                return renderer;
            }
        });
    }
}
