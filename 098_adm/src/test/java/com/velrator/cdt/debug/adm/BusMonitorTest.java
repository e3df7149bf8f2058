/*
 * Checks that each bus monitor action returns true or false from the number the fake target puts
 * in its reply. The fake answers every message with a framed reply naming the called function and
 * its current result, so changing that result between calls changes what the next action reports.
 */
package com.velrator.cdt.debug.adm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Version;

import com.velrator.cdt.debug.adm.messages.IMessage;
import com.velrator.cdt.debug.adm.messages.Message;

class BusMonitorTest {

	/** Answers every bus monitor action with the numeric result given. */
	private static final class FakeTarget implements IADM {
		/**
		 * The value placed after the function name in every reply; tests change it between
		 * actions.
		 */
		String result = "1";

		@Override
		public void sendMessage(IMessage message) {
			Message m = (Message) message;
			try {
				m.decodeReply(SimulatedIOTest.framed("q.IBusMonitor:" + m.getFunctionName() + "," + result));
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

	@Test
	void actionsReportTheNumericResultOfTheTarget() throws Exception {
		FakeTarget target = new FakeTarget();
		BusMonitor busMonitor = new BusMonitor(target, null, "test");
		assertTrue(busMonitor.enable());
		assertTrue(busMonitor.start());
		// From here the fake answers "0", so stop is expected to report false, while the earlier
		// "1" answers gave true.
		target.result = "0";
		assertFalse(busMonitor.stop());
	}
}
