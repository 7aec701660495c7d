// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Loads geo models and animation lengths from assets/&lt;namespace&gt;/&lt;path&gt; on the classpath.
 * A missing geometry file, or a missing animation file that an animation is played from, fails as in GeckoLib.
 */
public final class GeckoLibCache {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Map<String, Double>> ANIMATIONS = new HashMap<>();

    private GeckoLibCache() {}

    public static BakedGeoModel getBakedModel(ResourceLocation location) {
        // Models are read lazily from the classpath the first time a location is asked for, and
        // are then cached for good. GeckoLib instead fills its cache from the resource manager on
        // each resource reload.
        return MODELS.computeIfAbsent(location, GeckoLibCache::loadModel);
    }

    /** Animation name -> length in ticks. */
    public static Map<String, Double> getAnimationLengths(ResourceLocation location) {
        return ANIMATIONS.computeIfAbsent(location, GeckoLibCache::loadAnimations);
    }

    private static JsonObject read(ResourceLocation location) {
        String path = "/assets/" + location.getNamespace() + "/" + location.getPath();
        InputStream found = GeckoLibCache.class.getResourceAsStream(path);
        if (found == null) throw new IllegalStateException("Unable to find " + location);
        try (InputStream in = found) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Could not read " + path, e);
        }
    }

    private static BakedGeoModel loadModel(ResourceLocation location) {
        JsonObject json = read(location);
        List<GeoBone> top = new ArrayList<>();
        if (!json.has("minecraft:geometry")) return new BakedGeoModel(top);
        JsonArray geometries = json.getAsJsonArray("minecraft:geometry");
        if (geometries.isEmpty()) return new BakedGeoModel(top);
        JsonObject geometry = geometries.get(0).getAsJsonObject();
        if (!geometry.has("bones")) return new BakedGeoModel(top);
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonElement e : geometry.getAsJsonArray("bones")) byName.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject());
        Map<String, GeoBone> built = new HashMap<>();
        for (String name : byName.keySet()) build(name, byName, built, top);
        return new BakedGeoModel(top);
    }

    private static GeoBone build(String name, Map<String, JsonObject> byName, Map<String, GeoBone> built, List<GeoBone> top) {
        GeoBone existing = built.get(name);
        if (existing != null) return existing;
        JsonObject json = byName.get(name);
        GeoBone parent = null;
        if (json.has("parent") && byName.containsKey(json.get("parent").getAsString())) {
            parent = build(json.get("parent").getAsString(), byName, built, top);
        }
        GeoBone bone = new GeoBone(parent, name);
        if (json.has("pivot")) {
            JsonArray p = json.getAsJsonArray("pivot");
            bone.setPivotX(-p.get(0).getAsFloat());
            bone.setPivotY(p.get(1).getAsFloat());
            bone.setPivotZ(p.get(2).getAsFloat());
        }
        if (json.has("rotation")) {
            JsonArray r = json.getAsJsonArray("rotation");
            float rad = (float) Math.PI / 180.0F;
            bone.updateRotation(-r.get(0).getAsFloat() * rad, -r.get(1).getAsFloat() * rad, r.get(2).getAsFloat() * rad);
        }
        built.put(name, bone);
        if (parent == null) top.add(bone); else parent.getChildBones().add(bone);
        return bone;
    }

    private static Map<String, Double> loadAnimations(ResourceLocation location) {
        JsonObject json = read(location);
        Map<String, Double> lengths = new HashMap<>();
        if (!json.has("animations")) return lengths;
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("animations").entrySet()) {
            JsonObject anim = e.getValue().getAsJsonObject();
            // A missing animation_length gives a length of 0 ticks here. GeckoLib instead works
            // out the length from the animation's keyframes.
            double seconds = anim.has("animation_length") ? anim.get("animation_length").getAsDouble() : 0.0D;
            lengths.put(e.getKey(), seconds * 20.0D);
        }
        return lengths;
    }
}
