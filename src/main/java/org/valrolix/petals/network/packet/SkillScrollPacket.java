/*
 * Forwards a mouse scroll from client to server and routes it to one learned skill picked by the
 * skillType byte. The handler walks the sender's learned skills and stops at the first one whose
 * class matches the requested type. The spatial skills receive the scroll only while the player
 * owns a SpatialTargetCube nearby, and the fruit skills only while their fruitTick tag is
 * positive. A type outside 0 to 3, or a player without the matching skill, leads to no call.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.unique.FruitOfCorruptionSkill;
import org.valrolix.petals.ability.skill.unique.PerfectFruitOfCorruptionSkill;
import org.valrolix.petals.ability.skill.unique.PerfectSpatialTransferenceSkill;
import org.valrolix.petals.ability.skill.unique.SpatialTransferenceSkill;
import org.valrolix.petals.entity.skill.SpatialTargetCube;

/**
 * Mouse scroll forwarded from client → server for skills.
 * skillType: 0 = SpatialTransferenceSkill, 1 = PerfectSpatialTransferenceSkill,
 *            2 = FruitOfCorruptionSkill, 3 = PerfectFruitOfCorruptionSkill
 * delta: scroll delta
 * mode: scroll mode passed on to the spatial skills
 */
public record SkillScrollPacket(byte skillType, double delta, int mode) implements CustomPacketPayload {

    /**
     * handle compares skillType against these values: 0 and 1 need an owned cube nearby, while 2
     * and 3 need a positive fruitTick.
     */
    public static final byte TYPE_SPATIAL = 0;
    public static final byte TYPE_PERFECT_SPATIAL = 1;
    public static final byte TYPE_FRUIT = 2;
    public static final byte TYPE_PERFECT_FRUIT = 3;

    public static final Type<SkillScrollPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix", "skill_scroll"));

    /**
     * The wire layout is one byte, an 8-byte double and a 4-byte int, 13 bytes after the type id,
     * and the reader takes them in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, SkillScrollPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeByte(pkt.skillType);
                        buf.writeDouble(pkt.delta);
                        buf.writeInt(pkt.mode);
                    },
                    buf -> new SkillScrollPacket(buf.readByte(), buf.readDouble(), buf.readInt())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SkillScrollPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;

            var skills = SkillAPI.getSkillsFrom(sp).getLearnedSkills();
            for (var instance : skills) {
                ManasSkill skill = instance.getSkill();

                if (packet.skillType == TYPE_SPATIAL
                        && skill instanceof SpatialTransferenceSkill sts) {
                    // The search box is the player's bounding box grown by 130 blocks on every
                    // side, about 261 blocks wide. Only cubes whose owner is this exact player
                    // object count.
                    var cubes = sp.level().getEntitiesOfClass(SpatialTargetCube.class,
                            sp.getBoundingBox().inflate(130), c -> c.getOwner() == sp);
                    if (!cubes.isEmpty()) {
                        sts.onScroll(instance, sp, packet.delta, packet.mode);
                    }
                    // The return exits the whole queued task, so after the first matching skill no
                    // later skill sees the scroll, even when no cube was found.
                    return;

                } else if (packet.skillType == TYPE_PERFECT_SPATIAL
                        && skill instanceof PerfectSpatialTransferenceSkill psts) {
                    var cubes = sp.level().getEntitiesOfClass(SpatialTargetCube.class,
                            sp.getBoundingBox().inflate(130), c -> c.getOwner() == sp);
                    if (!cubes.isEmpty()) {
                        psts.onScroll(instance, sp, packet.delta, packet.mode);
                    }
                    return;

                } else if (packet.skillType == TYPE_FRUIT
                        && skill instanceof FruitOfCorruptionSkill foc) {
                    // getInt yields 0 for a missing key, so a fresh tag counts as no active fruit
                    // and the scroll is dropped.
                    CompoundTag tag = instance.getOrCreateTag();
                    if (tag.getInt("fruitTick") > 0) {
                        // The fruit skills always get a mode of 0; packet.mode reaches only the
                        // spatial skills.
                        foc.onScroll(instance, sp, packet.delta, 0);
                    }
                    return;
                } else if (packet.skillType == TYPE_PERFECT_FRUIT
                        && skill instanceof PerfectFruitOfCorruptionSkill pfoc) {
                    CompoundTag tag = instance.getOrCreateTag();
                    if (tag.getInt("fruitTick") > 0) {
                        pfoc.onScroll(instance, sp, packet.delta, 0);
                    }
                    return;
                }
            }
        });
    }
}
