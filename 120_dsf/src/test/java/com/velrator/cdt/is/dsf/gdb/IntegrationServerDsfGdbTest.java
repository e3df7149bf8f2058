/*
 * Drives IntegrationServerDsfGdb through a recording client. It registers the client, starts a DSF
 * session, dispatches suspended and resumed events whose proxy context reports that session's id,
 * and checks the status strings and reminder names the client receives. A second test starts an
 * OSGi framework found through ServiceLoader, so the plug-in activator has a bundle context, and
 * then asks for the global variables of an unknown session. Blocking queues polled with timeouts
 * let the test wait for callbacks that may arrive later on other threads.
 */
package com.velrator.cdt.is.dsf.gdb;

import static com.velrator.cdt.is.dsf.Fakes.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.is.dsf.Activator;
import com.velrator.cdt.is.dsf.Fakes;
import com.velrator.common.is.service.IClient;

import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IResumedDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl.ISuspendedDMEvent;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class IntegrationServerDsfGdbTest {

	/** A connected machine that records what it is told. */
	private static class RecordingClient implements IClient {
		/**
		 * Each entry reads "<session id>:<event>", e.g. "id:suspended".
		 */
		final BlockingQueue<String> statuses = new LinkedBlockingQueue<>();
		final BlockingQueue<String> reminders = new LinkedBlockingQueue<>();

		@Override
		public void targetStatusChanged(String sessionId, String event) {
			statuses.add(sessionId + ":" + event);
		}

		@Override
		public void triggerTimeElapsedEvent(String reminderName) {
			reminders.add(reminderName);
		}
	}

	/**
	 * Any other method on either proxy throws UnsupportedOperationException, except default
	 * methods, hashCode, equals and toString.
	 */
	private static Object event(Class<?> type, String sessionId) {
		IExecutionDMContext context = Fakes.of(IExecutionDMContext.class, "getSessionId", value(sessionId));
		return Fakes.of(new Class<?>[] { type }, "getDMContext", value(context));
	}

	@Test
	void clientsHearTheSessionAndItsRemindersOnlyWhileTheTargetRuns() throws Exception {
		IntegrationServerDsfGdb server = new IntegrationServerDsfGdb();
		RecordingClient client = new RecordingClient();
		// The first add gives true and a second add of the same client gives false, so a client is
		// held once.
		assertEquals(Boolean.TRUE, server.addClient(client));
		assertFalse(server.addClient(client));

		DsfSession session = DsfSession.startSession("test");
		String id = session.getId();
		// Starting the session alone makes the client hear "launched" for its id.
		assertEquals(id + ":launched", client.statuses.poll(5, TimeUnit.SECONDS));

		// An id with no session gets the refusal text; a live id gets "Reminder is set" and its
		// first tick soon after.
		assertEquals("Session is not active", server.addReminder("no such session", "tick", 10));
		assertEquals("Reminder is set", server.addReminder(id, "tick", 10));
		assertEquals("tick", client.reminders.poll(5, TimeUnit.SECONDS));

		// a suspended target pauses the session's reminders
		session.dispatchEvent(event(ISuspendedDMEvent.class, id), new Hashtable<>());
		assertEquals(id + ":suspended", client.statuses.poll(5, TimeUnit.SECONDS));
		// The sleep lets a tick already under way arrive before the clear, so the 200 ms poll sees
		// only ticks sent while suspended.
		Thread.sleep(100);
		client.reminders.clear();
		assertNull(client.reminders.poll(200, TimeUnit.MILLISECONDS));

		// resuming starts them again
		session.dispatchEvent(event(IResumedDMEvent.class, id), new Hashtable<>());
		assertEquals(id + ":resumed", client.statuses.poll(5, TimeUnit.SECONDS));
		assertEquals("tick", client.reminders.poll(5, TimeUnit.SECONDS));

		server.removeReminder("tick");
		// This waits in the same way, so the empty poll proves that removal stopped the ticks.
		Thread.sleep(100);
		client.reminders.clear();
		assertNull(client.reminders.poll(200, TimeUnit.MILLISECONDS));

		DsfSession.endSession(session);
		// Ending the session reports "terminated" for its id.
		assertEquals(id + ":terminated", client.statuses.poll(5, TimeUnit.SECONDS));
	}

	@Test
	void globalVariablesOfAnUnknownSessionAreNull() throws Exception {
		// The first FrameworkFactory on the class path gives the framework, with its storage in a
		// new temporary directory so runs share no state.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
		framework.start();
		Activator activator = new Activator();
		// The activator is started by hand so Activator.getBundleContext is set while
		// getGlobalVariables runs.
		activator.start(framework.getBundleContext());
		try {
			assertNull(new IntegrationServerDsfGdb().getGlobalVariables("no such session"));
		} finally {
			// Stopping in finally clears the activator's statics and shuts the framework down,
			// waiting at most five seconds for it.
			activator.stop(framework.getBundleContext());
			framework.stop();
			framework.waitForStop(5000);
		}
	}
}
