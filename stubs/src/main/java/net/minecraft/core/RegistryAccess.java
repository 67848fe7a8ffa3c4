// Stand-in for Minecraft's RegistryAccess: what a level's registryAccess() gives; finds the block registry.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key) {
        if (key.equals(Registries.BLOCK)) {
            return (Registry<T>) BuiltInRegistries.BLOCK;
        }
        throw new IllegalStateException("Missing registry " + key.location());
    }
}
