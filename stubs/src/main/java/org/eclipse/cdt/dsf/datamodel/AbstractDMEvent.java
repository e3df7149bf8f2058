/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.datamodel): AbstractDMEvent. Only the members that are called. */
package org.eclipse.cdt.dsf.datamodel;

public abstract class AbstractDMEvent<V extends IDMContext> implements IDMEvent<V> {
	private final V fModelContext;

	public AbstractDMEvent(V context) {
		fModelContext = context;
	}

	@Override
	public V getDMContext() {
		return fModelContext;
	}
}

