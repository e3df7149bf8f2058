/* Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core.ICWatchpointTarget): an element of the
 * variables/expressions views that a watchpoint or another tool can take an expression from. Only the members that are called. */
package org.eclipse.cdt.debug.core;

public interface ICWatchpointTarget {
	/** The expression text of the element. */
	String getExpression();
}
