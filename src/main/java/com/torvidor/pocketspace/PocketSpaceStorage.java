/*
 * Saves a box of blocks and entities to a compressed NBT file, and later rebuilds it at another
 * place and deletes the file. capture records the box relative to its minimum corner, writes it
 * under a random UUID id in the world's data folder, and then clears the original area. place
 * checks the id and the world height, clears the target box, and then restores blocks, block
 * entities and entities in that order. The file named by the id is the only state shared between
 * the two steps. A file is deleted only after a restore that threw nothing, so an id that was
 * placed successfully can't be placed a second time. Players are left out of every entity capture,
 * clear and restore.
 */
package com.torvidor.pocketspace;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PocketSpaceStorage {
    public static final Logger LOGGER = LoggerFactory.getLogger(TorvidorPocketSpace.MOD_ID);

    /**
     * Largest allowed size in blocks on each axis. ActivationItem also uses it to limit its corner
     * search to 23 blocks from the origin.
     */
    public static final int MAX_SIZE = 24;

    /**
     * Flag value passed to every setBlock and sendBlockUpdated call in this class.
     */
    private static final int UPDATE_FLAGS = 259;

    private static final String VERSION = "Version";
    private static final String WIDTH = "Width";
    private static final String HEIGHT = "Height";
    private static final String DEPTH = "Depth";
    private static final String BLOCKS = "Blocks";
    private static final String ENTITIES = "Entities";

    /**
     * Keys of each block record: its offset from the box's minimum corner, the block state, and
     * block entity data when the block has a block entity.
     */
    private static final String X = "X";
    private static final String Y = "Y";
    private static final String Z = "Z";
    private static final String STATE = "State";
    private static final String BLOCK_ENTITY = "BlockEntity";

    /**
     * Keys of each entity record: its position relative to the box's minimum corner, stored as
     * doubles, plus the entity's saved data.
     */
    private static final String REL_X = "RelX";
    private static final String REL_Y = "RelY";
    private static final String REL_Z = "RelZ";
    private static final String ENTITY_DATA = "Data";

    private PocketSpaceStorage() {
    }

    public static String capture(ServerLevel level, PocketSpaceBounds bounds) throws IOException {
        // A random UUID names both the file and the id stored on the item.
        String pocketSpaceId = UUID.randomUUID().toString();
        CompoundTag root = serialize(level, bounds);

        Path file = file(level, pocketSpaceId);
        // Creates the storage folder the first time it is needed.
        Files.createDirectories(file.getParent());
        NbtIo.writeCompressed(root, file);

        // Clearing comes last, so if serializing or writing throws, the world has not been changed
        // yet.
        clearOriginalArea(level, bounds);
        return pocketSpaceId;
    }

    public static boolean place(ServerLevel level, BlockPos origin, String pocketSpaceId) {
        // For example, an id of ../x resolves to a file whose normalized parent is the mod's data
        // folder rather than pocket_spaces, so the check below refuses it.
        Path file = file(level, pocketSpaceId);
        // The id comes from item data, so it must not lead outside the storage folder
        if (!storageRoot(level).normalize().equals(file.normalize().getParent())) {
            LOGGER.warn("Invalid pocket space id: {}", pocketSpaceId);
            return false;
        }
        if (!Files.exists(file)) {
            LOGGER.warn("Pocket space file not found: {}", file);
            return false;
        }

        try {
            // unlimitedHeap puts no size limit on reading the file.
            CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            // A missing Height reads as 0, which isInsideWorldHeight rejects.
            int height = root.getIntOr(HEIGHT, 0);
            if (!isInsideWorldHeight(level, origin, height)) {
                LOGGER.warn("Cannot place pocket space {} outside world height at origin {}", pocketSpaceId, origin);
                return false;
            }

            deserialize(level, origin, root);
            // The file is deleted only after deserialize returns. If an exception comes earlier,
            // the file stays and place returns false.
            Files.deleteIfExists(file);
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to place pocket space {}", pocketSpaceId, e);
            return false;
        }
    }

    /**
     * Walks the box layer by layer (y, then z, then x) and writes one record for each non-air
     * block. Air takes no space in the file, because the target is cleared to air before a
     * restore.
     */
    private static CompoundTag serialize(ServerLevel level, PocketSpaceBounds bounds) {
        CompoundTag root = new CompoundTag();
        root.putInt(VERSION, 1);
        root.putInt(WIDTH, bounds.width());
        root.putInt(HEIGHT, bounds.height());
        root.putInt(DEPTH, bounds.depth());

        ListTag blocks = new ListTag();
        for (int y = bounds.min().getY(); y <= bounds.max().getY(); y++) {
            for (int z = bounds.min().getZ(); z <= bounds.max().getZ(); z++) {
                for (int x = bounds.min().getX(); x <= bounds.max().getX(); x++) {
                    BlockPos worldPos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(worldPos);
                    if (state.isAir()) {
                        continue;
                    }

                    CompoundTag blockTag = new CompoundTag();
                    // Offsets are taken from the minimum corner, so on each axis they run from 0
                    // to the box size minus 1.
                    blockTag.putInt(X, x - bounds.min().getX());
                    blockTag.putInt(Y, y - bounds.min().getY());
                    blockTag.putInt(Z, z - bounds.min().getZ());
                    blockTag.put(STATE, NbtUtils.writeBlockState(state));

                    BlockEntity blockEntity = level.getBlockEntity(worldPos);
                    if (blockEntity != null) {
                        // saveWithFullMetadata includes the block entity's old world coordinates.
                        // deserialize overwrites them with the new position.
                        blockTag.put(BLOCK_ENTITY, blockEntity.saveWithFullMetadata(level.registryAccess()));
                    }

                    blocks.add(blockTag);
                }
            }
        }
        root.put(BLOCKS, blocks);

        root.put(ENTITIES, serializeEntities(level, bounds));

        return root;
    }

    /**
     * Saves every non-player entity in the box that is not riding another entity, with its
     * position stored as an offset from the minimum corner.
     */
    private static ListTag serializeEntities(ServerLevel level, PocketSpaceBounds bounds) {
        ListTag result = new ListTag();

        // The max edges are +1 because a block at coordinate n covers n up to n+1. Without the +1,
        // entities in the top, east and south layers of blocks would be missed.
        AABB area = new AABB(
            bounds.min().getX(),
            bounds.min().getY(),
            bounds.min().getZ(),
            bounds.max().getX() + 1,
            bounds.max().getY() + 1,
            bounds.max().getZ() + 1
        );

        List<Entity> entities = level.getEntitiesOfClass(Entity.class, area, entity -> !(entity instanceof Player));
        for (Entity entity : entities) {
            // Riders are skipped so that each one is saved once, inside its vehicle's data.
            // deserializeEntities loads that data with loadEntityRecursive.
            if (entity.isPassenger()) {
                continue;
            }

            TagValueOutput output = TagValueOutput.createWithContext(
                ProblemReporter.DISCARDING,
                level.registryAccess()
            );

            // An entity whose save returns false gets no record.
            if (!entity.save(output)) {
                continue;
            }

            CompoundTag entityTag = new CompoundTag();
            // For example, an entity at x 12.5 in a box whose min x is 10 gets RelX 2.5. Placed at
            // origin x 100, it returns at x 102.5.
            entityTag.putDouble(REL_X, entity.getX() - bounds.min().getX());
            entityTag.putDouble(REL_Y, entity.getY() - bounds.min().getY());
            entityTag.putDouble(REL_Z, entity.getZ() - bounds.min().getZ());
            entityTag.put(ENTITY_DATA, output.buildResult());
            result.add(entityTag);
        }

        return result;
    }

    /**
     * Runs after the file is written. Each block entity goes and every cell is set to air, then
     * non-player entities go, with drops of blocks that lost their support.
     */
    private static void clearOriginalArea(ServerLevel level, PocketSpaceBounds bounds) {
        // Uses the same +1 box as serializeEntities, so it covers the same entities that were
        // saved.
        AABB area = new AABB(
            bounds.min().getX(),
            bounds.min().getY(),
            bounds.min().getZ(),
            bounds.max().getX() + 1,
            bounds.max().getY() + 1,
            bounds.max().getZ() + 1
        );

        for (int y = bounds.min().getY(); y <= bounds.max().getY(); y++) {
            for (int z = bounds.min().getZ(); z <= bounds.max().getZ(); z++) {
                for (int x = bounds.min().getX(); x <= bounds.max().getX(); x++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getBlockEntity(pos) != null) {
                        level.removeBlockEntity(pos);
                    }
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_FLAGS);
                }
            }
        }

        List<Entity> entities = level.getEntitiesOfClass(Entity.class, area, entity -> !(entity instanceof Player));
        for (Entity entity : entities) {
            entity.discard();
        }
    }

    /**
     * Rebuilds a saved box at origin in order: clear the target, place blocks, load block
     * entities, then add entities. Block entities wait until every block is placed, so each one
     * loads against the block state now at its position.
     */
    private static void deserialize(ServerLevel level, BlockPos origin, CompoundTag root) {
        int width = root.getIntOr(WIDTH, 0);
        int height = root.getIntOr(HEIGHT, 0);
        int depth = root.getIntOr(DEPTH, 0);
        // Clears the whole target box first, so anything already there is replaced rather than
        // merged. For example, width 5 at origin x 100 clears x 100 to 104.
        clearTargetArea(level, origin, width, height, depth);

        List<BlockEntityPlacement> blockEntities = new ArrayList<>();

        ListTag blocks = root.getListOrEmpty(BLOCKS);
        for (Tag tag : blocks) {
            if (!(tag instanceof CompoundTag blockTag)) {
                continue;
            }

            // A record that is missing a coordinate falls back to 0 on that axis.
            int relX = blockTag.getIntOr(X, 0);
            int relY = blockTag.getIntOr(Y, 0);
            int relZ = blockTag.getIntOr(Z, 0);
            BlockPos targetPos = origin.offset(relX, relY, relZ);

            BlockState state = NbtUtils.readBlockState(
                level.registryAccess().lookupOrThrow(Registries.BLOCK),
                blockTag.getCompoundOrEmpty(STATE)
            );
            // Air is skipped because the box has just been cleared to air.
            if (!state.isAir()) {
                level.setBlock(targetPos, state, UPDATE_FLAGS);
            }

            Optional<CompoundTag> blockEntityTag = blockTag.getCompound(BLOCK_ENTITY);
            // The tag is copied, so the coordinate edits below change the copy and not the tag
            // read from the file.
            blockEntityTag.ifPresent(compoundTag -> blockEntities.add(new BlockEntityPlacement(targetPos, compoundTag.copy())));
        }

        for (BlockEntityPlacement placement : blockEntities) {
            CompoundTag blockEntityTag = placement.tag();
            // Replaces the saved coordinates with the new position, so the loaded block entity
            // belongs where its block now stands.
            blockEntityTag.putInt("x", placement.pos().getX());
            blockEntityTag.putInt("y", placement.pos().getY());
            blockEntityTag.putInt("z", placement.pos().getZ());

            // Reads the state placed in the first pass, which loadStatic uses to build the block
            // entity.
            BlockState state = level.getBlockState(placement.pos());
            BlockEntity loadedBlockEntity = BlockEntity.loadStatic(
                placement.pos(),
                state,
                blockEntityTag,
                level.registryAccess()
            );
            // When loadStatic returns null, that entry is skipped and the block stays without a
            // block entity.
            if (loadedBlockEntity == null) {
                continue;
            }

            level.setBlockEntity(loadedBlockEntity);
            loadedBlockEntity.setChanged();
            // Passing the same state as old and new tells clients to refresh this position and its
            // loaded block entity.
            level.sendBlockUpdated(placement.pos(), state, state, UPDATE_FLAGS);
        }

        // Entities come last, after the blocks they may stand on are in place.
        deserializeEntities(level, origin, root.getListOrEmpty(ENTITIES));
    }

    /**
     * Restores each saved entity at origin plus its stored offset. Records that aren't compounds
     * or have no Data tag are skipped.
     */
    private static void deserializeEntities(ServerLevel level, BlockPos origin, ListTag entities) {
        for (Tag tag : entities) {
            if (!(tag instanceof CompoundTag entityWrapper)) {
                continue;
            }

            Optional<CompoundTag> data = entityWrapper.getCompound(ENTITY_DATA);
            if (data.isEmpty()) {
                continue;
            }

            double x = origin.getX() + entityWrapper.getDoubleOr(REL_X, 0.0);
            double y = origin.getY() + entityWrapper.getDoubleOr(REL_Y, 0.0);
            double z = origin.getZ() + entityWrapper.getDoubleOr(REL_Z, 0.0);

            CompoundTag entityData = data.get().copy();
            // Removing the UUID means the loaded entity keeps the fresh UUID it was created with,
            // instead of reusing the saved one.
            entityData.remove("UUID");

            Entity loadedEntity = EntityType.loadEntityRecursive(
                entityData,
                level,
                EntitySpawnReason.LOAD,
                entity -> {
                    // snapTo moves the entity to its new position and keeps its saved yaw and
                    // pitch.
                    entity.snapTo(x, y, z, entity.getYRot(), entity.getXRot());
                    return entity;
                }
            );

            if (loadedEntity != null) {
                // addFreshEntityWithPassengers adds the entity together with any riders that were
                // loaded into it.
                level.addFreshEntityWithPassengers(loadedEntity);
            }
        }
    }

    /**
     * Empties the box of the given size starting at origin: non-player entities first, then each
     * cell's block entity and block. The AABB max is origin plus size with no +1, because the size
     * already counts blocks.
     */
    private static void clearTargetArea(ServerLevel level, BlockPos origin, int width, int height, int depth) {
        AABB area = new AABB(
            origin.getX(),
            origin.getY(),
            origin.getZ(),
            origin.getX() + width,
            origin.getY() + height,
            origin.getZ() + depth
        );

        List<Entity> entities = level.getEntitiesOfClass(Entity.class, area, entity -> !(entity instanceof Player));
        for (Entity entity : entities) {
            entity.discard();
        }

        for (int y = 0; y < height; y++) {
            for (int z = 0; z < depth; z++) {
                for (int x = 0; x < width; x++) {
                    BlockPos pos = origin.offset(x, y, z);
                    if (level.getBlockEntity(pos) != null) {
                        level.removeBlockEntity(pos);
                    }
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), UPDATE_FLAGS);
                }
            }
        }
    }

    /**
     * Checks that every row from origin upward fits in the level's build range. Example: in the
     * overworld (-64 to 319), origin y 300 with height 24 reaches 323 and is rejected. A height of
     * 0 or less is always rejected.
     */
    private static boolean isInsideWorldHeight(ServerLevel level, BlockPos origin, int height) {
        int minBuildHeight = level.getMinY();
        int maxBuildHeightExclusive = level.getMaxY() + 1;
        return height > 0
            && origin.getY() >= minBuildHeight
            && (origin.getY() + height - 1) < maxBuildHeightExclusive;
    }

    /**
     * Each id maps to a file named <id>.nbt directly in the storage folder.
     */
    private static Path file(ServerLevel level, String pocketSpaceId) {
        return storageRoot(level).resolve(pocketSpaceId + ".nbt");
    }

    /**
     * Files live in the world folder under data, then the mod id, then pocket_spaces.
     */
    private static Path storageRoot(ServerLevel level) {
        return level.getServer()
            .getWorldPath(LevelResource.ROOT)
            .resolve("data")
            .resolve(TorvidorPocketSpace.MOD_ID)
            .resolve("pocket_spaces");
    }

    /**
     * Pairs a target position with its copied block entity tag until every block has been placed.
     */
    private record BlockEntityPlacement(BlockPos pos, CompoundTag tag) {
    }
}
