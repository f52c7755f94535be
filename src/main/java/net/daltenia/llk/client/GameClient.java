/*
 * Keeps one Netty 3 client whose bootstrap is built once in the constructor. Each connect call
 * then opens a new channel to Settings.server_ip on port 13101. Every channel gets the same
 * handler chain: idle detection, heartbeat, frame decoder, encoder, and finally GameClientHandler,
 * which dispatches messages. connect does not wait, so the stored channel may not be connected
 * yet. GameClientHandler calls connect again after a drop, which replaces the stored channel.
 */
package net.daltenia.llk.client;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import net.daltenia.llk.Settings;
import net.daltenia.llk.client.coder.XLServerDecoder;
import net.daltenia.llk.client.coder.XLServerEncoder;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;

public class GameClient {
	private static GameClient client;
	private Sender sender;
	private Channel channel;
	private ClientBootstrap bootstrap;
	private boolean stopSendHeartbeat = false;
	
	private GameClient(){
		init();
	}
	
	public static GameClient getGameClient(){
		if(client == null){
			client = new GameClient();
		}
		return client;
	}
	
	private void init() {
		// A single timer is shared by every pipeline the factory builds, one per connection
		// attempt.
		final HashedWheelTimer timer = new HashedWheelTimer();
		bootstrap = new ClientBootstrap(
				new NioClientSocketChannelFactory(
						Executors.newCachedThreadPool(),
						Executors.newCachedThreadPool()));

		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
                // Reader-idle and writer-idle after 20 seconds and all-idle after 60 (seconds
                // being this constructor's unit); the events go to the heartbeat handler next in
                // line.
                pipeline.addLast("idleStateHandler", new IdleStateHandler(timer, 20, 20, 60));
				pipeline.addLast("heartbeatHandler", new HeartbeatHandler());
                pipeline.addLast("frameDecoder", new XLServerDecoder());
				pipeline.addLast("encoder", new XLServerEncoder());
				pipeline.addLast("handler", new GameClientHandler());
				return pipeline;
			}
		});
		
	}
	
	public void connect(){
		// Non-blocking; a failed attempt surfaces in GameClientHandler.exceptionCaught rather than
		// here.
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(Settings.server_ip, 13101));
		channel = future.getChannel();
		sender = Sender.getSender();
	}
	
	/**
	 * Does nothing if connect was never called; GameClientHandler.channelDisconnected handles the
	 * resulting drop like any other.
	 */
	public void disconnect(){
		this.stopSendHeartbeat = true;
		if(channel != null){
			channel.disconnect();
		}
	}
	
	public Channel getChannel(){
		return channel;
	}
}
