/*
 * Tests GetSuspendedQuery against a services tracker whose processes, run control and multicore
 * services are proxies built from small lambdas. Each process context carries its core and
 * suspended flag in its toString, e.g. "0:true", and the other proxies parse that text. Each query
 * runs on one shared DSF executor and is read back through its blocking get. The tests check that
 * the session counts as suspended only when all processes are, that a named core gives its own
 * process's state, and that an unknown core or an empty process list fails the query.
 */
package com.velrator.cdt.is.dsf.gdb;

import static com.velrator.cdt.is.dsf.Fakes.answer;
import static com.velrator.cdt.is.dsf.Fakes.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.dsf.gdb.service.IMulticoreService;
import com.velrator.cdt.is.dsf.Fakes;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.junit.jupiter.api.Test;

class GetSuspendedQueryTest {

	/**
	 * All tests share this executor: the processes service reports it as its executor, and run
	 * submits each query on it.
	 */
	private static final DefaultDsfExecutor EXECUTOR = new DefaultDsfExecutor("test"); //$NON-NLS-1$

	/** A process on a core that is suspended or running. */
	private static IExecutionDMContext process(String core, boolean suspended) {
		// getParents answers an empty array, so the context has no parents; process("1", false)
		// prints "1:false".
		return Fakes.of(IExecutionDMContext.class, "getParents", value(new IDMContext[0]), "toString",
				value(core + ":" + suspended));
	}

	/** The services of a session debugging the processes. */
	private static DsfServicesTracker tracker(IExecutionDMContext... processes) {
		// "0:true" ends with ":true" and counts as suspended; "1:false" does not.
		Function<Object[], Object> suspended = args -> args[0].toString().endsWith(":true");
		// Only these four service types are answered; any other type finds nothing in the map and
		// getService gives null.
		Map<Class<?>, Object> services = Map.of(
				ICommandControlService.class, Fakes.of(ICommandControlService.class, "getContext", value(null)),
				IProcesses.class, Fakes.of(IProcesses.class, "getExecutor", value(EXECUTOR),
						"getProcessesBeingDebugged", answer(args -> {
							// args[1] is the request monitor; it gets the processes and completes
							// at once, before the call returns.
							@SuppressWarnings("unchecked")
							DataRequestMonitor<IDMContext[]> rm = (DataRequestMonitor<IDMContext[]>) args[1];
							rm.setData(processes);
							rm.done();
							return null;
						})),
				IRunControl.class, Fakes.of(IRunControl.class, "isSuspended", suspended),
				IMulticoreService.class, Fakes.of(IMulticoreService.class, "getSelectedCore",
						answer(args -> args[0].toString().split(":")[0])));
		// getService reads the map instead of any registered DSF services.
		return new DsfServicesTracker(null, "0") {
			@Override
			public <V> V getService(Class<V> serviceClass) {
				return serviceClass.cast(services.get(serviceClass));
			}
		};
	}

	/**
	 * A query that fails surfaces here as an ExecutionException thrown by get.
	 */
	private static Boolean run(GetSuspendedQuery query) throws Exception {
		EXECUTOR.execute(query);
		return query.get();
	}

	@Test
	void theSessionIsSuspendedOnlyWhenEveryProcessIs() throws Exception {
		// A null core asks about the whole session: both suspended gives true, and one running
		// gives false.
		assertEquals(true, run(new GetSuspendedQuery(tracker(process("0", true), process("1", true)), null)));
		assertEquals(false, run(new GetSuspendedQuery(tracker(process("0", true), process("1", false)), null)));
	}

	@Test
	void aNamedCoreGivesTheStateOfItsOwnProcess() throws Exception {
		DsfServicesTracker tracker = tracker(process("0", true), process("1", false));
		assertEquals(true, run(new GetSuspendedQuery(tracker, "0")));
		assertEquals(false, run(new GetSuspendedQuery(tracker, "1")));
	}

	@Test
	void anUnknownCoreOrNoProcessIsAnError() {
		ExecutionException unknownCore = assertThrows(ExecutionException.class,
				() -> run(new GetSuspendedQuery(tracker(process("0", true)), "7")));
		// The cause's text must name the missing core as "Core name not found:7"; if it doesn't,
		// the message shows the whole exception.
		assertTrue(String.valueOf(unknownCore.getCause()).contains("Core name not found:7"), unknownCore::toString);
		// An empty process list also fails the query.
		assertThrows(ExecutionException.class, () -> run(new GetSuspendedQuery(tracker(), null)));
	}
}
