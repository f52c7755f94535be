/*
 * Outbound counterpart of XLServerDecoder. Each MessageObject is laid out as command plus data and
 * passed through BitUtils.shiftLeft with a fresh random key. It is then written after a header of
 * body length and key.
 */
package net.daltenia.llk.client.coder;

import java.nio.ByteBuffer;
import java.util.Random;

import net.daltenia.llk.client.MessageObject;
import net.daltenia.llk.tools.BitUtils;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;

public class XLServerEncoder extends SimpleChannelDownstreamHandler {
	Random random = new Random();

	@Override
	public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		MessageObject mo = (MessageObject) e.getMessage();
		ByteBuffer bodyBuffer = ByteBuffer.allocate(mo.data.length + 4);
		bodyBuffer.putInt(mo.command);
		bodyBuffer.put(mo.data);
		byte body[] = bodyBuffer.array();
		// Key is in 0..1023 and travels in the header so the decoder can apply shiftRight with the
		// same value.
		int key = random.nextInt(1024);
		BitUtils.shiftLeft(body,key);
		ChannelBuffer totalBuffer = ChannelBuffers.dynamicBuffer();
		// Length counts the command and data but not the 8 header bytes; 6 data bytes give 10.
		totalBuffer.writeInt(mo.data.length + 4);
		totalBuffer.writeInt(key);
		totalBuffer.writeBytes(body);
		// Forwards downstream with the original future so the caller's write completion is
		// reported on it.
		Channels.write(ctx, e.getFuture(), totalBuffer);
	}
	
	private void printByte(byte []data){
		StringBuffer sb = new StringBuffer();
		for(byte b:data)
			sb.append(b).append(",");
	}

}
