/*
 * Checks the rules of build mode: placing only inside the area, one item per block, no breaking at
 * or below the floor, replacing replaceable blocks, merging slabs, using up buckets and instant
 * breaking. Each test plays one game's lines and checks the printed chat, the inventory and the
 * "!blocks" dumps.
 */
package com.landalin;

import static com.landalin.Game.assertNotShown;
import static com.landalin.Game.assertShown;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BuildModeTest {
    @BeforeEach
    void clean() {
        Game.clean();
    }

    @Test
    void blocksArePlacedOnlyInsideTheAreaAndCostOneItemEach() {
        // From 3 stone, only the block at 0,0,0 is placed. The ones at 4,0,4 and 0,12,0 are
        // refused, so the first "!inv" shows 2, and breaking the block returns it for 3. The break
        // at y=-61 is cancelled and its cobblestone stays.
        String out = Game.play("/spb buildmode on", "!give stone 3", "!use 0 -1 0 up", "!use 4 -1 4 up", "!use 0 11 0 up", "!wait 2",
                "!inv", "!break 0 0 0", "!wait 2", "!inv", "!break 0 -61 0", "!blocks -5 -61 -5 5 12 5");
        assertShown(out, "Build Mode enabled", "You cannot place blocks outside the build area!", "slot 1*: 2 minecraft:stone",
                "game mode creative, flying allowed true", "slot 1*: 3 minecraft:stone", "Can't break blocks at or below Y = -1!",
                "[break cancelled]", "0,-61,0 minecraft:cobblestone");
        // The trailing space matches a coordinate holding any block, so these checks fail if
        // anything at all was placed there.
        assertNotShown(out, "4,0,4 ", "0,12,0 ", "0,0,0 minecraft:stone");
    }

    @Test
    void aClickedReplaceableBlockIsReplacedInPlace() {
        // The grass at 4,0,0 is placed before build mode is on. Stone clicked onto the grass at
        // 0,0,0 takes that same cell, and the click on 4,0,0 is refused. Only one stone is spent,
        // which leaves 2.
        String out = Game.play("!give short_grass 3", "!use 4 -1 0 up", "/spb buildmode on", "!use 0 -1 0 up", "!give stone 3", "!slot 2",
                "!use 0 0 0 up", "!use 4 0 0 west", "!wait 2", "!inv", "!blocks -5 0 -5 5 1 5");
        assertShown(out, "You cannot place blocks outside the build area!", "slot 2*: 2 minecraft:stone", "0,0,0 minecraft:stone",
                "4,0,0 minecraft:short_grass");
    }

    @Test
    void slabsCombineToDoubleAndGiveTwoBackWhenBroken() {
        // The second slab, used on the first one, makes a double slab at 0,0,0 and leaves nothing
        // at 0,1,0. This takes the stack from 4 to 2, and breaking the double slab gives both back
        // for 4.
        String out = Game.play("/spb buildmode on", "!give oak_slab 4", "!use 0 -1 0 up", "!wait 2", "!use 0 0 0 up", "!wait 3",
                "!blocks 0 0 0 0 1 0", "!inv", "!break 0 0 0", "!wait 2", "!inv");
        assertShown(out, "0,0,0 minecraft:oak_slab[type=double]", "slot 1*: 2 minecraft:oak_slab", "slot 1*: 4 minecraft:oak_slab");
        assertNotShown(out, "0,1,0 ");
    }

    @Test
    void bucketsAreUsedUpAndCreativeComesBack() {
        // The water at 0,0,0 leaves an empty bucket in slot 1. The lava at 4,0,4 is refused, so
        // slot 2 still holds the lava bucket and the creative game mode is back.
        String out = Game.play("/spb buildmode on", "!give water_bucket", "!give lava_bucket", "!use 0 -1 0 up", "!use 4 -1 4 up", "!wait 3",
                "!slot 2", "!use 4 -1 4 up", "!wait 3", "!inv", "!blocks 0 0 0 4 0 4");
        assertShown(out, "slot 1: 1 minecraft:bucket", "slot 2*: 1 minecraft:lava_bucket", "game mode creative, flying allowed true",
                "0,0,0 minecraft:water", "You cannot place blocks outside the build area!");
        assertNotShown(out, "4,0,4 ");
    }

    @Test
    void buildModeBreaksAtOnceOnBothSidesUntilTurnedOff() {
        // The stone at 5,0,5 is placed before build mode. With build mode on, server and client
        // both show speed 40 and full progress. After it is turned off, they show speed 1 and no
        // progress, and the second placement is not refused.
        String out = Game.play("!give stone 2", "!use 5 -1 5 up", "/spb buildmode on", "!wait 1", "!break 5 0 5", "/spb buildmode off",
                "!wait 1", "!use 5 -1 5 up", "!break 5 0 5", "!inv");
        assertShown(out, "break speed 40.0 (client 40.0), harvest true (client true), client progress 1.0", "Build Mode disabled!",
                "break speed 1.0 (client 1.0), harvest true (client true), client progress 0.0", "game mode creative");
        assertNotShown(out, "You cannot place blocks outside");
    }
}
