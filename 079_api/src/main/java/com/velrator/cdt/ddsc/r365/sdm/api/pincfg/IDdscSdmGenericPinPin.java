/*
 * A pin with an id, option strings and a current value; setting the value may throw CoreException.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

import org.eclipse.core.runtime.CoreException;

public interface IDdscSdmGenericPinPin {

	String getId();

	String[] getOptions();

	String getValue();

	void setValue(String value) throws CoreException;

}
