// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.registry.registries;

import net.minecraft.resources.ResourceLocation;

/** Builds a Registrar over a new registry named registryId. */
public class RegistrarBuilder<T> {
    private final RegistrarManager manager;
    private final ResourceLocation registryId;

    RegistrarBuilder(RegistrarManager manager, ResourceLocation registryId) { this.manager = manager; this.registryId = registryId; }

    public RegistrarBuilder<T> syncToClients() { return this; }
    public Registrar<T> build() { return manager.createRegistrar(registryId); }
}
