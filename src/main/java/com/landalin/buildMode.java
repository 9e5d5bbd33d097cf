package com.landalin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3222;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

/**
 * Server-side build mode: an in-memory set of player UUIDs, a fixed placement area, and manual
 * item accounting for breaks and placements.
 */
public class buildMode {
    // Track which players are in build mode
    private static final Set<UUID> BUILD_MODE_PLAYERS = new HashSet<>();

    // Build area bounds (perfectly symmetric)
    private static boolean isInsideBuildArea(class_2338 pos) {
        // Build area definition
        int x = pos.method_10263();
        // The bounds are inclusive. x and z span -3..3 (7 each) and y spans 0..11 (12 layers), so
        // the area holds 7*7*12 = 588 positions.
        int y = pos.method_10264();
        int z = pos.method_10260();
        
        // Perfectly symmetric build area
        return x >= -3 && x <= 3 &&
                y >= 0 && y <= 11 &&
                z >= -3 && z <= 3;
    }

    // Helper method to calculate slab combining logic
    private static boolean calculateSlabCombining(class_2680 stateBefore, class_1747 blockItem) {
        // If the block at this position is air, no combining possible
        if (stateBefore.method_26215()) {
            return false;
        }
        
        // Check if the block being placed is a slab and if it matches the existing block type
        String existingBlockId = class_7923.field_41175.method_10221(stateBefore.method_26204()).toString();
        // Both ids must match exactly and end in _slab, so different slab kinds never combine.
        String placingBlockId = class_7923.field_41175.method_10221(blockItem.method_7711()).toString();
        
        // Only allow combining if both are slabs of the same type
        if (existingBlockId.equals(placingBlockId) && existingBlockId.endsWith("_slab")) {
            try {
                // An error while reading the property counts as no combining.
                String existingType = stateBefore.method_11654(class_2741.field_12485).toString();
                
                // For double slabs, it's already full - no combining
                if ("double".equals(existingType)) {
                    return false;
                }
                
                // For top/bottom slabs, any new slab placement will combine by making it double
                // regardless of whether we're adding top or bottom to an existing bottom/top
                return !"double".equals(existingType);
            } catch (Exception e) {
                // If we can't get the slab type, don't combine
                return false;
            }
        }
        
        return false;
    }

    // Intentionally empty; no fluid events are registered
    public static void registerFluidEvents() {
    }
    
    // ===== HELPER METHODS =====

    public static boolean isInBuildMode(class_3222 player) {
        // Membership lasts only while the process runs.
        return BUILD_MODE_PLAYERS.contains(player.method_5667());
    }

    /**
     * Does nothing if the player is already enabled, so the abilities and message are not
     * reapplied.
     */
    public static void enable(class_3222 player) {
        // Don't enable if already in build mode
        if (BUILD_MODE_PLAYERS.contains(player.method_5667())) {
            return;
        }
        
        BUILD_MODE_PLAYERS.add(player.method_5667());
        
        // Save current flight state
        boolean wasFlying = player.method_31549().field_7479;
        
        // First set to creative
        if (player.field_13974.method_14257() != class_1934.field_9220) {
            player.method_7336(class_1934.field_9220);
        }
        
        // Force set to creative mode abilities
        player.method_31549().field_7478 = true;
        player.method_31549().field_7480 = true;
        // Captured before the game mode change and written back after it, so the pre-change value
        // is what remains.
        player.method_31549().field_7479 = wasFlying; // Restore flight state
        player.method_7355(); // Send the ability change to client
        
        player.method_7353(class_2561.method_43470("§aBuild Mode enabled"), false);
    }

    /**
     * Removal is unconditional. A player who is not in the set still gets abilities resent and the
     * message.
     */
    public static void disable(class_3222 player) {
        BUILD_MODE_PLAYERS.remove(player.method_5667());
        
        // Save current flight state
        boolean wasFlying = player.method_31549().field_7479;
        
        // Player stays in creative mode
        class_1934 targetMode = class_1934.field_9220;
        
        // Both enable and disable leave the player in field_9220.
        if (player.field_13974.method_14257() != targetMode) {
            player.method_7336(targetMode);
        }
        
        // Restore flight state after any game mode change
        player.method_31549().field_7479 = wasFlying;
        player.method_7355(); // Send the ability change to client
        
        player.method_7353(class_2561.method_43470("§cBuild Mode disabled!"), false);
    }

    private static void allowFlight(class_3222 player, boolean canFly) {
        player.method_31549().field_7478 = canFly;
        if (!canFly) {
            // Only reset flying when disabling
            player.method_31549().field_7479 = false;
        }
        // Send the ability change to client
        player.method_7355();
    }
    
