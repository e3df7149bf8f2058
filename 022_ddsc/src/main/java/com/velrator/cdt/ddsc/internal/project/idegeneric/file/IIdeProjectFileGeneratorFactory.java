/*
 * Single-method factory contract: given project generation settings, it returns the generator that
 * writes one kind of file.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;

/**
 * Deliver a {@link IIdeProjectFileGenerator}
 */
public interface IIdeProjectFileGeneratorFactory {

	static final String ATTACHMENT_PROJECT_NAME_SUFFIX = "_Attach"; //$NON-NLS-1$

	IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings);

}
