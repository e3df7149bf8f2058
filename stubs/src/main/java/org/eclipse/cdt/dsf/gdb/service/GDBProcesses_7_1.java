/* Stand-in for Eclipse CDT's DSF-GDB processes service (org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_1): adds
 * the thread data with the cores a thread runs on. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.mi.service.command.output.MIThread;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBProcesses_7_1 extends GDBProcesses_7_0 {

	public static class MIThreadDMData_7_1 implements IGdbThreadDMData {
		private final String fName;
		private final String fId;
		private final String[] fCores;

		public MIThreadDMData_7_1(String name, String id, String[] cores) {
			fName = name;
			fId = id;
			fCores = cores;
		}

		@Override
		public String getName() {
			return fName;
		}

		@Override
		public String getId() {
			return fId;
		}

		@Override
		public boolean isDebuggerAttached() {
			return true;
		}

		@Override
		public String[] getCores() {
			return fCores;
		}

		@Override
		public String getOwner() {
			return null;
		}
	}

	public GDBProcesses_7_1(DsfSession session) {
		super(session);
	}

	/** The data of a thread GDB reported: its name, id and core. */
	protected IGdbThreadDMData createThreadDMData(MIThread thread) {
		String core = thread.getCore();
		return new MIThreadDMData_7_1(thread.getName() == null ? "" : thread.getName(), thread.getThreadId(), //$NON-NLS-1$
				core == null ? null : new String[] { core });
	}
}
