/*
 * Builds a Testament armor piece whose look comes from a GeckoLib renderer rather than the vanilla
 * armor model. The client extension creates one renderer when the armor model is first requested
 * and re-prepares it on every later request. The tooltip always gets a gold italic line, and a
 * second dark purple line appears only when the stack's custom data holds a true
 * "PerfectTestamentArmor" flag.
 */
package org.valrolix.petals.item.armor;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.valrolix.petals.client.renderer.TestamentArmorRenderer;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A GeckoLib-rendered armor piece of the Testament material. It never takes damage and shows no
 * durability bar.
 */
public class TestamentArmorItem extends ArmorItem implements GeoItem {
    /**
     * One cache per item instance, handed to GeckoLib through getAnimatableInstanceCache;
     * registerControllers adds nothing, so the model renders without animation.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public TestamentArmorItem(Type type) {
        // The type picks the slot, and the defense value comes from the material's per-type map,
        // e.g. CHESTPLATE gives 10.
        super(TestamentArmorMaterial.TESTAMENT, type, new Item.Properties());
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
        // The renderer starts null and is built on the first armor-model request, not when the
        // item is constructed.
        consumer.accept(new IClientItemExtensions() {
            private TestamentArmorRenderer renderer;

            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack itemStack,
                                                          EquipmentSlot slot, HumanoidModel<?> defaultModel) {
                if (this.renderer == null) {
                    this.renderer = new TestamentArmorRenderer();
                }
                // One renderer serves every entity, stack and slot that asks, so it must be
                // re-pointed at the current ones before it is returned.
                this.renderer.prepForRender(entity, itemStack, slot, defaultModel);
                return this.renderer;
            }
        });
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        tooltipComponents.add(Component.translatable("tooltip.valrolix.testament_armor.phantom")
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD).withItalic(true)));
        // the extra line only appears on a piece flagged as perfect
        CustomData _customData = stack.get(DataComponents.CUSTOM_DATA);
        // The key must be present and true; a stack whose flag is stored as false shows only the
        // gold line.
        if (_customData != null && _customData.contains("PerfectTestamentArmor") && _customData.getUnsafe().getBoolean("PerfectTestamentArmor")) {
            tooltipComponents.add(Component.translatable("tooltip.valrolix.testament_armor.conjured")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_PURPLE).withItalic(true)));
        }
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return false;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return false;
    }
}
