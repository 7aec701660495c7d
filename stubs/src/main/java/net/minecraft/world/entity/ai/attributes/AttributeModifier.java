// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public boolean is(ResourceLocation other) { return other.equals(id); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id.toString());
        tag.putDouble("amount", amount);
        tag.putString("operation", operation.getSerializedName());
        return tag;
    }

    public static AttributeModifier load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        // An unknown or missing operation name falls back to ADD_VALUE here, where vanilla's
        // codec-based load rejects the tag and returns null.
        if (id == null) return null;
        Operation op = Operation.ADD_VALUE;
        for (Operation o : Operation.values()) if (o.getSerializedName().equals(tag.getString("operation"))) op = o;
        return new AttributeModifier(id, tag.getDouble("amount"), op);
    }

    public enum Operation {
        ADD_VALUE("add_value", 0), ADD_MULTIPLIED_BASE("add_multiplied_base", 1), ADD_MULTIPLIED_TOTAL("add_multiplied_total", 2);
        private final String name; private final int id;
        Operation(String name, int id) { this.name = name; this.id = id; }
        public String getSerializedName() { return name; }
    }
}
