/*
 * Defines a GeckoLib-rendered armor piece built on the THEM material with epic rarity. The slot
 * type comes from the constructor, and on the client one ThemArmorRenderer, created on first use,
 * is prepared with the wearer, stack and slot and then returned as the humanoid armor model.
 */
package org.valrolix.petals.item.them;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.valrolix.petals.client.renderer.ThemArmorRenderer;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ThemArmorItem extends ArmorItem implements GeoItem {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public ThemArmorItem(ArmorItem.Type type) {
        super(ThemArmorMaterial.THEM, type, new Item.Properties().rarity(Rarity.EPIC));
    }

    /**
     * No controllers are registered, so GeckoLib drives no animations for this armor.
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
            private ThemArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack itemStack,
                                                           EquipmentSlot slot, HumanoidModel<?> defaultModel) {
                // The renderer is created once per extensions object and then reused, so
                // prepForRender must run before every return to reflect the current wearer and
                // slot.
                if (renderer == null) {
                    renderer = new ThemArmorRenderer();
                }
                renderer.prepForRender(entity, itemStack, slot, defaultModel);
                return renderer;
            }
        });
    }
}
