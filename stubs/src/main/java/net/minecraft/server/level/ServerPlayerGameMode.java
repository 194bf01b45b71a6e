// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode and its item use and block breaking.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean isCreative() { return gameModeForPlayer == GameType.CREATIVE; }

    /** Switches mode and sets the abilities that come with it; false when already in that mode. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        Abilities a = player.getAbilities();
        a.instabuild = type == GameType.CREATIVE;
        a.invulnerable = a.mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        a.flying = type == GameType.SPECTATOR || (type == GameType.CREATIVE && a.flying);
        a.mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        return true;
    }

    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
        InteractionResult result = stack.getItem().use(level, player, hand);
        if (player.getItemInHand(hand) == stack && stack.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }

    /** Blocks themselves do not react here: the held item is used on the clicked face (block items place). */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
        InteractionResult result = stack.getItem().useOn(level, player, hand, hit);
        if (player.getItemInHand(hand) == stack && stack.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }

    /** Breaks the block (dropping it outside creative) and wears the held tool by one. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        if (!player.getAbilities().mayBuild || level.getBlockState(pos).isAir()) return false;
        boolean creative = isCreative();
        if (!level.destroyBlock(pos, !creative, player)) return false;
        ItemStack tool = player.getMainHandItem();
        if (!creative && tool.isDamageableItem()) {
            // Always one point of wear here; Minecraft's tools wear through hurtAndBreak, where
            // Unbreaking can skip it.
            tool.setDamageValue(tool.getDamageValue() + 1);
            if (tool.getDamageValue() >= tool.getMaxDamage()) player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        return true;
    }
}
