/*
 * Holds a found route as an ordered node list with a cursor; FakePlayerMoveControl reads
 * getNextPos and calls advance as each node is reached.
 */
package mivalor.patches;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public class FakePlayerPath {
    private final List<FakePlayerPathFinder.Node> nodes;
    private int index;

    public FakePlayerPath(List<FakePlayerPathFinder.Node> nodes) {
        this.nodes = nodes;
        this.index = 0;
    }

    public Vec3 getNextPos() {
        if (isDone()) return null;
        return nodes.get(index).asVec3();
    }

    public void advance() {
        if (!isDone()) index++;
    }

    public boolean isDone() {
        return index >= nodes.size();
    }
}
