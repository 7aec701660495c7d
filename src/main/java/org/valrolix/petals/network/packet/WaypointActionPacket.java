/*
 * Handles client requests to register, teleport to, or delete a saved position for the perfect
 * spatial transference skill. Waypoints are stored as a list of compound tags under "waypoints" in
 * the tag of the player's first matching learned instance. Each entry holds name, x, y, z and
 * dimension, and the packet's index addresses that list. Registering and teleporting spend
 * magicule from the Tensura existence storage, while deleting costs nothing. Each branch reports
 * its outcome to the player as a system message.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.unique.PerfectSpatialTransferenceSkill;

public record WaypointActionPacket(
        Action action,
        int waypointIndex,
        String waypointName
) implements CustomPacketPayload {

    /**
     * Encoded by ordinal, so client and server must share this exact constant order.
     */
    public enum Action {
        REGISTER,
        TELEPORT,
        DELETE
    }

    public static final Type<WaypointActionPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "waypoint_action")
    );

    public static final StreamCodec<FriendlyByteBuf, WaypointActionPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        // All three fields are always written. REGISTER still sends an index, and
                        // TELEPORT and DELETE still send a name, but the handler does not read
                        // those fields for those actions.
                        buf.writeEnum(pkt.action);
                        buf.writeInt(pkt.waypointIndex);
                        buf.writeUtf(pkt.waypointName);
                    },
                    buf -> new WaypointActionPacket(
                            buf.readEnum(Action.class),
                            buf.readInt(),
                            buf.readUtf()
                    )
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WaypointActionPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            // Get the waypoint skill
            var waypointSkill = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                    .filter(inst -> inst.getSkill() instanceof PerfectSpatialTransferenceSkill)
                    .findFirst();

            if (waypointSkill.isEmpty()) return;

            var instance = waypointSkill.get();
            var tag = instance.getOrCreateTag();
            // getList returns an empty list when the key is absent or holds another element type,
            // so an instance with no saved waypoints starts from size 0.
            var waypoints = tag.getList("waypoints", 10); // 10 = CompoundTag type

            switch (packet.action) {
                case REGISTER -> {
                    // Check waypoint limit
                    int maxWaypoints = instance.isMastered(player) ? 10 : 5;
                    // Example: an unmastered instance with 5 waypoints is refused here, while a
                    // mastered one can keep adding until it holds 10.
                    if (waypoints.size() >= maxWaypoints) {
                        player.sendSystemMessage(Component.literal("Maximum waypoints reached!"));
                        return;
                    }

                    // Check MP cost (usando Magicule, não MP máximo)
                    double mpCost = 100;
                    if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
                        player.sendSystemMessage(Component.literal("Not enough magicules!"));
                        return;
                    }

                    // Consume MP usando Magicule
                    var existence = TensuraStorages.getExistenceFrom(player);
                    if (existence != null) {
                        // Math.max keeps the stored value from going below zero.
                        existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
                        existence.markDirty();
                    }

                    // Save waypoint
                    CompoundTag waypoint = new CompoundTag();
                    waypoint.putString("name", packet.waypointName);
                    waypoint.putDouble("x", player.getX());
                    waypoint.putDouble("y", player.getY());
                    waypoint.putDouble("z", player.getZ());
                    waypoint.putString("dimension", player.level().dimension().location().toString());
                    // The list is put back under its key after adding. getList may have returned a
                    // fresh list that is not yet part of the tag, and this stores it. markDirty
                    // then flags the instance as changed.
                    waypoints.add(waypoint);
                    tag.put("waypoints", waypoints);
                    instance.markDirty();

                    player.sendSystemMessage(Component.literal("Waypoint registered: " + packet.waypointName));
                    player.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 1.0F, 1.5F);
                }

                case TELEPORT -> {
                    // The index comes from the client, so it is bounds-checked against the stored
                    // list before getCompound reads it.
                    if (packet.waypointIndex < 0 || packet.waypointIndex >= waypoints.size()) {
                        player.sendSystemMessage(Component.literal("Invalid waypoint!"));
                        return;
                    }

                    // Mastery halves the teleport cost
                    boolean isMastered = instance.isMastered(player);
                    // Example: a mastered instance pays 500, so a player holding 700 magicule can
                    // teleport and keeps 200. An unmastered instance needs 1000.
                    double mpCost = isMastered ? 500 : 1000;

                    // Check MP using Magicule
                    if (TensuraStorages.getExistenceFrom(player).getMagicule() < mpCost) {
                        player.sendSystemMessage(Component.literal("Not enough magicules!"));
                        return;
                    }

                    CompoundTag waypoint = waypoints.getCompound(packet.waypointIndex);
                    double x = waypoint.getDouble("x");
                    double y = waypoint.getDouble("y");
                    double z = waypoint.getDouble("z");
                    // The dimension is stored as the location string of the level key and compared
                    // by string equality. A waypoint saved in another dimension is refused before
                    // any magicule is spent, and teleportTo then only moves the player within the
                    // current level.
                    String dimensionStr = waypoint.getString("dimension");
                    String name = waypoint.getString("name");

                    // Check dimension
                    if (!player.level().dimension().location().toString().equals(dimensionStr)) {
                        player.sendSystemMessage(Component.literal("Cannot teleport to different dimension!"));
                        return;
                    }

                    // Consume MP using Magicule
                    var existence = TensuraStorages.getExistenceFrom(player);
                    if (existence != null) {
                        existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));
                        existence.markDirty();
                    }

                    // Remember the origin for the sound
                    ServerLevel level = (ServerLevel) player.level();
                    Vec3 originalPos = player.position();

                    // Teleport
                    player.teleportTo(x, y, z);

                    // Sound at origin and destination
                    level.playSound(null, originalPos.x, originalPos.y, originalPos.z,
                            SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);
                    // A null player argument excludes nobody, so both the origin and destination
                    // sounds reach every nearby listener, including the player who teleported.
                    level.playSound(null, x, y, z,
                            SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0F, 1.0F);

                    player.sendSystemMessage(Component.literal("Teleported to: " + name));
                }

                case DELETE -> {
                    if (packet.waypointIndex < 0 || packet.waypointIndex >= waypoints.size()) {
                        player.sendSystemMessage(Component.literal("Invalid waypoint!"));
                        return;
                    }

                    CompoundTag waypoint = waypoints.getCompound(packet.waypointIndex);
                    String name = waypoint.getString("name");
                    // The name is read before remove because every later entry shifts down one
                    // index once this one is gone.
                    waypoints.remove(packet.waypointIndex);
                    tag.put("waypoints", waypoints);
                    instance.markDirty();

                    player.sendSystemMessage(Component.literal("Deleted waypoint: " + name));
                    // playNotifySound sends this sound to this player alone, unlike the teleport
                    // sounds played into the level.
                    player.playNotifySound(SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
            }
        });
    }
}
