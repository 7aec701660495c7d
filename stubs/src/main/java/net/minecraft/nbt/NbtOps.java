// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** NBT as the serialized form for codecs. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }
    /**
     * Keeps the boxed number's own tag type and falls back to a double; Minecraft's NbtOps always
     * returns a DoubleTag.
     */
    @Override public Tag createNumeric(Number v) {
        if (v instanceof Byte b) return ByteTag.valueOf(b);
        if (v instanceof Short s) return ShortTag.valueOf(s);
        if (v instanceof Integer i) return IntTag.valueOf(i);
        if (v instanceof Long l) return LongTag.valueOf(l);
        if (v instanceof Float f) return FloatTag.valueOf(f);
        return DoubleTag.valueOf(v.doubleValue());
    }
    @Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }
    @Override public Tag createShort(short v) { return ShortTag.valueOf(v); }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }
    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }
    @Override public Tag createString(String v) { return StringTag.valueOf(v); }
    /**
     * Only int streams become an array tag here; byte and long streams fall to the DynamicOps
     * defaults and become ListTags, where Minecraft builds ByteArrayTag and LongArrayTag.
     */
    @Override public Tag createIntList(IntStream s) { return new IntArrayTag(s.toArray()); }

    /** A list of one tag type; mixed types are wrapped in compounds under "" like the game does. */
    @Override public Tag createList(Stream<Tag> values) {
        List<Tag> all = values.toList();
        ListTag list = new ListTag();
        boolean mixed = all.stream().map(Tag::getId).distinct().count() > 1;
        for (Tag t : all) {
            if (mixed) { CompoundTag c = new CompoundTag(); c.put("", t); list.add(c); } else list.add(t);
        }
        return list;
    }

    @Override public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag c = new CompoundTag();
        entries.forEach(p -> c.put(p.getFirst().getAsString(), p.getSecond()));
        return c;
    }

    @Override public DataResult<Number> getNumberValue(Tag in) {
        return in instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number");
    }
    @Override public DataResult<String> getStringValue(Tag in) {
        return in instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string");
    }
    @Override public DataResult<Stream<Tag>> getStream(Tag in) {
        if (in instanceof ListTag l) {
            List<Tag> out = new ArrayList<>();
            for (Tag t : l) out.add(t instanceof CompoundTag c && c.size() == 1 && c.contains("") ? c.get("") : t);
            return DataResult.success(out.stream());
        }
        if (in instanceof IntArrayTag a) return DataResult.success(IntStream.of(a.getAsArray()).mapToObj(IntTag::valueOf));
        if (in instanceof ByteArrayTag a) { List<Tag> out = new ArrayList<>(); for (byte b : a.getAsArray()) out.add(ByteTag.valueOf(b)); return DataResult.success(out.stream()); }
        if (in instanceof LongArrayTag a) return DataResult.success(java.util.stream.LongStream.of(a.getAsArray()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list");
    }
    @Override public DataResult<IntStream> getIntStream(Tag in) {
        return in instanceof IntArrayTag a ? DataResult.success(IntStream.of(a.getAsArray())) : DynamicOps.super.getIntStream(in);
    }
    @Override public DataResult<MapLike<Tag>> getMap(Tag in) {
        if (!(in instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + in);
        Map<Tag, Tag> m = new HashMap<>();
        for (String k : c.getAllKeys()) m.put(StringTag.valueOf(k), c.get(k));
        return DataResult.success(MapLike.forMap(m, this));
    }

    @Override public String toString() { return "NBT"; }
}
