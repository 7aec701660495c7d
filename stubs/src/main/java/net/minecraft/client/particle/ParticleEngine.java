// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/** Particle providers by type, and the live particles (ticked each client tick, dropped when removed). */
public class ParticleEngine {
    private static final ResourceLocation PARTICLE_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");
    private final Minecraft minecraft;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Particle> toAdd = new ArrayList<>();

    /** As in the game, the providers are registered while the engine is built, before the client holds it. */
    public ParticleEngine(Minecraft minecraft, List<IEventBus> modBuses) {
        this.minecraft = minecraft;
        modBuses.forEach(bus -> bus.post(new RegisterParticleProvidersEvent(this)));
    }

    /**
     * Registers a provider that needs the type's sprites. The set holds the textures that
     * assets/&lt;namespace&gt;/particles/&lt;name&gt;.json lists; without that file it stays empty.
     */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = spriteSets.computeIfAbsent(type, t -> {
            MutableSpriteSet set = new MutableSpriteSet();
            ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(t);
            if (id != null) set.rebind(loadSprites(id));
            return set;
        });
        providers.put(type, registration.create(sprites));
    }

    private static List<TextureAtlasSprite> loadSprites(ResourceLocation id) {
        String path = "/assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = ParticleEngine.class.getResourceAsStream(path)) {
            if (in == null) return sprites;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement texture : json.getAsJsonArray("textures")) {
                sprites.add(new TextureAtlasSprite(PARTICLE_ATLAS, ResourceLocation.parse(texture.getAsString())));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + path, e);
        }
        return sprites;
    }

    /** Builds the particle with the type's provider and keeps it; null if the type has no provider. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null || minecraft.level == null) return null;
        Particle particle = provider.createParticle(options, minecraft.level, x, y, z, xd, yd, zd);
        if (particle != null) add(particle);
        return particle;
    }

    public void add(Particle particle) {
        toAdd.add(particle);
    }

    public void tick() {
        particles.addAll(toAdd);
        toAdd.clear();
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            p.tick();
            if (!p.isAlive()) it.remove();
        }
    }

    /** "Draws" the particles: asks each for its render type and quad size at this partial tick. */
    public void render(float partialTick) {
        for (Particle p : particles) {
            if (p.getRenderType() == ParticleRenderType.NO_RENDER) continue;
            if (p instanceof SingleQuadParticle quad) quad.getQuadSize(partialTick);
        }
    }

    /** Live particles (the ones added since the last tick included). */
    public List<Particle> getParticles() {
        List<Particle> all = new ArrayList<>(particles);
        all.addAll(toAdd);
        return all;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }

        public void rebind(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }
    }
}
