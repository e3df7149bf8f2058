/*
 * Fills the FreeMarker template model from the project generation model with these entries:
 * whether Smart Configurator support applies, the source extension ("cpp" for C++ projects,
 * otherwise "c"), and the project type.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78LlvmUtilities;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class RL78LlvmFreemarkerModelProvider implements IFreemarkerModelProvider<RL78LlvmProjectGenerationModel> {

	@Override
	public void populateModel(@NonNull RL78LlvmProjectGenerationModel pgModel,
			@NonNull Map<String, Object> freeMarkerModel) {
		// Writes true into the template model when the Smart Configurator tool ("com.velrator.smc")
		// is supported for this model.
		boolean smartConfiguratorCheck = RL78LlvmUtilities.checkSupportCodeAssistTool(pgModel, "com.velrator.smc");
		freeMarkerModel.put("smartConfigurator", smartConfiguratorCheck);
		String sourceExtension = pgModel.isCppProject() ? "cpp" : "c";
		freeMarkerModel.put("extension", sourceExtension);
		// Both of these flags are written as a constant false, whatever the model holds.
		freeMarkerModel.put("setOptionBytes", false);
		freeMarkerModel.put("setSecurityID", false);
		freeMarkerModel.put("smartConfigurator", smartConfiguratorCheck);
		freeMarkerModel.put("projectType", pgModel.getProjectType());
		
	}

}
