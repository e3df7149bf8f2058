/*
 * Fills the FreeMarker template model for the conversion: "extension" is "cpp" for C++ projects
 * and "c" otherwise, and the option-byte and security-ID flags are always set to true.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.filegeneration;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class CcrlLlvmFreemarkerModelProvider implements IFreemarkerModelProvider<RL78LlvmProjectGenerationModel>{

	@Override
	public void populateModel(@NonNull RL78LlvmProjectGenerationModel pgModel, 
			@NonNull Map<String, Object> freeMarkerModel) {
		
		String sourceExtension = pgModel.isCppProject() ? "cpp" : "c";
		// Put the extension in freemarker model
		freeMarkerModel.put("extension", sourceExtension);
		
		freeMarkerModel.put("setOptionBytes", true);
		freeMarkerModel.put("setSecurityID", true);
	}
}
