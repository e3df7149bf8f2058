/*
 * Checks two failure paths of DisassemblyServiceExecutor: a request for a session that has already
 * ended, and a request where no disassembly service is registered. In both cases the caller's
 * monitor must complete with ERROR within five seconds. Each request uses a proxy context that
 * carries only a session id and a monitor that forwards its status into a future.
 */
package com.velrator.cdt.dsf.gdb.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.dsf.Activator;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.debug.service.IDisassembly.IDisassemblyDMContext;
import org.eclipse.cdt.dsf.debug.service.IMixedInstruction;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class DisassemblyServiceExecutorTest {

	/**
	 * Every method of this proxy returns the session id string; the context serves here only to
	 * name its session.
	 */
	private static IDisassemblyDMContext context(String sessionId) {
		return (IDisassemblyDMContext) Proxy.newProxyInstance(IDisassemblyDMContext.class.getClassLoader(),
				new Class<?>[] { IDisassemblyDMContext.class }, (proxy, method, args) -> sessionId);
	}

	private static DataRequestMonitor<IMixedInstruction[]> monitor(CompletableFuture<IStatus> status) {
		// ImmediateExecutor runs the completion on whichever thread finishes the request, so no
		// session executor is needed. This matters for the ended-session case.
		return new DataRequestMonitor<IMixedInstruction[]>(ImmediateExecutor.getInstance(), null) {
			@Override
			protected void handleCompleted() {
				status.complete(getStatus());
			}
		};
	}

	@Test
	void aRequestAfterTheSessionEndedFails() throws Exception {
		DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
		// Ending the session before the request means the executor cannot find it, and the request
		// must fail rather than hang.
		DsfSession.endSession(session);
		CompletableFuture<IStatus> status = new CompletableFuture<>();
		new DisassemblyServiceExecutor().getMixedInstructionsForFile(context(session.getId()), "main.c", 1, 1, monitor(status)); //$NON-NLS-1$
		assertEquals(IStatus.ERROR, status.get(5, TimeUnit.SECONDS).getSeverity());
	}

	@Test
	void aRequestWithoutTheDisassemblyServiceFails() throws Exception {
		// A bare framework is started and nothing is registered in it, so the lookup of the
		// disassembly service has nothing to find.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE,
						Files.createTempDirectory("osgi").toString())); //$NON-NLS-1$
		framework.start();
		Field bundleContext = Activator.class.getDeclaredField("context"); //$NON-NLS-1$
		bundleContext.setAccessible(true);
		DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
		try {
			bundleContext.set(null, framework.getBundleContext());
			CompletableFuture<IStatus> status = new CompletableFuture<>();
			// The request runs on the session executor, and null is passed for both address
			// bounds; the expected ERROR comes from the missing service.
			session.getExecutor().execute(() -> new DisassemblyServiceExecutor().getMixedInstructionsForAddresses(
					context(session.getId()), monitor(status), null, null));
			assertEquals(IStatus.ERROR, status.get(5, TimeUnit.SECONDS).getSeverity());
		} finally {
			// The Activator's static context is reset before the session and framework are shut
			// down, as in the other framework tests.
			bundleContext.set(null, null);
			DsfSession.endSession(session);
			framework.stop();
			framework.waitForStop(5000);
		}
	}
}
