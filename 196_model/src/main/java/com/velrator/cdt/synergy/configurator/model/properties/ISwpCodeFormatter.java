/*
 * Contract for returning formatted translation-unit source text for a given project.
 */
package com.velrator.cdt.synergy.configurator.model.properties;

import org.eclipse.core.resources.IProject;

public interface ISwpCodeFormatter
{
	public String formatTranslationUnit(String source, IProject project);
}
