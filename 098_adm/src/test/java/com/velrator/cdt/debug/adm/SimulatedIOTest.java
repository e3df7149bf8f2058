/*
 * Tests the simulated I/O feature against a fake target that records every outgoing message text
 * and answers each with a reply framed like the target's. Each test gets a fresh DSF session, fake
 * target and SimulatedIO from setUp, and tearDown ends the session. The tests cover how a sent
 * buffer is encoded, that output is read only while a callback is enabled, and the support query.
 */
package com.velrator.cdt.debug.adm;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Version;

import com.velrator.cdt.debug.adm.messages.IMessage;
import com.velrator.cdt.debug.adm.messages.Message;

class SimulatedIOTest {

	/** Frames a reply the way the target does: payload + '#' + two hex digits of the byte sum. */
	static String framed(String payload) {
		int sum = 0;
		for (byte b : payload.getBytes(StandardCharsets.UTF_8)) {
			// Masking with 0xff adds each byte as 0..255, so non-ASCII UTF-8 bytes do not count as
			// negative.
			sum += b & 0xff;
		}
		// Only the low eight bits of the sum are kept: a sum of 0x1a3 gives the suffix "a3".
		return payload + "#" + String.format("%02x", sum & 0xff);
	}

	/** Records what is sent and answers each message with the parameters given for its function. */
	private final class FakeTarget implements IADM {
		/**
		 * Every message text in send order, checked by the tests.
		 */
		final List<String> sent = new ArrayList<>();
		String receiveBufferReply = "";
		String supportedReply = "true";

		@Override
		public void sendMessage(IMessage message) {
			Message m = (Message) message;
			sent.add(m.getMessageToSend());
			// Only the two functions that return data get configurable parameters; any other
			// function gets an empty parameter list.
			String parameters = switch (m.getFunctionName()) {
			case "simulatedIOReceiveBuffer" -> receiveBufferReply;
			case "isSimulatedIOSupported" -> supportedReply;
			default -> "";
			};
			try {
				m.decodeReply(framed("q.ISimulatedIO:" + m.getFunctionName() + "," + parameters));
			} catch (MessageFormatException e) {
				fail(e);
			}
		}

		@Override
		public void sendMessage(String name, IMessage message) {
			sendMessage(message);
		}

		@Override
		public Version getAdmVersion() {
			return null;
		}
	}

	private DsfSession session;
	private FakeTarget target;
	private SimulatedIO simulatedIO;

	@BeforeEach
	void setUp() {
		session = DsfSession.startSession("test");
		target = new FakeTarget();
		AdvancedDebuggerManager manager = new AdvancedDebuggerManager(null, session.getId(), null, null);
		simulatedIO = new SimulatedIO(target, manager, session.getId(), manager);
	}

	@AfterEach
	void tearDown() {
		DsfSession.endSession(session);
	}

	@Test
	void sendBufferSendsHexWithItsLength() throws Exception {
		simulatedIO.sendBuffer(new byte[] { 'A', 'B', 0x0a });
		// 6 is the length of the hex text 41420a, twice the three bytes 'A', 'B' and 0x0a.
		assertTrue(target.sent.get(0).contains(":simulatedIOSendBuffer,6,41420a#"), target.sent.get(0));
	}

	@Test
	void suspendedTargetHandsItsOutputToTheEnabledCallback() throws Exception {
		List<byte[]> received = new ArrayList<>();
		ISimulatedIOData.IOutputDataCallback callback = new ISimulatedIOData.IOutputDataCallback() {
			@Override
			public void receiveBuffer(String stringBuffer) {
			}

			@Override
			public void receiveBuffer(byte[] data) {
				received.add(data);
			}
		};
		// A count of 2 followed by the hex 68 69, which the test expects to arrive as the bytes of
		// "hi".
		target.receiveBufferReply = "2,6869";

		simulatedIO.targetSuspended();
		assertTrue(target.sent.isEmpty(), "nothing is asked before enable");

		simulatedIO.enable(callback);
		// Once the callback is enabled, a suspend reads the receive buffer and hands its bytes to
		// the callback.
		simulatedIO.targetSuspended();
		assertEquals(1, received.size());
		assertArrayEquals("hi".getBytes(StandardCharsets.US_ASCII), received.get(0));

		simulatedIO.disable(false);
		// After disable(false) a further suspend delivers nothing new, so the count stays at one.
		simulatedIO.targetSuspended();
		assertEquals(1, received.size());
	}

	@Test
	void supportFollowsTheTargetsAnswer() throws Exception {
		assertTrue(simulatedIO.isSimulatedIOSupported());
		target.supportedReply = "false";
		// Changing the fake's answer changes the result, so the answer is not kept from the first
		// call.
		assertFalse(simulatedIO.isSimulatedIOSupported());
	}
}
