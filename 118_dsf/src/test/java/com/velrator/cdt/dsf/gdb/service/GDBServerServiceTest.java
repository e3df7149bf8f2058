/*
 * Checks that when the "start_interface" command fails, GDBServerService.startInterface completes
 * the caller's monitor with a non-OK status. The private command service is swapped for a proxy,
 * so no GDB is needed.
 */
package com.velrator.cdt.dsf.gdb.service;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;

class GDBServerServiceTest {

	@Test
	void failedStartInterfaceCommandCompletesTheCallersMonitorWithItsError() throws Exception {
		DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
		try {
			// The second argument is cast to String to pick the matching constructor overload when
			// passing null.
			GDBServerService service = new GDBServerService(session, (String) null);
			Field command = GDBServerService.class.getDeclaredField("command"); //$NON-NLS-1$
			command.setAccessible(true);
			// The proxy fails every queued command at once: it completes the monitor in argument
			// position 1 with an error. All other calls on the proxy return null.
			command.set(service, Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { ICommandControlService.class }, (proxy, method, args) -> {
						if ("queueCommand".equals(method.getName())) { //$NON-NLS-1$
							((RequestMonitor) args[1]).done(Status.error("start_interface failed")); //$NON-NLS-1$
						}
						return null;
					}));
			CompletableFuture<IStatus> status = new CompletableFuture<>();
			// startInterface is called on the session executor; its monitor passes the final
			// status to the future.
			session.getExecutor().execute(() -> service.startInterface("ADM", "ADMtest", //$NON-NLS-1$ //$NON-NLS-2$
					new DataRequestMonitor<Integer>(session.getExecutor(), null) {
						@Override
						protected void handleCompleted() {
							status.complete(getStatus());
						}
					}));
			// If the error were not passed on to the caller's monitor, the future would never
			// complete, and get would throw after five seconds.
			assertFalse(status.get(5, TimeUnit.SECONDS).isOK());
		} finally {
			DsfSession.endSession(session);
		}
	}
}
