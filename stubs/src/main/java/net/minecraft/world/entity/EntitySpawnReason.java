// Stand-in for Minecraft's EntitySpawnReason: why an entity came into a level.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    LOAD
}
