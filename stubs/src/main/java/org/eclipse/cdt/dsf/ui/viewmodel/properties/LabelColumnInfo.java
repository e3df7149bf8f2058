/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelColumnInfo): the label
 * attributes of one column, in the order they are applied. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

public class LabelColumnInfo {
	private final LabelAttribute[] fAttributes;

	public LabelColumnInfo(LabelAttribute[] attributes) {
		fAttributes = attributes;
	}

	public LabelAttribute[] getLabelAttributes() {
		return fAttributes;
	}
}
