/*
 * Starts a real OSGi framework, points the Activator at its bundle context, initializes a
 * DisassembleFunctionService on a fresh DSF session, and checks that the service can then be found
 * under its IFunctionDisassembly interface. The finally block undoes the static context, the
 * session and the framework in that order.
 */
package com.velrator.cdt.dsf.gdb.service;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.dsf.Activator;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class DisassembleFunctionServiceTest {

	@Test
	void initializedServiceIsFoundUnderItsInterface() throws Exception {
		// ServiceLoader finds whichever framework implementation is on the test class path. Its
		// storage goes to a new temporary directory so runs do not share state.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE,
						Files.createTempDirectory("osgi").toString())); //$NON-NLS-1$
		framework.start();
		// The private static context field is set through reflection so the service registers in
		// this test's framework.
		Field context = Activator.class.getDeclaredField("context"); //$NON-NLS-1$
		context.setAccessible(true);
		DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$
		try {
			BundleContext bundleContext = framework.getBundleContext();
			context.set(null, bundleContext);
			DisassembleFunctionService service = new DisassembleFunctionService(session);
			CompletableFuture<IStatus> status = new CompletableFuture<>();
			// initialize runs on the session executor. The monitor copies its status into a future
			// so the test thread can wait with a five-second limit.
			session.getExecutor().execute(() -> service.initialize(new RequestMonitor(session.getExecutor(), null) {
				@Override
				protected void handleCompleted() {
					status.complete(getStatus());
				}
			}));
			assertTrue(status.get(5, TimeUnit.SECONDS).isOK());
			DsfServicesTracker tracker = new DsfServicesTracker(bundleContext, session.getId());
			// The tracker looks the service up by interface and session id, and it must return the
			// very same instance that was initialized.
			assertSame(service, tracker.getService(IFunctionDisassembly.class));
			tracker.dispose();
		} finally {
			// Clearing the static field keeps later tests from seeing the bundle context of a
			// framework that is about to stop.
			context.set(null, null);
			DsfSession.endSession(session);
			framework.stop();
			framework.waitForStop(5000);
		}
	}
}
