/*
 * Applies the channel-setter interface to the game's network connection through a generated
 * accessor, so code holding the interface can overwrite the connection's Netty channel field.
 */
package mivalor.mixins;

import io.netty.channel.Channel;

import mivalor.fakes.ClientConnectionInterface;

import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Connection.class)
public abstract class Connection_packetCounterMixin implements ClientConnectionInterface {
    
    @Accessor
    @Override
    public abstract void setChannel(Channel channel);
}
