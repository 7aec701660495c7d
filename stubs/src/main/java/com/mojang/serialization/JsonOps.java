// Stand-in for DataFixerUpper (com.mojang.serialization): a plain replacement written from this project's callers.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/** JSON (gson) as the serialized form. */
public class JsonOps implements DynamicOps<JsonElement> {
    /**
     * Only the plain form exists here; DataFixerUpper's JsonOps also has a COMPRESSED instance,
     * and its constructor takes a compressed flag.
     */
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }
    @Override public JsonElement createNumeric(Number v) { return new JsonPrimitive(v); }
    @Override public JsonElement createBoolean(boolean v) { return new JsonPrimitive(v); }
    @Override public JsonElement createString(String v) { return new JsonPrimitive(v); }
    @Override public JsonElement createList(Stream<JsonElement> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }
    @Override public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject o = new JsonObject();
        entries.forEach(p -> o.add(p.getFirst().getAsString(), p.getSecond()));
        return o;
    }

    @Override public DataResult<Number> getNumberValue(JsonElement in) {
        if (in instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + in);
    }
    @Override public DataResult<Boolean> getBooleanValue(JsonElement in) {
        if (in instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + in);
    }
    @Override public DataResult<String> getStringValue(JsonElement in) {
        if (in instanceof JsonPrimitive p && (p.isString() || p.isNumber())) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + in);
    }
    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement in) {
        if (in instanceof JsonArray a) {
            java.util.List<JsonElement> l = new java.util.ArrayList<>();
            a.forEach(e -> l.add(e.isJsonNull() ? null : e));
            return DataResult.success(l.stream());
        }
        return DataResult.error(() -> "Not a json array: " + in);
    }
    @Override public DataResult<MapLike<JsonElement>> getMap(JsonElement in) {
        if (!(in instanceof JsonObject o)) return DataResult.error(() -> "Not a JSON object: " + in);
        Map<JsonElement, JsonElement> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(new JsonPrimitive(e.getKey()), e.getValue() instanceof JsonNull ? null : e.getValue());
        return DataResult.success(MapLike.forMap(m, this));
    }

    @Override public boolean isNumeric(JsonElement in) { return in instanceof JsonPrimitive p && (p.isNumber() || p.isBoolean()); }
    @Override public <U> U convertTo(DynamicOps<U> out, JsonElement in) {
        if (in instanceof JsonPrimitive p && p.isBoolean()) return out.createBoolean(p.getAsBoolean());
        if (in instanceof JsonPrimitive p && p.isNumber()) {
            java.math.BigDecimal v = p.getAsBigDecimal();
            try {
                long l = v.longValueExact();
                if ((byte) l == l) return out.createByte((byte) l);
                if ((short) l == l) return out.createShort((short) l);
                if ((int) l == l) return out.createInt((int) l);
                return out.createLong(l);
            } catch (ArithmeticException e) {
                double d = v.doubleValue();
                return (float) d == d ? out.createFloat((float) d) : out.createDouble(d);
            }
        }
        return DynamicOps.super.convertTo(out, in);
    }

    @Override public String toString() { return "JSON"; }
}
