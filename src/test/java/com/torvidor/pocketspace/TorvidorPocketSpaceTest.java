package com.torvidor.pocketspace;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.torvidor.pocketspace.client.TorvidorPocketSpaceClient;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.loader.StandInLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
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

/** A 3x3x3 box at ORIGIN marked by border blocks two along X, Y and Z, with stone, a chest and a pig. */
class TorvidorPocketSpaceTest {
    static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    static final BlockPos STONE = new BlockPos(1, 64, 1);
    static final BlockPos CHEST = new BlockPos(1, 65, 1);
    static final BlockPos ELSEWHERE = new BlockPos(100, 63, 0);
    /**
     * Set once for the whole class in loadMods; the registries and tab listeners it fills are
     * static and carry over to every test.
     */
    static List<String> entrypointsRun;

    /**
     * A new empty folder for each test, so the storage checks see only files that test wrote.
     */
    @TempDir
    Path world;
    ServerLevel level;
    ServerPlayer player;

    @BeforeAll
    static void loadMod() throws Exception {
        entrypointsRun = StandInLoader.loadMods();
    }

    @BeforeEach
    void buildBox() {
        level = new ServerLevel(new MinecraftServer(world));
        player = new ServerPlayer(level);
        // Stands inside the box, so the capture test can show that players are left behind.
        player.snapTo(1.5, 66, 1.5, 0, 0);
        level.addFreshEntity(player);
        // Borders two blocks out on each axis make an inclusive span of 0 to 2, hence the 3x3x3 in
        // the messages.
        for (BlockPos pos : List.of(ORIGIN, ORIGIN.offset(2, 0, 0), ORIGIN.offset(0, 2, 0), ORIGIN.offset(0, 0, 2))) {
            place(pos, ModBlocks.POCKET_SPACE_BORDER);
        }
        place(STONE, Blocks.STONE);
        place(CHEST, Blocks.CHEST);
        CompoundTag chestData = new CompoundTag();
        chestData.putString("Loot", "diamond");
        // The Loot string is the marker checked after restore to show that block entity data
        // travels with the box.
        level.setBlockEntity(new BlockEntity("minecraft:chest", CHEST, chestData));
        Entity pig = EntityType.PIG.create(level);
        // A fractional position and nonzero yaw and pitch let the restore test check that the pig
        // keeps its exact offset and facing.
        pig.snapTo(1.5, 64.5, 0.25, 90, 10);
        level.addFreshEntity(pig);
    }

