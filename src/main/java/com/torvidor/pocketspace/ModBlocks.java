package com.torvidor.pocketspace;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Holds the border block that marks a pocket space's corners.
 */
public class ModBlocks {
    /**
     * Registered with a block item of the same id, so players can hold and place it.
     */
    public static final Block POCKET_SPACE_BORDER = register("pocket_space_border");

    private static Block register(String name) {
        Identifier id = Identifier.fromNamespaceAndPath(TorvidorPocketSpace.MOD_ID, name);
        Block block = Registry.register(
            BuiltInRegistries.BLOCK,
            id,
            new Block(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id)))
        );
        Registry.register(
            BuiltInRegistries.ITEM,
            id,
            new BlockItem(block, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))
        );
        return block;
    }

    /**
     * Calling this only triggers class loading, which runs the static registration above.
     */
    public static void initialize() {
    }
}
