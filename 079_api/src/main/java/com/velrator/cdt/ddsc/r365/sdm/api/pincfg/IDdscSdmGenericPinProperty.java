/*
 * A property with an id and string value; unlike a config or pin, it offers no option list.
 */
package com.velrator.cdt.ddsc.r365.sdm.api.pincfg;

import org.eclipse.core.runtime.CoreException;

public interface IDdscSdmGenericPinProperty {

	String getId();

	String getValue();

	void setValue(String value) throws CoreException;

}
