// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * A humanoid armor model backed by a GeckoLib model: prepForRender() takes the wearer, stack and slot;
 * renderToBuffer() animates, finds the armor bones through the get*Bone hooks, copies the wearer's
 * limb rotations onto them, hides the bones of other slots and walks the model.
 */
public class GeoArmorRenderer<T extends Item & GeoItem> extends HumanoidModel<LivingEntity> implements GeoRenderer<T> {
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected final GeoModel<T> model;
    protected T animatable;
    @Nullable protected HumanoidModel<?> baseModel;
    @Nullable protected Entity currentEntity;
    protected ItemStack currentStack;
    @Nullable protected EquipmentSlot currentSlot;
    @Nullable protected GeoBone headBone, bodyBone, rightArmBone, leftArmBone, rightLegBone, leftLegBone, rightBootBone, leftBootBone;

    public GeoArmorRenderer(GeoModel<T> model) {
        super(bakeArmorRoot());
        this.model = model;
        this.young = false;
    }

    private static ModelPart bakeArmorRoot() {
        return LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(1.0F), 0.0F), 64, 32).bakeRoot();
    }

    @Override
    public GeoModel<T> getGeoModel() { return model; }

    @Override
    public long getInstanceId(T animatable) {
        return currentEntity == null ? System.identityHashCode(currentStack) : currentEntity.getId();
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() { return renderLayers; }

    @Nullable public GeoBone getHeadBone(GeoModel<T> model) { return model.getBone("armorHead").orElse(null); }

    @Nullable public GeoBone getBodyBone(GeoModel<T> model) { return model.getBone("armorBody").orElse(null); }

    @Nullable public GeoBone getRightArmBone(GeoModel<T> model) { return model.getBone("armorRightArm").orElse(null); }

    @Nullable public GeoBone getLeftArmBone(GeoModel<T> model) { return model.getBone("armorLeftArm").orElse(null); }

    @Nullable public GeoBone getRightLegBone(GeoModel<T> model) { return model.getBone("armorRightLeg").orElse(null); }

    @Nullable public GeoBone getLeftLegBone(GeoModel<T> model) { return model.getBone("armorLeftLeg").orElse(null); }

    @Nullable public GeoBone getRightBootBone(GeoModel<T> model) { return model.getBone("armorRightBoot").orElse(null); }

    @Nullable public GeoBone getLeftBootBone(GeoModel<T> model) { return model.getBone("armorLeftBoot").orElse(null); }

    /** Stores what the next renderToBuffer draws: the wearer, the armor stack, its slot and the wearer's model. */
    @SuppressWarnings("unchecked")
    public void prepForRender(@Nullable Entity entity, ItemStack stack, @Nullable EquipmentSlot slot, @Nullable HumanoidModel<?> baseModel) {
        if (entity == null || slot == null || baseModel == null) return;
        this.baseModel = baseModel;
        this.currentEntity = entity;
        this.currentStack = stack;
        this.animatable = (T) stack.getItem();
        this.currentSlot = slot;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        if (animatable == null || currentStack == null) return;
        poseStack.pushPose();
        AnimationState<T> state = new AnimationState<>(animatable, 0, 0, 0, false);
        state.setData(DataTickets.TICK, animatable.getTick(currentEntity));
        state.setData(DataTickets.ITEMSTACK, currentStack);
        state.setData(DataTickets.ENTITY, currentEntity);
        state.setData(DataTickets.EQUIPMENT_SLOT, currentSlot);
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        model.handleAnimations(animatable, getInstanceId(animatable), state);
        grabRelevantBones(baked);
        applyBaseTransformations(baseModel);
        applyBoneVisibilityBySlot(currentSlot);
        RenderType renderType = model.getRenderType(animatable, getTextureLocation(animatable));
        MultiBufferSource single = type -> buffer;
        actuallyRender(poseStack, animatable, baked, renderType, single, buffer, 0, packedLight,
                packedOverlay == 0 ? OverlayTexture.NO_OVERLAY : packedOverlay);
        poseStack.popPose();
    }

    protected void grabRelevantBones(BakedGeoModel bakedModel) {
        this.headBone = getHeadBone(model);
        this.bodyBone = getBodyBone(model);
        this.rightArmBone = getRightArmBone(model);
        this.leftArmBone = getLeftArmBone(model);
        this.rightLegBone = getRightLegBone(model);
        this.leftLegBone = getLeftLegBone(model);
        this.rightBootBone = getRightBootBone(model);
        this.leftBootBone = getLeftBootBone(model);
    }

    /** Copies the wearer model's limb rotations onto the armor bones. */
    protected void applyBaseTransformations(@Nullable HumanoidModel<?> baseModel) {
        if (baseModel == null) return;
        copy(baseModel.head, headBone);
        copy(baseModel.body, bodyBone);
        copy(baseModel.rightArm, rightArmBone);
        copy(baseModel.leftArm, leftArmBone);
        copy(baseModel.rightLeg, rightLegBone);
        copy(baseModel.leftLeg, leftLegBone);
        copy(baseModel.rightLeg, rightBootBone);
        copy(baseModel.leftLeg, leftBootBone);
    }

    private static void copy(ModelPart part, @Nullable GeoBone bone) {
        if (bone == null) return;
        // Only rotations are copied here. GeckoLib's armor renderer also moves each armor bone to
        // its model part's position.
        bone.updateRotation(-part.xRot, -part.yRot, part.zRot);
    }

    /** Only the bones of the slot being drawn stay visible. */
    protected void applyBoneVisibilityBySlot(@Nullable EquipmentSlot slot) {
        setHidden(true, headBone, bodyBone, rightArmBone, leftArmBone, rightLegBone, leftLegBone, rightBootBone, leftBootBone);
        if (slot == null) return;
        switch (slot) {
            case HEAD -> setHidden(false, headBone);
            case CHEST -> setHidden(false, bodyBone, rightArmBone, leftArmBone);
            case LEGS -> setHidden(false, rightLegBone, leftLegBone);
            case FEET -> setHidden(false, rightBootBone, leftBootBone);
            default -> {}
        }
    }

    private static void setHidden(boolean hidden, GeoBone... bones) {
        for (GeoBone bone : bones) if (bone != null) bone.setHidden(hidden);
    }
}
