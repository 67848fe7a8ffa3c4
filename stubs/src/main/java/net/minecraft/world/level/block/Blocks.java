// Stand-in for Minecraft's Blocks: air and the plain blocks that the example and tests place.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block CHEST = register("chest");

    private Blocks() {
    }

    private static Block register(String name) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", name), new Block(BlockBehaviour.Properties.of()));
    }
}
