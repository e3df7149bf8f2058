/*
 * Adds the project type from the RZ project generation model to the map of code assist tool
 * attributes, after the base class has filled in its own entries.
 */
package com.velrator.cdt.managedbuild.gcc.rz.cg;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class RzCodeAssistToolProvider extends AbstractCodeAssistToolAttributeProvider<RzProjectGenerationModel> {
	@Override
	public void populateModel(@NonNull RzProjectGenerationModel pgModel,
			@NonNull Map<String, Object> codeAssistToolAttributes) {
		super.populateModel(pgModel,codeAssistToolAttributes);
		// Map.put replaces any earlier "projectType" entry, so this value is the one kept.
		codeAssistToolAttributes.put("projectType", pgModel.getProjectType());
	}

}
