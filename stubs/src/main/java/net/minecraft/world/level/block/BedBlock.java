// Stand-in for Minecraft's BedBlock: a bed half, head or foot (default head).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends Block {
    public static final EnumProperty<BedPart> PART = BlockStateProperties.BED_PART;

    /**
     * Defaults to the head half; the game's bed defaults to the foot.
     */
    public BedBlock(Properties p) { super(p, PART); }
}
