// Stand-in for Minecraft's CreativeModeTabs: the keys of the two tabs the mod fills.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<?> REDSTONE_BLOCKS = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "redstone_blocks"));
    public static final ResourceKey<?> BUILDING_BLOCKS = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "building_blocks"));

    private CreativeModeTabs() {
    }
}
