/*
 * Describes a versioned API with its functions, an approval flag and a description; the group
 * defaults to empty.
 */
package com.velrator.cdt.ddsc.devassist.apidescription;

import java.util.List;

public interface IApiDescription {

	int getVersion();

	List<IFunction> getFunctions();
	
	boolean isApproved();

	String getDescription();
	
	default String getGroup() {
		return ""; //$NON-NLS-1$
	}
}
