/*
 * Fills the FreeMarker template model with variables shared by the RL78 templates: currently only
 * "extension", which is "cpp" for a C++ project and "c" otherwise.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class RL78FreemarkerModelProvider implements
IFreemarkerModelProvider<RL78ProjectGenerationModel> {

	@SuppressWarnings({ "unchecked", "null" })
	@Override
	public void populateModel(@NonNull RL78ProjectGenerationModel pgModel,
			@NonNull Map<String, Object> freeMarkerModel) {
		//Shared model variables here
		String sourceExtension = pgModel.isCppProject() ? "cpp" : "c";

		freeMarkerModel.put("extension", sourceExtension);
	}
}
