/*
 * An API element for a function, with an isNsc flag and an optional group that defaults to empty.
 */
package com.velrator.cdt.ddsc.devassist.apidescription;

public interface IFunction extends IApiElement {

	boolean isNsc();
	
	default String getGroup() {
		return ""; //$NON-NLS-1$
	}
}
