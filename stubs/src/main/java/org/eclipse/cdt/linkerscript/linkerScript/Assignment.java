/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.Assignment): "name = expression", also inside PROVIDE(...) and with compound operators. */
package org.eclipse.cdt.linkerscript.linkerScript;

public class Assignment {
	private final String name;
	private final String feature;
	private final LExpression exp;

	public Assignment(String name, String feature, LExpression exp) {
		this.name = name;
		this.feature = feature;
		this.exp = exp;
	}

	public String getName() {
		return name;
	}

	/** The operator: "=", "+=", ... */
	public String getFeature() {
		return feature;
	}

	public LExpression getExp() {
		return exp;
	}
}
