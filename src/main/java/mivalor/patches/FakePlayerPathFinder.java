/*
 * Finds a walking route for a fake player across block terrain using A* search. findPath expands
 * the open node with the lowest f. For each of the eight surrounding columns it asks getWalkableY
 * which height a player could stand at, then prices the step with the move cost, the vertical
 * change and getTerrainCost. It also adds a one-block climb when the player is standing in a
 * climbable block. Each position has one shared Node, keyed by its packed coordinates, whose g, f
 * and parent are updated in place. The search stops at the goal column, after a fixed number of
 * polls, or when the open set is empty. reconstructPath then turns the parent links into a
 * FakePlayerPath.
 */
package mivalor.patches;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.block.EndPortalBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FakePlayerPathFinder {
    
    /**
     * Upper bound on polls from the open set, counting polls of already-closed entries too; it
     * limits work per call, not path length.
     */
    private static final int MAX_NODES = 1000;
    /**
     * Cost of a step to one of the four side neighbours; the vertical change and terrain cost are
     * added on top of it.
     */
    private static final double MOVE_COST_STRAIGHT = 1.0;
    /**
     * A diagonal step costs more than one straight step but less than the 2.0 of two straight
     * steps.
     */
    private static final double MOVE_COST_DIAGONAL = 1.414;
    
    /**
     * Search node for one block position, where y is the feet level. Identity is the coordinate
     * triple only, so equals and hashCode ignore the mutable cost fields. This lets
     * PriorityQueue.remove find a queued node by its position.
     */
    public static class Node implements Comparable<Node> {
        public final int x, y, z;
        /**
         * Starts at the largest double, so the first route found to this node always counts as an
         * improvement.
         */
        public double g = Double.MAX_VALUE;
        public double h;
        /**
         * f is g plus h, and it alone orders the priority queue.
         */
        public double f;
        /**
         * Previous node on the cheapest route found so far; it is null at the start node, which
         * ends the walk in reconstructPath.
         */
        public Node parent;
        
        public Node(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
        
        public Vec3 asVec3() {
            // Returns the centre of the block horizontally and the bottom of the block vertically.
            // For example, node (3, 64, -2) gives (3.5, 64.0, -1.5).
            return new Vec3(x + 0.5, y, z + 0.5);
        }
        
        @Override
        public int compareTo(Node other) {
            // Orders by f alone; nodes with equal f come out in no defined order.
            return Double.compare(this.f, other.f);
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Node other)) return false;
            return x == other.x && y == other.y && z == other.z;
        }
        
        @Override
        public int hashCode() {
            // Takes the low 32 bits of the packed key, so equal coordinates always give equal
            // hashes, as equals requires.
            return (int) key(x, y, z);
        }
    }
    
    public static FakePlayerPath findPath(Level level, BlockPos start, BlockPos goal, int maxDistance) {
        return findPath(level, start, goal, maxDistance, false);
    }

    /**
     * With exactGoal false, the expanded node with the smallest heuristic becomes a partial target
     * when the goal is not reached. With exactGoal true, null is returned instead. Null is also
     * returned when the distance check fails.
     */
    public static FakePlayerPath findPath(Level level, BlockPos start, BlockPos goal, int maxDistance, boolean exactGoal) {
        // Check max distance
        if (start.distManhattan(goal) > maxDistance * maxDistance) {
            return null;
        }

        PriorityQueue<Node> openSet = new PriorityQueue<>();
        // Holds one Node per position, so a second discovery of a position updates the same object
        // rather than adding a copy.
        Map<Long, Node> allNodes = new HashMap<>();
        // Positions already expanded; a queue entry for one of them that is polled again is
        // skipped.
        Set<Long> closedSet = new HashSet<>();

        Node startNode = new Node(start.getX(), start.getY(), start.getZ());
        startNode.g = 0;
        startNode.h = heuristic(start, goal);
        startNode.f = startNode.h;

        openSet.add(startNode);
        allNodes.put(key(start.getX(), start.getY(), start.getZ()), startNode);

        // Tracks the expanded node estimated closest to the goal, for the partial-path fallback.
        Node bestNode = startNode;
        int iterations = 0;

        // The post-increment counts every poll, so at most MAX_NODES polls happen, even when many
        // of them are skipped duplicates.
        while (!openSet.isEmpty() && iterations++ < MAX_NODES) {
            Node current = openSet.poll();

            long ck = key(current.x, current.y, current.z);
            // A node can still be in the queue after being closed, so this check keeps each
            // position expanded only once.
            if (closedSet.contains(ck)) continue;
            closedSet.add(ck);

            // Strict less-than keeps the earlier node on ties, so the start node stays best until
            // some node is estimated strictly closer.
            if (current.h < bestNode.h) {
                bestNode = current;
            }

            // The goal test needs exact x and z but accepts feet one block above or below the
            // goal. For example, goal y 64 accepts nodes at 63, 64 or 65.
            if (current.x == goal.getX() && Math.abs(current.y - goal.getY()) <= 1 && current.z == goal.getZ()) {
                return reconstructPath(current);
            }

            // The four side neighbours come first, then the four diagonals, as (dx, dz) offsets.
            int[][] dirs = {
                {0, 1}, {0, -1}, {1, 0}, {-1, 0},
                {1, 1}, {1, -1}, {-1, 1}, {-1, -1}
            };

            for (int[] d : dirs) {
                int nx = current.x + d[0];
                int nz = current.z + d[1];

                // Generate all possible Y-level neighbors
                int[] yLevels = getWalkableY(level, nx, current.y, nz);

                // getWalkableY returns at most one height, or none when the column cannot be
                // entered, so this loop runs zero or one times.
                for (int ny : yLevels) {
                    long nk = key(nx, ny, nz);
                    if (closedSet.contains(nk)) continue;

                    Node neighbor = allNodes.get(nk);
                    if (neighbor == null) {
                        neighbor = new Node(nx, ny, nz);
                        allNodes.put(nk, neighbor);
                    }

                    // Negative means the cell is forbidden; 0.0 is normal ground and 3.0 is
                    // standing in water.
                    double terrainCost = getTerrainCost(level, nx, ny, nz);
                    if (terrainCost < 0) continue; // Danger block

                    boolean isDiagonal = d[0] != 0 && d[1] != 0;
                    double moveCost = isDiagonal ? MOVE_COST_DIAGONAL : MOVE_COST_STRAIGHT;

                    // Additional vertical cost if moving up or down
                    double yCost = Math.abs(ny - current.y) * 0.5;
                    // Example: a diagonal step up one block into water from g 2.0 costs 2.0 +
                    // 1.414 + 0.5 + 3.0 = 6.914.
                    double g = current.g + moveCost + yCost + terrainCost;

                    // Only a strictly cheaper route rewrites the node, so on equal cost the first
                    // parent found is kept.
                    if (g < neighbor.g) {
                        neighbor.g = g;
                        neighbor.h = heuristic(new BlockPos(nx, ny, nz), goal);
                        neighbor.f = g + neighbor.h;
                        neighbor.parent = current;
                        // PriorityQueue does not re-sort when f changes, so the node is removed,
                        // found by coordinate equality, and then added back at its new priority.
                        openSet.remove(neighbor);
                        openSet.add(neighbor);
                    }
                }
            }

            // Vertical climbing (Ladder/Vine) step — only when current pos itself is climbable
            if (isClimbable(level, current.x, current.y, current.z)) {
                int ny = current.y + 1;
                BlockPos ladderBody = new BlockPos(current.x, ny, current.z);
                BlockPos ladderHead = new BlockPos(current.x, ny + 1, current.z);
                // The block above must be climbable and the block above that passable, so the new
                // node has room for both feet and head.
                if (isClimbable(level, ladderBody) && isPassable(level, ladderHead)) {
                    long nk = key(current.x, ny, current.z);
                    if (!closedSet.contains(nk)) {
                        Node neighbor = allNodes.get(nk);
                        if (neighbor == null) {
                            neighbor = new Node(current.x, ny, current.z);
                            allNodes.put(nk, neighbor);
                        }
                        // The climb costs only the 0.5 vertical charge, with no move or terrain
                        // cost. For example, g 4.0 becomes 4.5.
                        double g = current.g + Math.abs(ny - current.y) * 0.5;
                        if (g < neighbor.g) {
                            neighbor.g = g;
                            neighbor.h = heuristic(new BlockPos(current.x, ny, current.z), goal);
                            neighbor.f = g + neighbor.h;
                            neighbor.parent = current;
                            openSet.remove(neighbor);
                            openSet.add(neighbor);
                        }
                    }
                }
            }
        }

        // No progress was made, or only the exact goal is acceptable
        if (bestNode == startNode || exactGoal) {
            // If bestNode is still the start node, no polled node was estimated closer than the
            // start, so a partial path would not move.
            return null;
        }

        // Otherwise return partial path to bestNode
        return reconstructPath(bestNode);
    }
    
    /**
     * Returns the feet height a player could stand at in column (x, z) when coming from feet
     * height y, as a one-element array, or an empty array if nothing fits. The options are tried
     * in order: same level, one up, one down, a climbable block at the feet, then a climbable
     * block one or two above. The first match wins, so a level spot is preferred over a step.
     */
    private static int[] getWalkableY(Level level, int x, int y, int z) {
        // Current level: Ground at y - 1, feet at y
        BlockPos groundPos = new BlockPos(x, y - 1, z);
        BlockPos feetPos = new BlockPos(x, y, z);
        BlockPos headPos = new BlockPos(x, y + 1, z);

        // Example: for y 64 this needs walkable ground at 63 and passable blocks at 64 and 65.
        if (isWalkableGround(level, groundPos) && isPassable(level, feetPos) && isPassable(level, headPos)) {
            return new int[]{y};
        }

        // Up one block: Feet at y + 1
        BlockPos groundPosUp = new BlockPos(x, y, z);
        BlockPos feetPosUp = new BlockPos(x, y + 1, z);
        BlockPos headPosUp = new BlockPos(x, y + 2, z);

        // Stepping up uses the block at y as the new ground, so a one-block ledge with two free
        // blocks above it gives feet at y + 1.
        if (isWalkableGround(level, groundPosUp) && isPassable(level, feetPosUp) && isPassable(level, headPosUp)) {
            return new int[]{y + 1};
        }

        // Down one block: Ground at y - 2, feet at y - 1, head at y
        BlockPos groundPosDown = new BlockPos(x, y - 2, z);
        BlockPos feetPosDown = new BlockPos(x, y - 1, z);
        BlockPos headPosDown = new BlockPos(x, y, z);

        // Only a one-block drop is considered; deeper drops give no height here.
        if (isWalkableGround(level, groundPosDown) && isPassable(level, feetPosDown) && isPassable(level, headPosDown)) {
            return new int[]{y - 1};
        }

        // Vertical climbing (Ladder/Vine)
        if (isClimbable(level, feetPos) && isPassable(level, headPos)) {
            // A climbable block at the feet with a free head lets the player stand in it without
            // needing ground below.
            return new int[]{y};
        }

        // Scan up to 2 blocks above for ladders, as at the bottom of a vertical shaft
        for (int sy = y + 1; sy <= y + 2; sy++) {
            BlockPos sPos = new BlockPos(x, sy, z);
            BlockPos sHead = new BlockPos(x, sy + 1, z);
            if (isClimbable(level, sPos) && isPassable(level, sHead)) {
                // Check if there's no obstruction between current y and sy
                boolean clear = true;
                // For sy = y + 1 this loop has no iterations; for sy = y + 2 it only checks the
                // block at y + 1.
                for (int cy = y + 1; cy < sy; cy++) {
                    if (!isPassable(level, new BlockPos(x, cy, z))) {
                        clear = false;
                        break;
                    }
                }
                if (clear) {
                    // Returns the climbable block's own height as the feet level, which can be up
                    // to two blocks above y.
                    return new int[]{sy};
                }
            }
        }

        return new int[0]; // Not walkable
    }
    
    /**
     * Decides whether the block under the feet can carry the player. The explicit block checks run
     * before the final isSolid fallback. So water, stairs, slabs and climbable blocks count as
     * ground, and fences, fence gates, walls and bars do not, whatever isSolid says.
     */
    private static boolean isWalkableGround(Level level, BlockPos pos) {
        if (!level.isInWorldBounds(pos)) return true; // Outside world bounds: treated as walkable
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return false;
        if (state.getBlock() == Blocks.LAVA) return false;
        // Water counts as floor, so a route can cross a water surface; getTerrainCost charges 3.0
        // only when the body block itself is water.
        if (state.getBlock() == Blocks.WATER) return true; // Water ground is OK for walking
        // Stairs, slabs, and full blocks are OK
        if (state.getBlock() instanceof StairBlock) return true;
        if (state.getBlock() instanceof SlabBlock) return true;
        // Fences/walls are not OK as ground
        if (state.getBlock() instanceof FenceBlock || state.getBlock() instanceof FenceGateBlock || 
            state.getBlock() instanceof WallBlock || state.getBlock() instanceof IronBarsBlock) return false;
        // Ladders/vines are climbable, count as walkable ground
        if (isClimbable(level, pos)) return true;
        return state.isSolid();
    }
    
    /**
     * Decides whether a feet or head block leaves room. Outside the world bounds this answers
     * false, the opposite of isWalkableGround. The door and fence-gate checks do not read whether
     * they are open.
     */
    private static boolean isPassable(Level level, BlockPos pos) {
        if (!level.isInWorldBounds(pos)) return false;
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return true;
        if (state.getBlock() == Blocks.LAVA) return false;
        // Ladders/vines are passable AND climbable
        if (isClimbable(level, pos)) return true;
        // Doors and fence gates are passable
        if (state.getBlock() instanceof DoorBlock) return true;
        if (state.getBlock() instanceof FenceGateBlock) return true;
        // Fences, walls and bars are refused explicitly before the !isSolid fallback.
        if (state.getBlock() instanceof FenceBlock) return false;
        if (state.getBlock() instanceof WallBlock) return false;
        if (state.getBlock() instanceof IronBarsBlock) return false;
        return !state.isSolid();
    }
    
    private static boolean isClimbable(Level level, int x, int y, int z) {
        return isClimbable(level, new BlockPos(x, y, z));
    }
    
    /**
     * Uses the climbable block tag, so every block in that tag counts.
     */
    private static boolean isClimbable(Level level, BlockPos pos) {
        if (!level.isInWorldBounds(pos)) return false;
        BlockState state = level.getBlockState(pos);
        return state.is(BlockTags.CLIMBABLE);
    }

    /**
     * Returns -1.0 for a cell the path must not enter, 3.0 for water at body height, and 0.0
     * otherwise. findPath adds this value to the step cost and drops the step when it is negative.
     * The checks read the body block at y and the ground block at y - 1, and the first rule that
     * matches decides.
     */
    private static double getTerrainCost(Level level, int x, int y, int z) {
        BlockPos groundPos = new BlockPos(x, y - 1, z);
        BlockPos bodyPos = new BlockPos(x, y, z);
        
        BlockState ground = level.getBlockState(groundPos);
        BlockState body = level.getBlockState(bodyPos);
        
        // === Impassable zones (negative cost) ===
        
        // 1. Portals
        if (body.getBlock() instanceof NetherPortalBlock || 
            body.getBlock() instanceof EndPortalBlock || 
            body.getBlock() instanceof EndGatewayBlock) {
            return -1.0;
        }

        // 1.5 Avoid being within 3 blocks of a portal
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockState adjacent = level.getBlockState(new BlockPos(x + dx, y, z + dz));
                if (adjacent.getBlock() instanceof NetherPortalBlock || adjacent.getBlock() instanceof EndPortalBlock) {
                    return -1.0; 
                }
            }
        }
        
        // 2. Lava or fire in the body is always danger
        if (body.getBlock() == Blocks.LAVA || body.getBlock() == Blocks.FIRE || body.getBlock() == Blocks.SOUL_FIRE) {
            return -1.0;
        }
        
        // 3. Ground is lava -> danger (hard)
        if (ground.getBlock() == Blocks.LAVA) {
            return -1.0;
        }
        
        // 4. Cactus / Sweet Berry Bush in the body
        if (body.getBlock() == Blocks.CACTUS || body.getBlock() == Blocks.SWEET_BERRY_BUSH) {
            return -1.0;
        }
        
        // === Penalty zones ===
        
        // 5. Water in the body costs extra
        if (body.getBlock() == Blocks.WATER) {
            // This returns before the adjacent-lava scan below, so a water cell is priced at 3.0
            // without that scan.
            return 3.0; 
        }
        
        // 6. Adjacent lava (check the 8 neighbors at body and ground level)
        for (int dx = -1; dx <= 1; dx++) {
            // Checks the 8 surrounding columns at both body and ground height, 16 blocks in all;
            // any lava found forbids the cell rather than adding a penalty.
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockPos adjacent = new BlockPos(x + dx, y, z + dz);
                if (level.getBlockState(adjacent).getBlock() == Blocks.LAVA) return -1.0;
                adjacent = new BlockPos(x + dx, y - 1, z + dz);
                if (level.getBlockState(adjacent).getBlock() == Blocks.LAVA) return -1.0;
            }
        }
        
        return 0.0;
    }
    
    /**
     * Manhattan distance in x and z plus half the height difference, matching the 0.5 charged per
     * block of vertical move. For example, (0, 64, 0) to (3, 66, 4) gives 3 + 4 + 1 = 8.
     */
    private static double heuristic(BlockPos a, BlockPos b) {
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getZ() - b.getZ()) + (Math.abs(a.getY() - b.getY()) * 0.5);
    }
    
    /**
     * Walks the parent links from end back to the start node, then reverses the list, so it runs
     * from start to end.
     */
    private static FakePlayerPath reconstructPath(Node end) {
        List<Node> nodes = new ArrayList<>();
        Node current = end;
        while (current != null) {
            nodes.add(current);
            current = current.parent;
        }
        Collections.reverse(nodes);
        return new FakePlayerPath(nodes);
    }
    
    /**
     * Packs x into the top 26 bits, y into the next 12 bits and z into the low 26 bits of a long.
     * Each value is masked, so x and z are kept modulo 2^26 and y modulo 4096. For example, key(1,
     * 2, 3) is (1 << 38) | (2 << 26) | 3, and x = -1 fills all 26 x bits.
     */
    private static long key(int x, int y, int z) {
        return ((long)(x & 0x3FFFFFF) << 38) | ((long)(y & 0xFFF) << 26) | (z & 0x3FFFFFF);
    }
}
