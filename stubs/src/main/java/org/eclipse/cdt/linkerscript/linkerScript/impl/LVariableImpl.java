/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.impl.LVariableImpl): a symbol named in an expression ("." is the location counter). */
package org.eclipse.cdt.linkerscript.linkerScript.impl;

import org.eclipse.cdt.linkerscript.linkerScript.LVariable;

public class LVariableImpl implements LVariable {
	private final String feature;

	public LVariableImpl(String feature) {
		this.feature = feature;
	}

	@Override
	public String getFeature() {
		return feature;
	}
}
