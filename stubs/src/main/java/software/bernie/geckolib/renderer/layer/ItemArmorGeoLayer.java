// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import javax.annotation.Nullable;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Renders worn armor on the bones that getArmorItemForBone maps to a stack. */
public class ItemArmorGeoLayer<T extends LivingEntity & GeoAnimatable> extends GeoRenderLayer<T> {
    @Nullable private HumanoidModel<LivingEntity> innerArmorModel;
    @Nullable private HumanoidModel<LivingEntity> outerArmorModel;

    public ItemArmorGeoLayer(GeoRenderer<T> geoRenderer) {
        super(geoRenderer);
    }

    /** The stack to draw on this bone, or null for none. */
    @Nullable
    protected ItemStack getArmorItemForBone(GeoBone bone, T animatable) {
        return null;
    }

    protected ModelPart getModelPartForBone(GeoBone bone, EquipmentSlot slot, ItemStack stack, T animatable, HumanoidModel<?> baseModel) {
        return baseModel.body;
    }

    protected EquipmentSlot getEquipmentSlotForBone(GeoBone bone, ItemStack stack, T animatable) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (animatable.getItemBySlot(slot) == stack) return slot;
        }
        if (stack.getItem() instanceof ArmorItem armor) return armor.getEquipmentSlot();
        return EquipmentSlot.CHEST;
    }

    protected HumanoidModel<?> getModelForItem(GeoBone bone, EquipmentSlot slot, ItemStack stack, T animatable) {
        if (slot == EquipmentSlot.LEGS) {
            if (innerArmorModel == null) innerArmorModel = bake(0.5F);
            return innerArmorModel;
        }
        if (outerArmorModel == null) outerArmorModel = bake(1.0F);
        return outerArmorModel;
    }

    private static HumanoidModel<LivingEntity> bake(float grow) {
        return new HumanoidModel<>(LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(grow), 0.0F), 64, 32).bakeRoot());
    }

    @Override
    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
                              VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        ItemStack stack = getArmorItemForBone(bone, animatable);
        if (stack == null) return;
        EquipmentSlot slot = getEquipmentSlotForBone(bone, stack, animatable);
        HumanoidModel<?> model = getModelForItem(bone, slot, stack, animatable);
        HumanoidModel<?> armorModel = IClientItemExtensions.of(stack).getHumanoidArmorModel(animatable, stack, slot, model);
        poseStack.pushPose();
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        // This stub builds the texture path from the slot name alone and ignores the item's armor
        // material, unlike GeckoLib, which takes the texture from the armor item itself.
        ResourceLocation texture = ResourceLocation.withDefaultNamespace("textures/models/armor/" + slot.getName() + ".png");
        VertexConsumer armorBuffer = bufferSource.getBuffer(RenderType.armorCutoutNoCull(texture));
        if (armorModel instanceof GeoArmorRenderer<?> geoArmor) {
            geoArmor.prepForRender(animatable, stack, slot, model);
            geoArmor.renderToBuffer(poseStack, armorBuffer, packedLight, packedOverlay);
        } else {
            // This stub renders the chosen vanilla part straight at the bone's pose without first
            // fitting the part to the bone, unlike GeckoLib.
            ModelPart part = getModelPartForBone(bone, slot, stack, animatable, armorModel);
            part.render(poseStack, armorBuffer, packedLight, packedOverlay);
        }
        poseStack.popPose();
    }
}
