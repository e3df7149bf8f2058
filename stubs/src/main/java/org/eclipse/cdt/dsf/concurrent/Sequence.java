/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.concurrent): Sequence. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

public abstract class Sequence {
	public static class Step {
		public void execute(RequestMonitor rm) {
			rm.done();
		}

		public void rollBack(RequestMonitor rm) {
			rm.done();
		}
	}
}