    // ===== EVENTS =====
    public static void registerEvents() {
        // ============================================================
        // BLOCK BREAK EVENT
        // ============================================================
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Only class_3222 players are handled; the event allows everyone else normally.
            if (player instanceof class_3222 serverPlayer) {
                if (!isInBuildMode(serverPlayer)) {
                    return true; // Normal survival behavior
                }

                // Build mode - manual drop handling
                if (state.method_26204() == class_2246.field_10124) return false;

                // Block Y ≤ -1
                if (pos.method_10264() <= -1) {
                    serverPlayer.method_7353(class_2561.method_43470("§cCan't break blocks at or below Y = -1!"), false);
                    // Returning false cancels the break. This also covers Y -1 and below, even
                    // though placement is already limited to y 0..11.
                    return false;
                }

                // Give the item directly to the player
                class_1799 toGive = new class_1799(state.method_26204().method_8389(), 1);
                
                // An empty stack, or one of field_8162, gives nothing.
                if (!toGive.method_7960() && toGive.method_7909() != class_1802.field_8162) {
                    // Schedule the item give after block is removed
                    world.method_8503().execute(() -> {
                        // Runs on a later server task. If insertion returns false, the stack goes
                        // to method_7328 instead.
                        boolean inserted = serverPlayer.method_31548().method_7394(toGive);
                        if (!inserted) {
                            serverPlayer.method_7328(toGive, false);
                        }
                    });
                }

                // Gives exactly one item per break; a double slab's second item comes from the
                // AFTER handler below.
                return true; // Allow the block to be broken
            }

            return true; // Allow other players to break blocks normally
        });

        // ============================================================
        // BLOCK PLACE EVENT
        // ============================================================
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (player instanceof class_3222 serverPlayer) {
    
                // 1. If not in build mode, use default behavior for non-build-mode players
                if (!isInBuildMode(serverPlayer)) {
                    return class_1269.field_5811;
                }

                // 2. Prevent usage clientside
                if (world.field_9236) return class_1269.field_5811;

                // 3. Bucket items skip the block placement handling
                class_1799 itemInHand = serverPlayer.method_5998(hand);
                // Everything except field_8550, field_8705 and field_8187 takes the block-item
                // path. Those three fall through to the game mode switch below.
                if (itemInHand.method_7909() != class_1802.field_8550 && 
                    itemInHand.method_7909() != class_1802.field_8705 && 
                    itemInHand.method_7909() != class_1802.field_8187) {

                    // 4. Block Item Check
                    class_1792 heldItem = itemInHand.method_7909();
            
                    if (heldItem instanceof class_1747 blockItem) {
                        
                        // An empty hand or a count of zero rejects the use with a message.
                        if (itemInHand.method_7960() || itemInHand.method_7947() <= 0) {
                            serverPlayer.method_7353(class_2561.method_43470("§cYou're out of " + 
                                itemInHand.method_7909().method_63680().getString() + "!"), true);
                            return class_1269.field_5814;
                        }
                
                        // This handler never places blocks itself. It only rejects the use, or
                        // schedules a later check of what appeared. A replaceable clicked block,
                        // such as grass, is replaced in place; else the block goes on the face.
                        class_2338 clickedPos = hitResult.method_17777();
                        class_2680 clickedState = world.method_8320(clickedPos);
                        class_2338 targetPos = !clickedState.method_26215() && clickedState.method_45474() ? clickedPos : clickedPos.method_10093(hitResult.method_17780());
                        class_2680 stateBefore = world.method_8320(targetPos);

                        // Check if position is outside build area
                        if (!isInsideBuildArea(targetPos)) {
                            serverPlayer.method_7353(class_2561.method_43470("§cYou cannot place blocks outside the build area!"), false);
                            return class_1269.field_5814;
                        }
                
                        // ----------------------------------------------------
                        // Slab Handling Logic
                        // ----------------------------------------------------
                        boolean isSlabItem = blockItem.method_7711().toString().contains("slab");
                 
                        if (isSlabItem) {
                            // 1. Calculate all combining possibilities first
                            boolean combineAtClicked = calculateSlabCombining(clickedState, blockItem);
                            boolean combineAtTarget = calculateSlabCombining(stateBefore, blockItem);
                    
                            // 2. Determine the final placement position and state
                            class_2338 actualPlacementPos;
                            class_2680 actualStateBefore;
                            boolean willCreateDoubleSlab;

                            // The clicked block wins when both positions could combine.
                            if (combineAtClicked) {
                                actualPlacementPos = clickedPos;
                                actualStateBefore = clickedState;
                                willCreateDoubleSlab = true;
                            } else if (combineAtTarget) {
                                actualPlacementPos = targetPos;
                                actualStateBefore = stateBefore;
                                willCreateDoubleSlab = true;
                            } else {
                                actualPlacementPos = targetPos;
                                actualStateBefore = stateBefore;
                                willCreateDoubleSlab = false;
                            }

                            // Check build area for the ACTUAL placement position
                            if (!isInsideBuildArea(actualPlacementPos)) {
                                serverPlayer.method_7353(class_2561.method_43470("§cYou cannot place blocks outside the build area!"), false);
                                return class_1269.field_5814;
                            }

                            // 3. Basic replaceable check using actual placement position
                            if (!actualStateBefore.method_45474() && !willCreateDoubleSlab) {
                                return class_1269.field_5811;
                            }
                    
                            // 4. Schedule the item consumption using actual placement position
                            world.method_8503().execute(() -> {
                                // A combine waits two queued server tasks before the check; a
                                // plain slab placement waits one.
                                if (willCreateDoubleSlab) {
                                    world.method_8503().execute(() -> {
                                        checkSlabPlacementAfterDelay(serverPlayer, hand, blockItem, actualPlacementPos, actualStateBefore, 
                                                            willCreateDoubleSlab);
                                    });
                                } else {
                                    checkSlabPlacementAfterDelay(serverPlayer, hand, blockItem, actualPlacementPos, actualStateBefore, 
                                                            willCreateDoubleSlab);
                                }
                            });
                    
                        } else {
                            // Normal Block Placement Logic
                            if (!stateBefore.method_45474()) {
                                return class_1269.field_5811;
                            }

                            // Consumes one item only if the block at targetPos changed and is now
                            // the held item's block. No change, or a different block, costs
                            // nothing.
                            world.method_8503().execute(() -> {
                                class_2680 stateAfter = world.method_8320(targetPos);
                                boolean blockWasPlaced = !stateAfter.equals(stateBefore) && 
                                                          stateAfter.method_26204() == blockItem.method_7711();
                        
                                if (blockWasPlaced) {
                                    class_1799 currentStack = serverPlayer.method_5998(hand);
                                    // Skipped if the hand now holds another item. A count above 1
                                    // is decremented, and the last item leaves field_8037 in the
                                    // hand.
                                    if (!currentStack.method_7960() && currentStack.method_7909() == blockItem) {
                                        if (currentStack.method_7947() > 1) {
                                            currentStack.method_7934(1);
                                        } else {
                                            serverPlayer.method_6122(hand, class_1799.field_8037);
                                        }
                                    }
                                }
                            });
                        }
                        
                        return class_1269.field_5811;
                    }

                    // Held items that are not a class_1747 pass through with no area check or
                    // consumption.
                    return class_1269.field_5811;
                }

                // Bucket check 
                // All three buckets get the area check. Only field_8705 gets the
                // field_10382/field_15910 check.
                class_2338 targetPos = hitResult.method_17777().method_10093(hitResult.method_17780());

                // Check if bucket is being placed outside build area
                if (!isInsideBuildArea(targetPos)) {
                    serverPlayer.method_7353(class_2561.method_43470("§cYou cannot place blocks outside the build area!"), false);
                    return class_1269.field_5814;
                }

                if (itemInHand.method_7909() == class_1802.field_8705) {
                    class_2680 targetState = world.method_8320(targetPos);
                    
                    // Rejected when the target already is field_10382 or holds field_15910.
                    if (targetState.method_26204() == class_2246.field_10382 || 
                        targetState.method_26227().method_15772() == class_3612.field_15910) {
                        
                        return class_1269.field_5814;
                    }
                }
                
                // Bucket items: briefly switch game mode, then restore creative and abilities
                boolean wasFlying = serverPlayer.method_31549().field_7479;
                boolean wasInvulnerable = serverPlayer.method_31549().field_7480;
                
                serverPlayer.method_7336(class_1934.field_9215);
                
                // Two nested tasks push the restore past the current interaction. The player stays
                // in field_9215 until then.
                world.method_8503().execute(() -> {
                    world.method_8503().execute(() -> {
                        serverPlayer.method_7336(class_1934.field_9220);
                        serverPlayer.method_31549().field_7479 = wasFlying;
                        // Set to true no matter what it was before the switch.
                        serverPlayer.method_31549().field_7478 = true;
                        serverPlayer.method_31549().field_7480 = wasInvulnerable;
                        serverPlayer.method_7355();
                    });
                });
                
                return class_1269.field_5811;
            }
    
            return class_1269.field_5811;
        });

        // ============================================================
        // BLOCK BREAK EVENT (for slabs)
        // ============================================================
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 serverPlayer) {
                if (!isInBuildMode(serverPlayer)) {
                    return;
                }

                // Returns when world.field_9236 is set, the same check the use handler makes.
                if (world.field_9236) {
                    return;
                }

                // Check if we're breaking a double slab
                String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
                // Together with the one item from the BEFORE handler, breaking a double slab
                // yields two.
                if (blockId.endsWith("_slab")) {
                    try {
                        // If reading the slab type fails, no extra item is given.
                        String slabType = state.method_11654(class_2741.field_12485).toString();
            
                        // If it was a double slab, give back one extra item
                        if ("double".equals(slabType)) {
                            class_1799 extraSlab = new class_1799(state.method_26204(), 1);
                
                            boolean inserted = serverPlayer.method_31548().method_7394(extraSlab);
                            if (!inserted) {
                                // With a full inventory the item spawns at the block center; for
                                // example, block 1,4,-2 gives 1.5,4.5,-1.5.
                                class_1542 itemEntity = new class_1542(
                                    world,
                                    pos.method_10263() + 0.5,
                                    pos.method_10264() + 0.5,
                                    pos.method_10260() + 0.5,
                                    extraSlab
                                );
                                world.method_8649(itemEntity);
                            }
                        }
                    } catch (Exception e) {
                        // Ignore errors
                    }
                }
            }
        });
    }
    
    // Delayed check for slab placement
    private static void checkSlabPlacementAfterDelay(class_3222 serverPlayer, class_1268 hand, 
                                          class_1747 blockItem,
                                          class_2338 actualPlacementPos, class_2680 actualStateBefore,
                                          boolean willCreateDoubleSlab) {
        // Consumes one slab only if the block there is now the item's block with the expected
        // type: bottom or top for a fresh placement, double for a combine.
        class_2680 stateAfter = serverPlayer.method_37908().method_8320(actualPlacementPos);
        boolean slabWasPlaced = false;

        // Check if block was placed/changed at the EXPECTED position
        if (!stateAfter.method_26215() && stateAfter.method_26204() == blockItem.method_7711()) {
            // Only consume if we can confirm the correct slab type
            try {
                // If this read fails, any difference from the recorded state counts as a
                // placement.
                String newType = stateAfter.method_11654(class_2741.field_12485).toString();

                if (!willCreateDoubleSlab) {
                    // For normal placement, block should be bottom or top
                    if ("bottom".equals(newType) || "top".equals(newType)) {
                        slabWasPlaced = true;
                    }
                } else {
                    // For double slab placement, block should be double
                    if ("double".equals(newType)) {
                        slabWasPlaced = true;
                    } else {
                        // Try again after another frame
                        serverPlayer.method_37908().method_8503().execute(() -> {
                            class_2680 finalState = serverPlayer.method_37908().method_8320(actualPlacementPos);
                            try {
                                String finalType = finalState.method_11654(class_2741.field_12485).toString();
                                if ("double".equals(finalType)) {
                                    consumeSlabItem(serverPlayer, hand, blockItem);
                                } else if (!finalState.equals(actualStateBefore) && !finalState.method_26215() && finalState.method_26204() == blockItem.method_7711()) {
                                    consumeSlabItem(serverPlayer, hand, blockItem);
                                }
                            } catch (Exception e2) {
                                if (!finalState.equals(actualStateBefore) && !finalState.method_26215() && finalState.method_26204() == blockItem.method_7711()) {
                                    consumeSlabItem(serverPlayer, hand, blockItem);
                                }
                            }
                        });
                        // The retry task decides instead. There, any changed block of the item's
                        // type counts, double or not, and this path consumes nothing.
                        return;
                    }
                }
            } catch (Exception e) {
                // If we can't get the slab type, use block comparison as fallback
                slabWasPlaced = !stateAfter.equals(actualStateBefore);
            }
        }

        if (slabWasPlaced) {
            consumeSlabItem(serverPlayer, hand, blockItem);
        }
    }
    
    /**
     * Same stack rules as normal placement: decrement above 1, otherwise set the hand to
     * field_8037, and skip if the held item changed.
     */
    private static void consumeSlabItem(class_3222 serverPlayer, class_1268 hand, class_1747 blockItem) {
        class_1799 currentStack = serverPlayer.method_5998(hand);
        if (!currentStack.method_7960() && currentStack.method_7909() == blockItem) {
            if (currentStack.method_7947() > 1) {
                currentStack.method_7934(1);
            } else {
                serverPlayer.method_6122(hand, class_1799.field_8037);
            }
        }
    }
}
