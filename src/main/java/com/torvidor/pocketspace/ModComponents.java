/*
 * Registers a string data component under the mod's namespace that holds a pocket space id on an
 * item stack, and persistent(Codec.STRING) saves it with the stack. Calling the empty initialize()
 * loads this class, which makes the registration run.
 */
package com.torvidor.pocketspace;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class ModComponents {
    public static final DataComponentType<String> POCKET_SPACE_ID = Registry.register(
        BuiltInRegistries.DATA_COMPONENT_TYPE,
        Identifier.fromNamespaceAndPath(TorvidorPocketSpace.MOD_ID, "pocket_space_id"),
        DataComponentType.<String>builder()
        .persistent(Codec.STRING)
        .build()
    );

    public static void initialize() {
    }
}
