/*
 * Draws a SpatialTargetCube as a translucent light-blue wireframe whose edge length is read from
 * getCubeSize every frame. render takes the lines buffer and the current pose. drawCubeWireframe
 * breaks the cube into twelve edges, and drawLine writes each edge as two vertices that carry its
 * unit direction as the normal, which the lines render type uses to orient the line. Nothing is
 * textured, so getTextureLocation supplies no texture.
 */
package org.valrolix.petals.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.valrolix.petals.entity.skill.SpatialTargetCube;

public class SpatialTargetCubeRenderer extends EntityRenderer<SpatialTargetCube> {

    public SpatialTargetCubeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(SpatialTargetCube entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        float size = entity.getCubeSize();
        // The corners sit at plus or minus size/2 around the pose origin. For example, size 3
        // gives corners at ±1.5, so half the cube lies below that origin.
        float halfSize = size / 2.0f;
        
        // 큐브 색상 (파란색 반투명)
        float red = 0.3f;
        float green = 0.8f;
        float blue = 1.0f;
        float alpha = 0.4f;

        // The lines type joins vertices in pairs, so each edge needs exactly two vertices in
        // order.
        VertexConsumer consumer = buffer.getBuffer(RenderType.lines());
        
        // 큐브 와이어프레임 그리기
        Matrix4f matrix4f = poseStack.last().pose();
        Matrix3f matrix3f = poseStack.last().normal();
        
        drawCubeWireframe(consumer, matrix4f, matrix3f, halfSize, red, green, blue, alpha);

        // The pose is popped before super.render so the base render gets the untouched transform.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Draws four edges around the bottom face, four around the top and four verticals that join
     * matching corners. Each corner is shared by three edges, and the pose and colour are passed
     * through unchanged.
     */
    private void drawCubeWireframe(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                                   float halfSize, float r, float g, float b, float a) {
        // 8개 꼭짓점의 좌표 (0,0,0 중심 기준)
        // -halfSize ~ halfSize 범위
        
        // 아래쪽 모서리 4개
        drawLine(consumer, pose, normal, -halfSize, -halfSize, -halfSize, halfSize, -halfSize, -halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, halfSize, -halfSize, -halfSize, halfSize, -halfSize, halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, halfSize, -halfSize, halfSize, -halfSize, -halfSize, halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, -halfSize, -halfSize, halfSize, -halfSize, -halfSize, -halfSize, r, g, b, a);
        
        // 위쪽 모서리 4개
        drawLine(consumer, pose, normal, -halfSize, halfSize, -halfSize, halfSize, halfSize, -halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, halfSize, halfSize, -halfSize, halfSize, halfSize, halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, halfSize, halfSize, halfSize, -halfSize, halfSize, halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, -halfSize, halfSize, halfSize, -halfSize, halfSize, -halfSize, r, g, b, a);
        
        // 수직 모서리 4개
        drawLine(consumer, pose, normal, -halfSize, -halfSize, -halfSize, -halfSize, halfSize, -halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, halfSize, -halfSize, -halfSize, halfSize, halfSize, -halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, halfSize, -halfSize, halfSize, halfSize, halfSize, halfSize, r, g, b, a);
        drawLine(consumer, pose, normal, -halfSize, -halfSize, halfSize, -halfSize, halfSize, halfSize, r, g, b, a);
    }

    /**
     * The normal is the unit vector from the first point to the second. For the edge (-h,-h,-h) to
     * (h,-h,-h) with h = 1, d = (2,0,0), the length is 2 and the normal is (1,0,0).
     */
    private void drawLine(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                         float x1, float y1, float z1, float x2, float y2, float z2,
                         float r, float g, float b, float a) {
        // 방향 계산
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float length = (float) Math.sqrt((double)(dx * dx + dy * dy + dz * dz));
        
        // A zero-length edge, as when the cube size is 0, keeps a (0,0,0) normal instead of
        // dividing by zero.
        if (length > 0) {
            dx /= length;
            dy /= length;
            dz /= length;
        }
        
        // 시작점
        consumer.addVertex(pose, x1, y1, z1)
                .setColor(r, g, b, a)
                .setNormal(dx, dy, dz);
        
        // 끝점
        consumer.addVertex(pose, x2, y2, z2)
                .setColor(r, g, b, a)
                .setNormal(dx, dy, dz);
    }

    @Override
    public ResourceLocation getTextureLocation(SpatialTargetCube entity) {
        return null;
    }
}
