/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.datamodel): IDMEvent. Only the members that are called. */
package org.eclipse.cdt.dsf.datamodel;

public interface IDMEvent<V extends IDMContext> {
	V getDMContext();
}

