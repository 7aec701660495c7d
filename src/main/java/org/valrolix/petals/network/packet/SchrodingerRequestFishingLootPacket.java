package org.valrolix.petals.network.packet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.schrodinger.ItemChance;

/**
 * Client -> server request for the %-per-roll table for <b>vanilla fishing</b>.
 *
 * <p>The fishing loot table is rolled {@link #SAMPLE_ROLLS} times with FISHING loot context
 * in two passes, once without luck and once with {@link #DISCOVERY_LUCK}. The higher count
 * per item across both passes is reported as a percentage of all casts.</p>
 */
public record SchrodingerRequestFishingLootPacket() implements CustomPacketPayload {
    private static final int SAMPLE_ROLLS = 4000;
    /** Luck applied on the second sampling pass. */
    private static final float DISCOVERY_LUCK = 10.0F;

    public static final Type<SchrodingerRequestFishingLootPacket> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("valrolix", "schrodinger_request_fishing_loot"));
    public static final StreamCodec<FriendlyByteBuf, SchrodingerRequestFishingLootPacket> STREAM_CODEC =
        StreamCodec.unit(new SchrodingerRequestFishingLootPacket());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SchrodingerRequestFishingLootPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            ServerLevel level = player.serverLevel();
            LootTable fishingTable = player.server.reloadableRegistries()
                    .getLootTable(BuiltInLootTables.FISHING);

            Map<String, Integer> occurrences = new HashMap<>();
            if (fishingTable != LootTable.EMPTY) {
                Map<String, Integer> noLuck = rollFishingTable(level, fishingTable, player.position(), 0.0F);
                Map<String, Integer> withLuck = rollFishingTable(level, fishingTable, player.position(), DISCOVERY_LUCK);
                occurrences.putAll(noLuck);
                // Take the higher count per item across both passes so luck-dependent drops
                // show up as soon as either pass found them. Out of 4000.
                withLuck.forEach((id, count) -> occurrences.merge(id, count, Math::max));
            }

            // Report each item's rolled occurrence count as a straight percentage of all casts.
            List<ItemChance> result = occurrences.entrySet().stream()
                    .map(e -> new ItemChance(e.getKey(),
                            e.getValue() * 100.0F / SAMPLE_ROLLS))
                    .sorted((a, b) -> a.itemId().compareTo(b.itemId()))
                    .toList();

            PetalsNetworkHandler.sendToPlayer(new SchrodingerFishingLootPacket(result), player);
        });
    }

    /**
     * Rolls the fishing loot table {@link #SAMPLE_ROLLS} times with the given luck modifier
     * and tallies occurrences per item id. Items can only count once per roll (we add at
     * most 1 per item per iteration) so the result is a "fraction of casts that returned X"
     * metric rather than "expected drops per cast".
     */
    private static Map<String, Integer> rollFishingTable(ServerLevel level,
                                                         LootTable table,
                                                         net.minecraft.world.phys.Vec3 origin,
                                                         float luck) {
        Map<String, Integer> occurrences = new HashMap<>();
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, origin)
                .withParameter(LootContextParams.TOOL, new ItemStack(Items.FISHING_ROD))
                .withParameter(LootContextParams.THIS_ENTITY, new FishingHook(EntityType.FISHING_BOBBER, level))
                .withLuck(luck)
                .create(LootContextParamSets.FISHING);
        for (int i = 0; i < SAMPLE_ROLLS; i++) {
            java.util.Set<String> seenThisRoll = new HashSet<>();
            table.getRandomItems(params, stack -> {
                if (!stack.isEmpty()) {
                    seenThisRoll.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                }
            });
            for (String itemId : seenThisRoll) occurrences.merge(itemId, 1, Integer::sum);
        }
        return occurrences;
    }
}
