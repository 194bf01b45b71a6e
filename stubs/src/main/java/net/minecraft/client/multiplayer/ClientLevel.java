// Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's level (reads go to it).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Reads go straight to the server's level, so there is no delay, whereas the game's client level
 * keeps its own copy that packets keep up to date.
 */
public class ClientLevel extends Level {
    private final ServerLevel viewed;

    public ClientLevel(ServerLevel viewed) {
        super(viewed.dimension(), true);
        this.viewed = viewed;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return viewed.getBlockState(pos); }

    @Override
    public List<Entity> getEntities(Entity except, AABB box) { return viewed.getEntities(except, box); }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return viewed.getEntities(except, box, predicate);
    }

    @Override
    public Entity getEntity(int id) { return viewed.getEntity(id); }

    @Override
    public List<? extends Player> players() { return viewed.players(); }

    @Override
    public BlockHitResult clip(ClipContext ctx) { return viewed.clip(ctx); }

    @Override
    public long getGameTime() { return viewed.getGameTime(); }
}