    @Test
    void loaderStartsTheModWhichRegistersItsContentAndFillsTheTabs() {
        // The main entry point runs before the client one, matching the order in which loadMods
        // walks the kinds.
        assertEquals(List.of(TorvidorPocketSpace.class.getName(), TorvidorPocketSpaceClient.class.getName()), entrypointsRun);
        assertSame(ModItems.ACTIVATION_ITEM, BuiltInRegistries.ITEM.getValue(id("activation_item")));
        assertSame(ModItems.ACTIVATED_POCKET_SPACE, BuiltInRegistries.ITEM.getValue(id("activated_pocket_space")));
        assertSame(ModBlocks.POCKET_SPACE_BORDER, BuiltInRegistries.BLOCK.getValue(id("pocket_space_border")));
        // Order matters: the activation item must be added before the activated one.
        assertEquals(List.of(ModItems.ACTIVATION_ITEM, ModItems.ACTIVATED_POCKET_SPACE),
            CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.REDSTONE_BLOCKS).run());
        assertEquals(List.of(BuiltInRegistries.ITEM.getValue(id("pocket_space_border"))),
            CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.BUILDING_BLOCKS).run());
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
        // The border blocks are cleared too, since they lie inside the box.
        for (BlockPos pos : List.of(ORIGIN, STONE, CHEST, ORIGIN.offset(2, 0, 0))) {
            assertTrue(level.getBlockState(pos).isAir());
        }
        assertNull(level.getBlockEntity(CHEST));
        assertEquals(List.of(), pigs(0));
        // The player, standing inside, is not captured and stays in place.
        assertEquals(List.of(player), level.getEntitiesOfClass(Player.class, box(0), p -> true));
    }

    @Test
    void restorePlacesTheBoxBesideTheClickedFaceOnceAndDeletesTheFile() {
        ItemStack activated = capture();
        String id = activated.get(ModComponents.POCKET_SPACE_ID);
        // ELSEWHERE is at y 63 and its top face is used, so the box's min corner lands at 100, 64,
        // 0 and every captured position shifts by +100 on X only.
        assertEquals(InteractionResult.SUCCESS, use(activated, ELSEWHERE));

        // Index 1, since index 0 holds the capture message.
        assertEquals("Pocket space restored.", messages().get(1));
        assertTrue(activated.isEmpty());
        assertFalse(Files.exists(storage().resolve(id + ".nbt")));
        assertSame(ModBlocks.POCKET_SPACE_BORDER, level.getBlockState(new BlockPos(102, 64, 0)).getBlock());
        assertSame(Blocks.STONE, level.getBlockState(new BlockPos(101, 64, 1)).getBlock());
        BlockPos chest = new BlockPos(101, 65, 1);
        assertSame(Blocks.CHEST, level.getBlockState(chest).getBlock());
        CompoundTag chestTag = level.getBlockEntity(chest).saveWithFullMetadata(level.registryAccess());
        // The saved x is 101, the chest's new spot, while the Loot data is kept.
        assertEquals(List.of("diamond", 101), List.of(chestTag.getStringOr("Loot", ""), chestTag.getIntOr("x", 0)));
        Entity pig = pigs(100).get(0);
        // The pig was at 1.5, 64.5, 0.25; only X moves, by 100, and yaw 90 and pitch 10 are kept.
        assertEquals(List.of(101.5, 64.5, 0.25, 90f, 10f), List.of(pig.getX(), pig.getY(), pig.getZ(), pig.getYRot(), pig.getXRot()));
    }

    @Test
    void tooltipShowsTheStoredIdOnlyWhenThereIsOne() {
        // A stack with no id set gives no line at all.
        assertEquals(List.of(), tooltip(new ItemStack(ModItems.ACTIVATED_POCKET_SPACE)));
        assertEquals(List.of("Stored id: abc"), tooltip(withId("abc")));
    }

    @Test
    void captureRefusesANonBorderOriginAnUnwritableFolderOrAnAxisOutOfReachAndChangesNothing() throws Exception {
        ItemStack activation = new ItemStack(ModItems.ACTIVATION_ITEM);
        // A non-border origin passes without a message, so the message list starts with the save
        // failure.
        assertEquals(InteractionResult.PASS, use(activation, STONE));
        // A regular file named data blocks creation of the storage folder, so saving fails.
        Files.writeString(world.resolve("data"), "a file where the folder should be");
        use(activation, ORIGIN);
        Files.delete(world.resolve("data"));
        place(ORIGIN.offset(0, 2, 0), Blocks.AIR);
        // With the +2 Y border gone, the only Y border sits 24 up, out of reach, so capture is
        // refused.
        place(ORIGIN.offset(0, 24, 0), ModBlocks.POCKET_SPACE_BORDER);
        use(activation, ORIGIN);

        assertEquals(List.of("Failed to save pocket space.", "Set 3 border blocks on X/Y/Z axes from the clicked origin block."), messages());
        assertEquals(1, activation.getCount());
        // No activated item was given, and the refused reach check created no data folder.
        assertTrue(player.getInventory().isEmpty() && !Files.exists(world.resolve("data")));
        // Neither failure touched the box's contents.
        assertSame(Blocks.CHEST, level.getBlockState(CHEST).getBlock());
        assertEquals(1, pigs(0).size());
    }

    @Test
    void captureTakesTheFartherBorderOnEachAxisAndEastOnATieUpTo24Blocks() {
        // Five west beats two east, 23 up beats 2 up, and 2 north ties with 2 south.
        place(ORIGIN.offset(-5, 0, 0), ModBlocks.POCKET_SPACE_BORDER);
        place(ORIGIN.offset(0, 23, 0), ModBlocks.POCKET_SPACE_BORDER);
        place(ORIGIN.offset(0, 0, -2), ModBlocks.POCKET_SPACE_BORDER);
        // This stone just north of the origin shows which Z side a tie picks: it survives, so the
        // box took the +Z side.
        place(ORIGIN.offset(0, 0, -1), Blocks.STONE);
        use(new ItemStack(ModItems.ACTIVATION_ITEM), ORIGIN);

        // 6 is X from -5 to 0, 24 is Y from 0 to 23, and 3 is Z from 0 to 2, all inclusive.
        assertEquals(List.of("Pocket space captured: 6x24x3"), messages());
        assertSame(Blocks.STONE, level.getBlockState(ORIGIN.offset(0, 0, -1)).getBlock());
        // A 25-block span fails the limit, while the 24-block Y span above was accepted.
        assertFalse(PocketSpaceBounds.from(ORIGIN, ORIGIN.offset(24, 0, 0), ORIGIN, ORIGIN).isWithinLimit(PocketSpaceStorage.MAX_SIZE));
    }

    @Test
    void capturedItemIsDroppedAtThePlayerWhenTheInventoryIsFull() {
        // Moved outside the box, so the drop is looked for at a spot that capture does not touch.
        player.snapTo(-5, 64, -5, 0, 0);
        // Fills every slot with activation items until add refuses.
        while (player.getInventory().add(new ItemStack(ModItems.ACTIVATION_ITEM))) {
        }
        use(new ItemStack(ModItems.ACTIVATION_ITEM), ORIGIN);

        List<ServerPlayer.DroppedStack> dropped = level.getEntitiesOfClass(
            ServerPlayer.DroppedStack.class, new AABB(-5, 64, -5, -4, 65, -4), e -> true);
        assertSame(ModItems.ACTIVATED_POCKET_SPACE, dropped.get(0).stack.getItem());
    }

    @Test
    void creativeModeKeepsBothItemsAndTheClientSideChangesNothing() {
        ItemStack activation = new ItemStack(ModItems.ACTIVATION_ITEM);
        ItemStack activated = withId("abc");
        // Level(true) is a client-side level; both items report SUCCESS there yet send no message
        // and write no file.
        Level client = new Level(true);
        client.setBlock(ORIGIN, ModBlocks.POCKET_SPACE_BORDER.defaultBlockState(), 3);
        for (ItemStack stack : List.of(activation, activated)) {
            assertEquals(InteractionResult.SUCCESS, stack.getItem().useOn(new UseOnContext(client, player, stack, ORIGIN, Direction.UP)));
        }
        assertTrue(messages().isEmpty() && !Files.exists(storage()));

        // Instabuild marks creative mode, in which the used stacks do not shrink.
        player.getAbilities().instabuild = true;
        use(activation, ORIGIN);
        // Even in creative mode, the activated item is still put into slot 0.
        activated = player.getInventory().get(0);
        use(activated, ELSEWHERE);

        assertEquals(List.of("Pocket space captured: 3x3x3", "Pocket space restored."), messages());
        assertEquals(List.of(1, 1), List.of(activation.getCount(), activated.getCount()));
    }

    @Test
    void restoreFailsAndKeepsTheItemWithoutAnIdOrForAnIdOutsideTheFolderOrGoneOrOutsideWorldHeight() throws Exception {
        ItemStack activated = capture();
        Path file = storage().resolve(activated.get(ModComponents.POCKET_SPACE_ID) + ".nbt");
        // The copy sits in the heschapocketspace folder, one level above pocket_spaces, which is
        // where the id ../x points.
        Files.copy(file, storage().resolveSibling("x.nbt"));
        ItemStack outside = withId("../x");
        ItemStack again = withId(activated.get(ModComponents.POCKET_SPACE_ID));

        // An item with no id set gets its own message.
        use(new ItemStack(ModItems.ACTIVATED_POCKET_SPACE), ELSEWHERE);
        use(outside, ELSEWHERE);
        // The box would start at y 318, above the level's top, so restore fails and places nothing
        // there.
        use(activated, new BlockPos(100, 317, 0));
        // With the top lowered to 255, a target at 253 puts the box's top row at 256.
        level.maxY = 255;
        use(activated, new BlockPos(100, 253, 0));
        assertTrue(level.getBlockState(new BlockPos(100, 318, 0)).isAir() && Files.exists(file) && activated.getCount() == 1);
        // The unchanged item then restores normally, which deletes the file.
        use(activated, ELSEWHERE);
        // A second item with the same id fails, because the restore deleted the file.
        use(again, new BlockPos(200, 63, 0));

        // subList skips the capture message at index 0.
        assertEquals(List.of("This pocket space item has no saved space id.", "Failed to restore pocket space.",
            "Failed to restore pocket space.", "Failed to restore pocket space.", "Pocket space restored.", "Failed to restore pocket space."), messages().subList(1, 7));
        assertEquals(List.of(1, 1), List.of(outside.getCount(), again.getCount()));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(TorvidorPocketSpace.MOD_ID, path);
    }

    private ItemStack withId(String id) {
        ItemStack stack = new ItemStack(ModItems.ACTIVATED_POCKET_SPACE);
        stack.set(ModComponents.POCKET_SPACE_ID, id);
        return stack;
    }

    /**
     * Relies on slot 0 being empty before the capture, which holds for each test's fresh player.
     */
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

    /**
     * Everything the player was told during the test, oldest first.
     */
    private List<String> messages() {
        return player.messages.stream().map(message -> message.getString()).toList();
    }

    private List<String> tooltip(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, line -> lines.add(line.getString()), TooltipFlag.NORMAL);
        return lines;
    }

    private Path storage() {
        return world.resolve("data/heschapocketspace/pocket_spaces");
    }

    /** The 3x3x3 box whose min corner is x, 64, 0. */
    private static AABB box(int x) {
        return new AABB(x, 64, 0, x + 3, 67, 3);
    }

    /**
     * Counts any non-player entity, not only pigs.
     */
    private List<Entity> pigs(int x) {
        return level.getEntitiesOfClass(Entity.class, box(x), e -> !(e instanceof Player));
    }
}
