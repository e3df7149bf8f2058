/*
 * Gives the template model the source file extension under the key "extension": "cpp" for C++
 * projects, otherwise "c".
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.generator;

import com.velrator.cdt.build.core.projectgenerator.IFreemarkerModelProvider;

import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Model Provider for Velrator CCRH
 * 
 *
 */
public class VelratorCCRHFreemarkerModelProvider implements IFreemarkerModelProvider<VelratorCCRHProjectGenerationModel> {

	@Override
	public void populateModel(@NonNull VelratorCCRHProjectGenerationModel pgModel,
			@NonNull Map<String, Object> freeMarkerModel) {
		// The extension has no leading dot.
		final String extensionFile = pgModel.isCppProject() ? "cpp" : "c"; //$NON-NLS-1$//$NON-NLS-2$
		freeMarkerModel.put("extension", extensionFile);
	}
}
