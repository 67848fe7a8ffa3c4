package com.torvidor.pocketspace;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * Holds the mod's two items: the one that captures a box and the one that restores it.
 */
public class ModItems {
    /**
     * Used on a border block, captures the marked box.
     */
    public static final Item ACTIVATION_ITEM = register("activation_item", ActivationItem::new);

    /**
     * Carries the captured box's id and places it once.
     */
    public static final Item ACTIVATED_POCKET_SPACE = register("activated_pocket_space", ActivatedPocketSpaceItem::new);

    /**
     * The properties carry the item's id key, which the game requires before the item is made.
     */
    private static Item register(String name, Function<Item.Properties, Item> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(TorvidorPocketSpace.MOD_ID, name);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(new Item.Properties().setId(key)));
    }

    /**
     * Calling this only triggers class loading, which runs the static registration above.
     */
    public static void initialize() {
    }
}
