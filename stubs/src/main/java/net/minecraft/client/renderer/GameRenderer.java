// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

/** One frame: entities, first-person hands, particles, then the HUD layers and the open screen. */
public class GameRenderer {
    /**
     * Every entity and hand is drawn with this full light value in this stub, unlike Minecraft,
     * which reads each one's block and sky light from the level.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private final Minecraft minecraft;
    private MultiBufferSource.BufferSource lastBuffers = MultiBufferSource.immediate();
    @Nullable private GuiGraphics lastGuiGraphics;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The buffers of the last frame (vertex counts per render type). */
    public MultiBufferSource.BufferSource getLastBuffers() { return lastBuffers; }

    /** What the last frame's HUD and screen asked to draw. */
    @Nullable public GuiGraphics getLastGuiGraphics() { return lastGuiGraphics; }

    public void render(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        if (minecraft.level != null && minecraft.player != null) {
            renderLevel(partialTick, buffers);
            renderHands(partialTick, buffers);
            minecraft.particleEngine.render(partialTick);
        }
        buffers.endBatch();
        this.lastBuffers = buffers;
        GuiGraphics graphics = new GuiGraphics(minecraft);
        if (minecraft.level != null && minecraft.player != null) minecraft.gui.render(graphics, deltaTracker);
        if (minecraft.screen != null) {
            int mouseX = (int) minecraft.mouseHandler.xpos();
            int mouseY = (int) minecraft.mouseHandler.ypos();
            minecraft.screen.render(graphics, mouseX, mouseY, partialTick);
        }
        graphics.flush();
        this.lastGuiGraphics = graphics;
    }

    private void renderLevel(float partialTick, MultiBufferSource.BufferSource buffers) {
        // The camera is the player's interpolated feet position, with no eye height, third-person
        // view or other camera entity, unlike Minecraft's Camera.
        Entity camera = minecraft.player;
        double camX = Mth.lerp(partialTick, camera.xo, camera.getX());
        double camY = Mth.lerp(partialTick, camera.yo, camera.getY());
        double camZ = Mth.lerp(partialTick, camera.zo, camera.getZ());
        PoseStack poseStack = new PoseStack();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity.isRemoved()) continue;
            double x = Mth.lerp(partialTick, entity.xo, entity.getX()) - camX;
            double y = Mth.lerp(partialTick, entity.yo, entity.getY()) - camY;
            double z = Mth.lerp(partialTick, entity.zo, entity.getZ()) - camZ;
            float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
            minecraft.getEntityRenderDispatcher().render(entity, x, y, z, yaw, partialTick, poseStack, buffers, FULL_BRIGHT);
        }
        if (!poseStack.clear()) throw new IllegalStateException("Pose stack not empty after rendering entities");
    }

    private void renderHands(float partialTick, MultiBufferSource.BufferSource buffers) {
        var player = minecraft.player;
        float pitch = Mth.lerp(partialTick, player.xRotO, player.getXRot());
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            PoseStack poseStack = new PoseStack();
            // Swing and equip progress are fixed at 0 and 1 here, where Minecraft computes them
            // from the player's attack and equip animations.
            RenderHandEvent event = NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, poseStack, buffers, FULL_BRIGHT,
                    partialTick, pitch, 0.0F, 1.0F, stack));
            if (event.isCanceled()) continue;
            poseStack.pushPose();
            minecraft.getItemRenderer().renderStatic(player, stack,
                    hand == InteractionHand.MAIN_HAND ? net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                            : net.minecraft.world.item.ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    hand == InteractionHand.OFF_HAND, poseStack, buffers, minecraft.level, FULL_BRIGHT,
                    net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, player.getId());
            poseStack.popPose();
        }
    }
}
