/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.datamodel): DataModelInitializedEvent. Only the members that are called. */
package org.eclipse.cdt.dsf.datamodel;

public class DataModelInitializedEvent extends AbstractDMEvent<IDMContext> {
	public DataModelInitializedEvent(IDMContext context) {
		super(context);
	}
}

