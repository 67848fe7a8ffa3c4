// Stand-in for Minecraft's EntityType: makes entities of one kind and loads them from saved tags.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> PIG = Registry.register(
        BuiltInRegistries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("minecraft", "pig"), new EntityType<>(Entity::new));

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    /** Null when the tag's id names no registered type. */
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, EntitySpawnReason reason, Function<Entity, Entity> onLoad) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(tag.getStringOr("id", "")));
        if (type == null) {
            return null;
        }
        Entity entity = type.create(level);
        // Passengers in the tag are not loaded here, unlike Minecraft's version, which loads them
        // recursively and mounts each on its vehicle.
        entity.load(tag);
        return onLoad.apply(entity);
    }
}
