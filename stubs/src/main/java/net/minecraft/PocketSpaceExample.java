// Example that stands in for a player in the game: loads the mod, captures a marked box and restores it elsewhere.
package net.minecraft;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.torvidor.pocketspace.ModBlocks;
import com.torvidor.pocketspace.ModComponents;
import com.torvidor.pocketspace.ModItems;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.StandInLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public final class PocketSpaceExample {
    public static void main(String[] args) throws Exception {
        StandInLoader.loadMods().forEach(entrypoint -> System.out.println("Entry point ran: " + entrypoint));
        for (var tab : List.of(CreativeModeTabs.REDSTONE_BLOCKS, CreativeModeTabs.BUILDING_BLOCKS)) {
            System.out.println(tab.location() + " tab gets: " + CreativeModeTabEvents.modifyOutputEvent(tab).run().stream()
                .map(item -> BuiltInRegistries.ITEM.getKey(item.asItem())).toList());
        }

        Path world = Path.of(args.length > 0 ? args[0] : "target/example-world");
        ServerLevel level = new ServerLevel(new MinecraftServer(world));
        BlockPos origin = new BlockPos(0, 64, 0);
        for (BlockPos pos : List.of(origin, origin.offset(2, 0, 0), origin.offset(0, 2, 0), origin.offset(0, 0, 2))) {
            level.setBlock(pos, ModBlocks.POCKET_SPACE_BORDER.defaultBlockState(), 3);
        }
        level.setBlock(origin.offset(1, 0, 1), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(origin.offset(1, 1, 1), Blocks.CHEST.defaultBlockState(), 3);
        CompoundTag chestData = new CompoundTag();
        chestData.putString("Items", "3 diamonds");
        level.setBlockEntity(new BlockEntity("minecraft:chest", origin.offset(1, 1, 1), chestData));
        Entity pig = EntityType.PIG.create(level);
        pig.snapTo(0.5, 65, 1.5, 45, 10);
        level.addFreshEntity(pig);
        ServerPlayer player = new ServerPlayer(level);
        player.snapTo(-2, 64, -2, 0, 0);

        ItemStack activation = new ItemStack(ModItems.ACTIVATION_ITEM);
        use(player, activation, origin);
        System.out.println("Activation items left in hand: " + activation.getCount());
        player.getInventory().forEach(stack -> System.out.println("Player's item: " + BuiltInRegistries.ITEM.getKey(stack.getItem())));
        ItemStack activated = player.getInventory().get(0);
        Path file = world.resolve("data/heschapocketspace/pocket_spaces/" + activated.get(ModComponents.POCKET_SPACE_ID) + ".nbt");
        System.out.println("Saved file: " + file + ", " + Files.size(file) + " bytes");
        System.out.println("The box now:");
        show(level, origin);

        activated.getItem().appendHoverText(activated, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
            line -> System.out.println("Tooltip: " + line.getString()), TooltipFlag.NORMAL);

        BlockPos target = new BlockPos(100, 70, 100);
        use(player, activated, target);
        System.out.println("Above it now:");
        show(level, target.relative(Direction.UP));
        System.out.println("Saved file still there: " + Files.exists(file));
    }

    /** The player uses the stack on the top face of pos; prints the result and what the player was told. */
    private static void use(Player player, ItemStack stack, BlockPos pos) {
        System.out.println("Player uses " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " on the top of " + pos + ": "
            + stack.getItem().useOn(new UseOnContext(player.level(), player, stack, pos, Direction.UP)));
        player.messages.forEach(message -> System.out.println("Player is told: " + message.getString()));
        player.messages.clear();
    }

    /** Prints the blocks, block entities and non-player entities in the 3x3x3 box from min, or that it is empty. */
    private static void show(ServerLevel level, BlockPos min) {
        List<Object> found = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            BlockPos pos = min.offset(i % 3, i / 9, i / 3 % 3);
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (!level.getBlockState(pos).isAir()) {
                found.add(pos + " " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock())
                    + (blockEntity == null ? "" : " " + blockEntity.saveWithFullMetadata(level.registryAccess())));
            }
        }
        AABB box = new AABB(min.getX(), min.getY(), min.getZ(), min.getX() + 3, min.getY() + 3, min.getZ() + 3);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, box, e -> !(e instanceof Player))) {
            found.add("entity at " + entity.getX() + ", " + entity.getY() + ", " + entity.getZ() + " turned " + entity.getYRot() + ", " + entity.getXRot());
        }
        found.forEach(line -> System.out.println("  " + line));
        System.out.println(found.isEmpty() ? "  (empty)" : "");
    }
}
