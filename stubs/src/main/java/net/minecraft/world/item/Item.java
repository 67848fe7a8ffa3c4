// Stand-in for Minecraft's Item: the base that the mod's items extend.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    public Item(Properties properties) {
    }

    @Override
    public Item asItem() {
        return this;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public void appendHoverText(
        ItemStack stack,
        TooltipContext context,
        TooltipDisplay tooltipDisplay,
        Consumer<Component> textConsumer,
        TooltipFlag type
    ) {
    }

    public static class Properties {
        /**
         * The key is ignored here, while Minecraft stores it and throws when an Item is built
         * without one.
         */
        public Properties setId(ResourceKey<Item> key) {
            return this;
        }
    }

    public enum TooltipContext {
        EMPTY
    }
}
