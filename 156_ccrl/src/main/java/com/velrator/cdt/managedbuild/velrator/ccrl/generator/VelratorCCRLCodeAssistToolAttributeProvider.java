/*
 * Hands code assist tools the project attributes. The inherited attributes are filled first, and
 * then the model's library flag is added under the key isLibProject.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * The code assist tool attribute provider for RL78 tool chain.
 *
 */
public class VelratorCCRLCodeAssistToolAttributeProvider extends
		AbstractCodeAssistToolAttributeProvider<VelratorCCRLProjectGenerationModel> {

	public VelratorCCRLCodeAssistToolAttributeProvider() {
	}

	@Override
	public void populateModel(@NonNull VelratorCCRLProjectGenerationModel pgModel,
			@NonNull Map<String,Object> codeAssistToolAttributes) {
		super.populateModel(pgModel, codeAssistToolAttributes);

		// Written after the super call, so this value replaces any isLibProject entry already in
		// the map.
		codeAssistToolAttributes.put("isLibProject", pgModel.isLibProject());
	}

}
