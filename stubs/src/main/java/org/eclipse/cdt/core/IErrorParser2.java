/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.IErrorParser2): an error parser that tells how lines are handed to it. Only the members that are called. */
package org.eclipse.cdt.core;

public interface IErrorParser2 extends IErrorParser {
	int NONE = 0;
	int KEEP_UNTRIMMED = 1 << 2;

	int getProcessLineBehaviour();
}
