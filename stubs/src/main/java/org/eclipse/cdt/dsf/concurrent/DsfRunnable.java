/* Stand-in for Eclipse CDT DSF's org.eclipse.cdt.dsf.concurrent.DsfRunnable: a task handed to a
 * DsfExecutor. Only the members that are called. */
package org.eclipse.cdt.dsf.concurrent;

public abstract class DsfRunnable implements Runnable {
}
