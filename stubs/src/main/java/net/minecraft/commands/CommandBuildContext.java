// Stand-in for Minecraft's CommandBuildContext: the registry lookup given to command registration; holds nothing here.
package net.minecraft.commands;

public final class CommandBuildContext {
}
