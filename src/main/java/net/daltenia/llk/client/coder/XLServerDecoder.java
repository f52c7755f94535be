/*
 * Splits the inbound byte stream into MessageObject frames. Each frame is an 8-byte header (body
 * length, then a key) followed by the body. The body goes through BitUtils.shiftRight with that
 * key, then its first four bytes become the command and the rest the data. It mirrors
 * XLServerEncoder, which writes the same layout after applying shiftLeft.
 */
package net.daltenia.llk.client.coder;

import java.nio.ByteBuffer;

import net.daltenia.llk.client.MessageObject;
import net.daltenia.llk.tools.BitUtils;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class XLServerDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext context, Channel channel,
			ChannelBuffer buffer) throws Exception {
		MessageObject mo = null;
		// header: body length, then the shift key
		if (buffer.readableBytes() >= 8) {
			// Mark the position so an incomplete frame can be rewound and read again whole once
			// more bytes arrive.
			buffer.markReaderIndex();
			int length = buffer.readInt();
			int key = buffer.readInt();
			// The body must hold at least the 4-byte command; a shorter length drops everything
			// buffered and fails the frame.
			if (length < 4) {
				buffer.skipBytes(buffer.readableBytes());
				throw new CorruptedFrameException("invalid body length: " + length);
			}
			if (buffer.readableBytes() < length) {
				// Returning null with the reader index rewound tells FrameDecoder to wait for more
				// data.
				buffer.resetReaderIndex();
				return mo;
			} else {
				mo = new MessageObject();
				byte total[] = new byte[length];
				buffer.readBytes(total);
				BitUtils.shiftRight(total, key);
				ByteBuffer bb = ByteBuffer.wrap(total);
				mo.command = bb.getInt();
				// A length of 10, for example, yields the command plus 6 data bytes; a length of 4
				// yields empty data.
				byte []data = new byte[length - 4];
				bb.get(data);
				mo.data = data;
			
			}
		}
		return mo;
	}

}
