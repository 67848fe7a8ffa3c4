// Stand-in for Minecraft's Entity: a type, a UUID, a position and a rotation in one level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueOutput;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public boolean isPassenger() {
        return false;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    /** Writes the type id, UUID and rotation; false for a removed entity or one whose type has no id. */
    public boolean save(TagValueOutput output) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        if (removed || id == null) {
            return false;
        }
        CompoundTag tag = output.buildResult();
        tag.putString("id", id.toString());
        tag.putString("UUID", uuid.toString());
        tag.putDouble("YRot", yRot);
        tag.putDouble("XRot", xRot);
        return true;
    }

    /** Reads what save wrote; a missing UUID keeps the new one this entity was made with. */
    void load(CompoundTag tag) {
        yRot = (float) tag.getDoubleOr("YRot", 0);
        xRot = (float) tag.getDoubleOr("XRot", 0);
        String saved = tag.getStringOr("UUID", "");
        if (!saved.isEmpty()) {
            uuid = UUID.fromString(saved);
        }
    }
}
