/*
 * Sends a heartbeat through the shared Sender and logs the state each time Netty reports the
 * channel idle for writing. Reader-idle and all-idle events do nothing.
 */
package net.daltenia.llk.client;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;

public class HeartbeatHandler extends IdleStateAwareChannelHandler{
	@Override
	public void channelIdle(ChannelHandlerContext ctx, final IdleStateEvent e) {
		if (e.getState() == IdleState.READER_IDLE) {

		} else if (e.getState() == IdleState.WRITER_IDLE) {
			Sender.getSender().sendHeartBeat();
			System.out.println("[HeartbeatHandler]" + e.getState());
		} else if (e.getState() == IdleState.ALL_IDLE) {

		}

	}
}
