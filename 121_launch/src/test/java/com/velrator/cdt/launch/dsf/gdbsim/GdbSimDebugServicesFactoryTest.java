/*
 * Checks which breakpoint and process services GdbSimDebugServicesFactory creates for GDB 7.10 in
 * a fresh DSF session.
 */
package com.velrator.cdt.launch.dsf.gdbsim;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.velrator.cdt.dsf.gdb.service.ReGDBBreakpoints_7_7;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The services the simulator factory picks for a GDB version. */
class GdbSimDebugServicesFactoryTest {

	private final DsfSession session = DsfSession.startSession("test"); //$NON-NLS-1$

	@AfterEach
	void endSession() {
		DsfSession.endSession(session);
	}

	@Test
	void gdb7_10TakesTheNewestBreakpointAndSimulatorProcessesServices() {
		// 7.10 ranks above 7.7 only when versions are compared part by part as numbers; compared
		// as text, it would sort below.
		GdbSimDebugServicesFactory factory = new GdbSimDebugServicesFactory(null, "7.10"); //$NON-NLS-1$

		assertInstanceOf(ReGDBBreakpoints_7_7.class, factory.createBreakpointService(session));
		assertInstanceOf(GdbSimDSFGDBProcesses_7_2_1.class, factory.createProcessesService(session));
	}
}
