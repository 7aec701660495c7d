/*
 * Renders ThemEntity with ThemModel at 1.6 times size and stacks three GeckoLib layers on it. The
 * first layer draws helmet, chestplate and leggings on named armor bones. The second draws boots
 * on the same leg bones. The third draws the main-hand item at the right_hand bone, tilted back.
 * Each armor layer maps a bone name both to an equipment slot and to the vanilla humanoid part
 * whose geometry is placed on that bone.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.client.model.ThemModel;
import org.valrolix.petals.entity.ThemEntity;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;
import software.bernie.geckolib.renderer.layer.ItemArmorGeoLayer;

public class ThemRenderer extends GeoEntityRenderer<ThemEntity> {

    public ThemRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ThemModel());
        withScale(1.6F);

        // Layer 1: Helmet, Chestplate, Leggings
        this.addRenderLayer(new ItemArmorGeoLayer<ThemEntity>(this) {
            @Override
            protected ItemStack getArmorItemForBone(GeoBone bone, ThemEntity animatable) {
                ItemStack stack = switch (bone.getName()) {
                    case "HeadArmor" -> animatable.getItemBySlot(EquipmentSlot.HEAD);
                    // The chestplate covers three bones so its sleeves follow both arms. Bone
                    // names not listed here resolve to EMPTY.
                    case "ChestArmor", "RightArmArmor", "LeftArmArmor" -> animatable.getItemBySlot(EquipmentSlot.CHEST);
                    case "RightLegArmor", "LeftLegArmor" -> animatable.getItemBySlot(EquipmentSlot.LEGS);
                    default -> ItemStack.EMPTY;
                };
                // An empty slot becomes null, so the layer draws nothing on that bone.
                return stack.isEmpty() ? null : stack;
            }

            @Override
            protected ModelPart getModelPartForBone(GeoBone bone, EquipmentSlot slot,
                    ItemStack stack, ThemEntity animatable,
                    HumanoidModel<?> baseModel) {
                return switch (bone.getName()) {
                    case "HeadArmor" -> baseModel.head;
                    case "RightArmArmor" -> baseModel.rightArm;
                    case "LeftArmArmor" -> baseModel.leftArm;
                    case "RightLegArmor" -> baseModel.rightLeg;
                    case "LeftLegArmor" -> baseModel.leftLeg;
                    // ChestArmor and any unmatched name fall back to the body part.
                    default -> baseModel.body;
                };
            }
        });

        // Layer 2: Boots (다리 뼈를 레깅스와 공유하므로 별도 레이어)
        this.addRenderLayer(new ItemArmorGeoLayer<ThemEntity>(this) {
            @Override
            protected ItemStack getArmorItemForBone(GeoBone bone, ThemEntity animatable) {
                ItemStack stack = switch (bone.getName()) {
                    // The first layer already gives these bones the LEGS stack, and a layer
                    // returns only one stack per bone. Boots therefore need this second pass over
                    // the same bones.
                    case "RightLegArmor", "LeftLegArmor" -> animatable.getItemBySlot(EquipmentSlot.FEET);
                    default -> ItemStack.EMPTY;
                };
                return stack.isEmpty() ? null : stack;
            }

            @Override
            protected ModelPart getModelPartForBone(GeoBone bone, EquipmentSlot slot,
                    ItemStack stack, ThemEntity animatable,
                    HumanoidModel<?> baseModel) {
                return switch (bone.getName()) {
                    case "RightLegArmor" -> baseModel.rightLeg;
                    case "LeftLegArmor" -> baseModel.leftLeg;
                    default -> baseModel.body;
                };
            }
        });

        // Only the bone named right_hand gets a stack, the main-hand item. Every other bone gets
        // null, and the block supplier returns null for all bones.
        this.addRenderLayer(new BlockAndItemGeoLayer<ThemEntity>(this,
                (bone, animatable) -> {
                    if ("right_hand".equals(bone.getName())) {
                        return animatable.getMainHandItem();
                    }
                    return null;
                },
                (bone, animatable) -> null // 블록 렌더링 생략
        ) {
            @Override
            protected void renderStackForBone(PoseStack poseStack, GeoBone bone, ItemStack stack,
                                              ThemEntity animatable, MultiBufferSource bufferSource,
                                              float partialTick, int packedLight, int packedOverlay) {
                // 손에 든 아이템을 X축으로 기울임
                poseStack.mulPose(Axis.XP.rotationDegrees(-70.0f));
                // The -70 degree rotation is multiplied in before delegating, so the base method
                // draws the item in the already-tilted pose.
                super.renderStackForBone(poseStack, bone, stack, animatable, bufferSource, partialTick, packedLight,
                        packedOverlay);
            }
        });
    }
}
