package com.torvidor.pocketspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.StandInLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The player's jobs on a stand-in level: a 3x3x3 box at ORIGIN marked by border blocks two along
 * X, Y and Z, holding stone, a chest with data and a pig.
 */
class PocketSpaceJobsTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    private static final BlockPos STONE = new BlockPos(1, 64, 1);
    private static final BlockPos CHEST = new BlockPos(1, 65, 1);

    @TempDir
    Path world;
    ServerLevel level;
    ServerPlayer player;

    @BeforeAll
    static void loadMod() throws Exception {
        StandInLoader.loadMods();
    }

    @BeforeEach
    void buildBox() {
        level = new ServerLevel(new MinecraftServer(world));
        player = new ServerPlayer(level);
        player.snapTo(1.5, 66, 1.5, 0, 0);
        level.addFreshEntity(player);
        for (BlockPos pos : List.of(ORIGIN, ORIGIN.offset(2, 0, 0), ORIGIN.offset(0, 2, 0), ORIGIN.offset(0, 0, 2))) {
            place(pos, ModBlocks.POCKET_SPACE_BORDER);
        }
        place(STONE, Blocks.STONE);
        place(CHEST, Blocks.CHEST);
        CompoundTag chestData = new CompoundTag();
        chestData.putString("Loot", "diamond");
        level.setBlockEntity(new BlockEntity("minecraft:chest", CHEST, chestData));
        Entity pig = EntityType.PIG.create(level);
        pig.snapTo(1.5, 64.5, 0.25, 90, 10);
        level.addFreshEntity(pig);
    }

    @Test
    void captureSavesAndEmptiesTheBoxAndGivesTheActivatedItem() {
        ItemStack activation = new ItemStack(ModItems.ACTIVATION_ITEM);

        assertEquals(InteractionResult.SUCCESS, use(activation, ORIGIN));

        assertEquals(List.of("Pocket space captured: 3x3x3"), messages());
        assertTrue(activation.isEmpty());
        ItemStack activated = player.getInventory().get(0);
        assertSame(ModItems.ACTIVATED_POCKET_SPACE, activated.getItem());
        assertTrue(Files.exists(storage().resolve(activated.get(ModComponents.POCKET_SPACE_ID) + ".nbt")));
        assertTrue(boxIsEmpty(0));
        assertEquals(List.of(player), level.getEntitiesOfClass(Player.class, box(0), p -> true));
    }

    @Test
    void restorePlacesTheBoxBesideTheClickedFaceOnceAndDeletesTheFile() {
        ItemStack activated = capture();
        String id = activated.get(ModComponents.POCKET_SPACE_ID);

        assertEquals(InteractionResult.SUCCESS, use(activated, new BlockPos(100, 63, 0)));

        assertEquals("Pocket space restored.", messages().get(1));
        assertTrue(activated.isEmpty());
        assertFalse(Files.exists(storage().resolve(id + ".nbt")));
        assertSame(ModBlocks.POCKET_SPACE_BORDER, level.getBlockState(new BlockPos(102, 64, 0)).getBlock());
        assertSame(Blocks.STONE, level.getBlockState(new BlockPos(101, 64, 1)).getBlock());
        BlockPos chest = new BlockPos(101, 65, 1);
        assertSame(Blocks.CHEST, level.getBlockState(chest).getBlock());
        CompoundTag chestTag = level.getBlockEntity(chest).saveWithFullMetadata(level.registryAccess());
        assertEquals("diamond", chestTag.getStringOr("Loot", ""));
        assertEquals(101, chestTag.getIntOr("x", 0));
        List<Entity> entities = level.getEntitiesOfClass(Entity.class, box(100), e -> !(e instanceof Player));
        assertEquals(1, entities.size());
        Entity pig = entities.get(0);
        assertEquals(List.of(101.5, 64.5, 0.25, 90f, 10f), List.of(pig.getX(), pig.getY(), pig.getZ(), pig.getYRot(), pig.getXRot()));
    }

    @Test
    void tooltipShowsTheStoredIdOnlyWhenThereIsOne() {
        ItemStack activated = new ItemStack(ModItems.ACTIVATED_POCKET_SPACE);
        assertEquals(List.of(), tooltip(activated));
        activated.set(ModComponents.POCKET_SPACE_ID, "abc");
        assertEquals(List.of("Stored id: abc"), tooltip(activated));
    }

    @Test
    void captureRefusesWithoutABorderOriginOrWithAnAxisOutOfReach() {
        ItemStack activation = new ItemStack(ModItems.ACTIVATION_ITEM);
        assertEquals(InteractionResult.PASS, use(activation, STONE));

        level.setBlock(ORIGIN.offset(0, 2, 0), Blocks.AIR.defaultBlockState(), 3);
        place(ORIGIN.offset(0, 24, 0), ModBlocks.POCKET_SPACE_BORDER);
        assertEquals(InteractionResult.FAIL, use(activation, ORIGIN));

        assertEquals(List.of("Set 3 border blocks on X/Y/Z axes from the clicked origin block."), messages());
        assertEquals(1, activation.getCount());
        assertSame(Blocks.CHEST, level.getBlockState(CHEST).getBlock());
        assertFalse(Files.exists(storage()));
    }

    @Test
    void captureTakesTheFartherBorderOnEachAxisAndEastOnATieUpTo24Blocks() {
        place(ORIGIN.offset(-5, 0, 0), ModBlocks.POCKET_SPACE_BORDER);
        place(ORIGIN.offset(0, 23, 0), ModBlocks.POCKET_SPACE_BORDER);
        place(ORIGIN.offset(0, 0, -2), ModBlocks.POCKET_SPACE_BORDER);
        place(ORIGIN.offset(0, 0, -1), Blocks.STONE);

        use(new ItemStack(ModItems.ACTIVATION_ITEM), ORIGIN);

        assertEquals(List.of("Pocket space captured: 6x24x3"), messages());
        assertSame(Blocks.STONE, level.getBlockState(ORIGIN.offset(0, 0, -1)).getBlock());
        assertFalse(PocketSpaceBounds.from(ORIGIN, ORIGIN.offset(24, 0, 0), ORIGIN, ORIGIN).isWithinLimit(PocketSpaceStorage.MAX_SIZE));
    }

    @Test
    void captureThatCannotWriteItsFileLeavesTheWorldAsItWas() throws Exception {
        Files.writeString(world.resolve("data"), "a file where the folder should be");
        ItemStack activation = new ItemStack(ModItems.ACTIVATION_ITEM);

        assertEquals(InteractionResult.FAIL, use(activation, ORIGIN));

        assertEquals(List.of("Failed to save pocket space."), messages());
        assertEquals(1, activation.getCount());
        assertTrue(player.getInventory().isEmpty());
        assertSame(Blocks.CHEST, level.getBlockState(CHEST).getBlock());
        assertEquals(1, level.getEntitiesOfClass(Entity.class, box(0), e -> !(e instanceof Player)).size());
    }

    @Test
    void capturedItemIsDroppedAtThePlayerWhenTheInventoryIsFull() {
        player.snapTo(-5, 64, -5, 0, 0);
        while (player.getInventory().add(new ItemStack(ModItems.ACTIVATION_ITEM))) {
        }

        use(new ItemStack(ModItems.ACTIVATION_ITEM), ORIGIN);

        List<ServerPlayer.DroppedStack> dropped = level.getEntitiesOfClass(
            ServerPlayer.DroppedStack.class, new AABB(-5, 64, -5, -4, 65, -4), e -> true);
        assertEquals(1, dropped.size());
        assertSame(ModItems.ACTIVATED_POCKET_SPACE, dropped.get(0).stack.getItem());
    }

    @Test
    void creativeModeKeepsBothItemsAndTheClientSideChangesNothing() {
        ItemStack activation = new ItemStack(ModItems.ACTIVATION_ITEM);
        ItemStack activated = new ItemStack(ModItems.ACTIVATED_POCKET_SPACE);
        activated.set(ModComponents.POCKET_SPACE_ID, "abc");
        Level client = new Level(true);
        client.setBlock(ORIGIN, ModBlocks.POCKET_SPACE_BORDER.defaultBlockState(), 3);
        for (ItemStack stack : List.of(activation, activated)) {
            assertEquals(InteractionResult.SUCCESS, stack.getItem().useOn(new UseOnContext(client, player, stack, ORIGIN, Direction.UP)));
        }
        assertEquals(List.of(), messages());
        assertFalse(Files.exists(storage()));

        player.getAbilities().instabuild = true;
        use(activation, ORIGIN);
        activated = player.getInventory().get(0);
        use(activated, new BlockPos(100, 63, 0));

        assertEquals(List.of("Pocket space captured: 3x3x3", "Pocket space restored."), messages());
        assertEquals(List.of(1, 1), List.of(activation.getCount(), activated.getCount()));
    }

    @Test
    void restoreFailsAndKeepsTheItemForAMissingOrBadIdAFileThatIsGoneOrAPlaceOutsideWorldHeight() throws Exception {
        ItemStack activated = capture();
        String id = activated.get(ModComponents.POCKET_SPACE_ID);
        Path file = storage().resolve(id + ".nbt");
        Files.copy(file, storage().resolveSibling("x.nbt"));

        assertEquals(InteractionResult.FAIL, use(new ItemStack(ModItems.ACTIVATED_POCKET_SPACE), new BlockPos(100, 63, 0)));
        ItemStack outside = new ItemStack(ModItems.ACTIVATED_POCKET_SPACE);
        outside.set(ModComponents.POCKET_SPACE_ID, "../x");
        assertEquals(InteractionResult.FAIL, use(outside, new BlockPos(100, 63, 0)));
        assertEquals(InteractionResult.FAIL, use(activated, new BlockPos(100, 317, 0)));
        assertTrue(level.getBlockState(new BlockPos(100, 318, 0)).isAir());
        assertTrue(Files.exists(file));
        ItemStack copy = new ItemStack(ModItems.ACTIVATED_POCKET_SPACE);
        copy.set(ModComponents.POCKET_SPACE_ID, id);
        assertEquals(InteractionResult.SUCCESS, use(copy, new BlockPos(100, 63, 0)));
        assertEquals(InteractionResult.FAIL, use(activated, new BlockPos(200, 63, 0)));

        assertEquals(List.of(
            "This pocket space item has no saved space id.",
            "Failed to restore pocket space.",
            "Failed to restore pocket space.",
            "Pocket space restored.",
            "Failed to restore pocket space."
        ), messages().subList(1, 6));
        assertEquals(List.of(1, 1), List.of(outside.getCount(), activated.getCount()));
        assertTrue(Files.exists(storage().resolveSibling("x.nbt")));
        assertTrue(level.getBlockState(new BlockPos(200, 64, 0)).isAir());
    }

    private ItemStack capture() {
        use(new ItemStack(ModItems.ACTIVATION_ITEM), ORIGIN);
        return player.getInventory().get(0);
    }

    /** Uses the stack on the top face of pos, as a right click does. */
    private InteractionResult use(ItemStack stack, BlockPos pos) {
        return stack.getItem().useOn(new UseOnContext(level, player, stack, pos, Direction.UP));
    }

    private void place(BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    private List<String> messages() {
        return player.messages.stream().map(Component::getString).toList();
    }

    private List<String> tooltip(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
            line -> lines.add(line.getString()), TooltipFlag.NORMAL);
        return lines;
    }

    private Path storage() {
        return world.resolve("data").resolve(TorvidorPocketSpace.MOD_ID).resolve("pocket_spaces");
    }

    /** The 3x3x3 box whose min corner is x, 64, 0. */
    private static AABB box(int x) {
        return new AABB(x, 64, 0, x + 3, 67, 3);
    }

    private boolean boxIsEmpty(int x) {
        for (int dx = 0; dx < 3; dx++) {
            for (int dy = 0; dy < 3; dy++) {
                for (int dz = 0; dz < 3; dz++) {
                    BlockPos pos = new BlockPos(x + dx, 64 + dy, dz);
                    if (!level.getBlockState(pos).isAir() || level.getBlockEntity(pos) != null) {
                        return false;
                    }
                }
            }
        }
        return level.getEntitiesOfClass(Entity.class, box(x), e -> !(e instanceof Player)).isEmpty();
    }
}
