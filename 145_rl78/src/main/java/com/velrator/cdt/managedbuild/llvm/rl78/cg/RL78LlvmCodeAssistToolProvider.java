/*
 * Supplies the code assist tool's attributes to the project-generation model. It adds nothing of
 * its own: constructing it and populating the model both run only the inherited logic of the
 * shared attribute provider.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.cg;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This <code>RL78LlvmCodeAssistToolProvider</code> class is responsible
 * to handle the model data of the code assist tool.
 */
public class RL78LlvmCodeAssistToolProvider extends AbstractCodeAssistToolAttributeProvider<RL78LlvmProjectGenerationModel> {

	public RL78LlvmCodeAssistToolProvider() {
		super();
	}

	@Override
	public void populateModel(@NonNull RL78LlvmProjectGenerationModel pgModel,
			@NonNull Map<String, Object>  codeAssistToolAttributes) {
		super.populateModel(pgModel, codeAssistToolAttributes);
				
	}

}
