package com.torvidor.pocketspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import com.torvidor.pocketspace.client.TorvidorPocketSpaceClient;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.StandInLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import org.junit.jupiter.api.Test;

class TorvidorPocketSpaceTest {
    @Test
    void loaderStartsTheModWhichRegistersItsContentAndFillsTheTabs() throws Exception {
        assertEquals(
            List.of(TorvidorPocketSpace.class.getName(), TorvidorPocketSpaceClient.class.getName()),
            StandInLoader.loadMods()
        );

        assertSame(ModItems.ACTIVATION_ITEM, BuiltInRegistries.ITEM.getValue(id("activation_item")));
        assertSame(ModItems.ACTIVATED_POCKET_SPACE, BuiltInRegistries.ITEM.getValue(id("activated_pocket_space")));
        assertSame(ModBlocks.POCKET_SPACE_BORDER, BuiltInRegistries.BLOCK.getValue(id("pocket_space_border")));
        assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.getValue(id("pocket_space_border")));

        assertEquals(
            List.of(ModItems.ACTIVATION_ITEM, ModItems.ACTIVATED_POCKET_SPACE),
            CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS).run()
        );
        assertEquals(
            List.of(BuiltInRegistries.ITEM.getValue(id("pocket_space_border"))),
            CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.BUILDING_BLOCKS).run()
        );
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(TorvidorPocketSpace.MOD_ID, path);
    }
}
