package com.velrator.cdt.synergy.devassist.codetemplate;

import com.velrator.cdt.synergy.devassist.apidescription.IFunction;
import com.velrator.cdt.synergy.devassist.apidescription.ISspVersionRange;

/**
 * Description of the properties of an API code template.
 * It provides the text of a code template, e.g. for use as an Eclipse
 * template.
 */
public interface ISynergyCodeTemplate
        extends ICodeTemplate, ISspVersionRange {

	/**
	 * Returns some id for the code template.
	 * This id can be used to uniquely identify the template.
	 * @return the code template id
	 */
	public String getId();

	/**
	 * Returns the version of the code template.
	 * @return the code template version
	 */
	public int getVersion();

	/**
	 * Identifies whether the code template applies to the API description
	 * of the function for the given module.
	 * @param moduleId the module that the API description applies to
	 * @param func the function from the module's API that the API description
	 *             applies to
	 * @return true if the API description is applicable, false otherwise
	 */
	public boolean appliesTo(String moduleId, IFunction func);

	/**
	 * Indicates whether the code template applies to the given module at all.
	 * @param moduleId the module to check
	 * @return true if the code template is for the module
	 */
	public boolean appliesTo(String moduleId);

	/**
	 * Returns whether the code template was approved.
	 * @return true or false
	 */
	public boolean isApproved();
}
