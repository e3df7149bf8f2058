/* Stand-in for Eclipse CDT's build variables (org.eclipse.cdt.core.cdtvariables.CdtVariable): a text
 * build macro, or a copy of another one. */
package org.eclipse.cdt.core.cdtvariables;

public class CdtVariable implements ICdtVariable {
	private final String name;
	private final int type;
	private final String value;

	public CdtVariable(String name, int type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	/** A copy of the variable; one whose value cannot be read is copied with none. */
	public CdtVariable(ICdtVariable var) {
		this.name = var.getName();
		this.type = var.getValueType();
		String v;
		try {
			v = var.getStringValue();
		} catch (CdtVariableException e) {
			v = null;
		}
		this.value = v;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getValueType() {
		return type;
	}

	@Override
	public String getStringValue() {
		return value;
	}
}
