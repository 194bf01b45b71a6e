/*
 * Lets other code replace a connection's Netty channel through one setter.
 */
package mivalor.fakes;

import io.netty.channel.Channel;

public interface ClientConnectionInterface {
    void setChannel(Channel channel);
}
