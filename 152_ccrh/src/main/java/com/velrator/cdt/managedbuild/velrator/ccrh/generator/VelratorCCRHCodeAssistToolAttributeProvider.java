/*
 * Adds the model's library-project flag to the code-assist tool attributes under the key
 * "isLibProject", after the inherited attributes are filled in.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Attribute Provider for the Velrator CCRH
 *
 */
public class VelratorCCRHCodeAssistToolAttributeProvider
		extends AbstractCodeAssistToolAttributeProvider<VelratorCCRHProjectGenerationModel> {

	@Override
	public void populateModel(@NonNull VelratorCCRHProjectGenerationModel pgModel,
			@NonNull Map<String, Object> codeAssistToolAttributes) {
		super.populateModel(pgModel, codeAssistToolAttributes);

		// Put after the superclass call, so it overrides any "isLibProject" value set there.
		codeAssistToolAttributes.put("isLibProject", pgModel.isLibProject());
	}
}
