/* Stand-in for Eclipse CDT's C/C++ parser (org.eclipse.cdt.core.dom.ILinkage): the linkages that keep C and C++ bindings apart in the index. Only the members that are called. */
package org.eclipse.cdt.core.dom;

public interface ILinkage {
	int C_LINKAGE_ID = 1;
	int CPP_LINKAGE_ID = 2;
}
