/*
 * Round-trips a MessageObject through Netty 3 embedders, with no channel involved. XLServerEncoder
 * writes a frame whose leading int counts the payload plus four bytes. XLServerDecoder emits a
 * message only once the whole frame has arrived, and it rejects a body too short for the command.
 */
package net.daltenia.llk.client.coder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.daltenia.llk.action.client.ClientAction;
import net.daltenia.llk.client.MessageObject;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.embedder.CodecEmbedderException;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.jboss.netty.buffer.ChannelBuffers;
import org.junit.Test;

public class FrameTest {
	private static ChannelBuffer encode(MessageObject mo) {
		// poll returns the single encoded buffer, or null if the encoder wrote nothing.
		EncoderEmbedder<ChannelBuffer> encoder = new EncoderEmbedder<ChannelBuffer>(new XLServerEncoder());
		encoder.offer(mo);
		return encoder.poll();
	}

	@Test
	public void messageWrittenByEncoderReadsBackWithItsCommand() throws Exception {
		MessageObject mo = new MessageObject();
		mo.command = 2;
		mo.data = ClientAction.Login.newBuilder().setUserName("u1").setPassword("p1").build().toByteArray();
		ChannelBuffer frame = encode(mo);
		// The length covers the data plus the four-byte command, so a 20-byte payload gives 24.
		assertEquals(mo.data.length + 4, frame.getInt(0));

		// Delivered in two pieces: nothing comes out until the whole frame is there.
		DecoderEmbedder<MessageObject> decoder = new DecoderEmbedder<MessageObject>(new XLServerDecoder());
		// Ten bytes hold the length and only part of the rest, so the decoder must buffer them and
		// emit nothing.
		decoder.offer(frame.slice(0, 10));
		assertNull(decoder.poll());
		decoder.offer(frame.slice(10, frame.readableBytes() - 10));
		MessageObject back = decoder.poll();
		assertEquals(2, back.command);
		ClientAction.Login login = ClientAction.Login.parseFrom(back.data);
		assertEquals("u1", login.getUserName());
		assertEquals("p1", login.getPassword());
	}

	@Test(expected = CodecEmbedderException.class)
	public void bodyShorterThanTheCommandIsRejected() {
		ChannelBuffer bad = ChannelBuffers.buffer(8);
		// A declared length of 3 is below the 4 bytes the command needs. The embedder wraps the
		// decoder's failure in CodecEmbedderException.
		bad.writeInt(3);
		bad.writeInt(0);
		new DecoderEmbedder<MessageObject>(new XLServerDecoder()).offer(bad);
	}
}
