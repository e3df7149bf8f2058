/*
 * Tests GetADMVersionMessage's framing and reply decoding without a socket. answeredWith feeds a
 * framed reply to decodeReply from inside send, so each message is decoded before send returns.
 * The tests cover a version reply, a FAIL reply, a reply for another function, a plain text reply
 * and an error code.
 */
package com.velrator.cdt.debug.adm.messages;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Version;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.messages.Message.MessageError;

class GetADMVersionMessageTest {

	static final String HEADER = "Qvelrator.IADMTarget:getAdmVersion";

	/** Frames a payload the way the target does: payload + '#' + two hex digits of the byte sum. */
	static String framed(String payload) {
		int sum = 0;
		for (byte b : payload.getBytes(StandardCharsets.UTF_8)) {
			sum += b & 0xff;
		}
		return payload + "#" + String.format("%02x", sum & 0xff);
	}

	/** A sender that answers synchronously with the given framed reply. */
	private static GetADMVersionMessage answeredWith(String reply) throws Exception {
		GetADMVersionMessage[] holder = new GetADMVersionMessage[1];
		holder[0] = new GetADMVersionMessage(new IMessageSender() {
			@Override
			public void sendMessage(IMessage message) throws MessageFormatException {
				// Decoding happens synchronously inside send, on the message that send passes in.
				message.decodeReply(reply);
			}

			@Override
			public void receiveResponse(String returnMessage) {
			}
		});
		holder[0].send();
		return holder[0];
	}

	@Test
	void requestIsFramedWithHeaderAndChecksum() {
		GetADMVersionMessage message = new GetADMVersionMessage(null);
		// With no out message the request is '$', the header, '#' and the checksum; setOutMessage
		// adds ',' and its text to the header before framing.
		assertEquals("$" + framed(HEADER), message.getMessageToSend());
		message.setOutMessage("a,b");
		assertEquals("$" + framed(HEADER + ",a,b"), message.getMessageToSend());
	}

	@Test
	void sendDecodesVersionReply() throws Exception {
		// A reply of the header, a comma and a version gives that version, with ME_SUCCESS and
		// send error 0.
		GetADMVersionMessage message = answeredWith(framed(HEADER + ",8.4.0"));
		assertEquals(MessageError.ME_SUCCESS, message.getMessageError());
		assertEquals(0, message.getSendError());
		assertTrue(message.isReplyOK());
		assertEquals(new Version(8, 4, 0), message.getResult());
	}

	@Test
	void failureRepliesAreClassified() throws Exception {
		// FAIL decodes without a message error but leaves the result null.
		GetADMVersionMessage fail = answeredWith(framed(HEADER + ",FAIL"));
		assertEquals(MessageError.ME_SUCCESS, fail.getMessageError());
		assertNull(fail.getResult());

		// A reply that names a different function is a function-name format error.
		assertEquals(MessageError.ME_FUNCTION_NAME_FORMAT,
				answeredWith(framed("Qvelrator.IADMTarget:other,1.0.0")).getMessageError());
		// Text without the expected header is classified as ME_GDBSERVER_NACK.
		assertEquals(MessageError.ME_GDBSERVER_NACK, answeredWith(framed("command not supported")).getMessageError());
		// "E01" gives ME_FAIL and sets the send error to 1.
		GetADMVersionMessage error = answeredWith(framed("E01"));
		assertEquals(MessageError.ME_FAIL, error.getMessageError());
		assertEquals(1, error.getSendError());
	}
}
