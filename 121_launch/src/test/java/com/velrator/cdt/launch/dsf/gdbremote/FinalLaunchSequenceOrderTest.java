/*
 * Builds remote GDB final launch sequences for a given GDB version and checks only the order of
 * the task names that getSteps returns; no step is executed. Each sequence gets the session, an
 * empty attribute map, a version string and a request monitor bound to the session's executor. The
 * assertions fix which steps must be adjacent and which must come before others. They also check
 * which steps are present or absent for a version.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence.Step;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The step order of the remote GDB final launch sequences, which the launch runs step by step. */
class FinalLaunchSequenceOrderTest {

	/**
	 * Each test instance starts a new session, and the session is ended after each test.
	 */
	private final DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$

	@AfterEach
	void endSession() {
		DsfSession.endSession(session);
	}

	private RequestMonitorWithProgress rm() {
		return new RequestMonitorWithProgress(session.getExecutor(), new NullProgressMonitor());
	}

	/**
	 * The checks compare these task names, so renaming a step breaks them.
	 */
	private static List<String> names(Step[] steps) {
		return Arrays.stream(steps).map(Step::getTaskName).toList();
	}

	@Test
	void theServerIsStartedAndConnectedBeforeTheImageLoadsAndTheServicesStart() {
		List<String> order = names(new GdbRemoteDSFinalLaunchSequence_7_2(session, new HashMap<>(), "7.12", rm()).getSteps());

		assertFalse(order.contains("stepNewProcess"));
		assertEquals(order.indexOf("stepSetNonStop") + 1, order.indexOf("stepSetTargetAsync"));
		assertTrue(order.indexOf("stepSymbolLoading") < order.indexOf("stepEvaluateServerParams"));
		// Adjacency is checked as indexOf plus one, so no other step may be placed between these
		// two.
		assertEquals(order.indexOf("stepEvaluateServerParams") + 1, order.indexOf("stepLaunchServer"));
		assertTrue(order.indexOf("stepLaunchServer") < order.indexOf("stepRemoteConnection"));
		assertTrue(order.indexOf("stepRemoteConnection") < order.indexOf("stepLoadImage"));
		assertTrue(order.indexOf("stepLoadImage") < order.indexOf("stepInitDebugDataService"));
		assertTrue(order.indexOf("stepSetTracepointLimit") < order.indexOf("stepSetProgramCounter"));
		assertTrue(order.indexOf("stepResumeScript") < order.indexOf("stepDataModelInitializationComplete"));
		assertEquals(order.indexOf("stepNotifyLaunchComplete") + 1, order.indexOf("stepReportDebuggerName"));
		assertEquals("stepCleanup", order.get(order.size() - 1));
	}

	@Test
	void gdbOlderThan712SetsNoSeparateTargetAsyncStep() {
		// With version 7.2 the sequence has no stepSetTargetAsync step, unlike the 7.12 sequence
		// above.
		List<String> order = names(new GdbRemoteDSFinalLaunchSequence_7_2(session, new HashMap<>(), "7.2", rm()).getSteps());

		assertFalse(order.contains("stepSetTargetAsync"));
	}

	@Test
	void theVelratorSequenceAddsItsServerAndMulticoreSteps() {
		// A proxy configuration that answers each getAttribute call with the default passed in and
		// every other call with "cfg". The sequence therefore sees only default settings.
		ILaunchConfiguration config = (ILaunchConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ILaunchConfiguration.class },
				(proxy, method, args) -> "getAttribute".equals(method.getName()) ? args[1] : "cfg"); //$NON-NLS-1$ //$NON-NLS-2$
		ILaunch launch = (ILaunch) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ILaunch.class },
				(proxy, method, args) -> "getLaunchConfiguration".equals(method.getName()) ? config : null); //$NON-NLS-1$
		// The launch is registered before the sequence is built, so the launch, and through it the
		// configuration, can be found from the session.
		session.registerModelAdapter(ILaunch.class, launch);
		List<String> order = names(new ReGdbRemoteDSFinalLaunchSequence_7_2(session, new HashMap<>(), "7.12", rm()).getSteps());

		assertTrue(order.indexOf("stepLaunchServer") < order.indexOf("stepRemoteConnection"));
		assertTrue(order.indexOf("stepRemoteConnection") < order.indexOf("stepCheckIsConnected"));
		assertTrue(order.contains("stepInitMulticoreService"));
		// Comparing the count of distinct names with the list size proves that no step name
		// appears twice.
		assertEquals(order.size(), order.stream().distinct().count(), "a step runs once: " + order);
	}
}
