// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    static BufferSource immediate() {
        return new BufferSource();
    }

    /** The stand-in's buffers: nothing is drawn, the vertices sent to each render type are counted. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Counter> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, t -> new Counter());
        }

        public int getVertexCount(RenderType renderType) {
            Counter c = buffers.get(renderType);
            return c == null ? 0 : c.vertices;
        }

        public java.util.Set<RenderType> getUsedRenderTypes() {
            return buffers.keySet();
        }

        public void endBatch() {}

        private static final class Counter implements VertexConsumer {
            private int vertices;

            @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }

            @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }

            @Override public VertexConsumer setUv(float u, float v) { return this; }

            @Override public VertexConsumer setUv1(int u, int v) { return this; }

            @Override public VertexConsumer setUv2(int u, int v) { return this; }

            @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        }
    }
}
