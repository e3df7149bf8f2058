/*
 * A code template with an id, a version, a version range and an approval flag. It can be matched
 * against a module id, optionally together with a specific function.
 */
package com.velrator.cdt.ddsc.devassist.codetemplate;

import com.velrator.cdt.ddsc.devassist.apidescription.IFspVersionRange;
import com.velrator.cdt.ddsc.devassist.apidescription.IFunction;

public interface IDDSCCodeTemplate extends ICodeTemplate, IFspVersionRange {

	String getId();
	int getVersion();

	boolean appliesTo(String moduleId, IFunction function);
	boolean appliesTo(String moduleId);

	boolean isApproved();
}
