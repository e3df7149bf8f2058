package com.velrator.cdt.synergy.devassist.parameters;

import org.eclipse.jface.text.templates.Template;

/**
 * Resolves the variables of templates associated with Synergy Development Assistant.
 * SDA modifies templates by adding markers that help in resolving variables within them.
 *
 */
public class SynergyTemplateAssociator
{
	/**
	 * This must match SynergyContextStartResolver.TYPE_NAME.
	 */
	private static final String START_TAG = "_synergyContextStart"; //$NON-NLS-1$
	private static final String END_TAG = SynergyContextEndResolver.TYPE_NAME;
	
	private final SynergyContext fContext;
	
	public SynergyTemplateAssociator(final SynergyContext context) {
		fContext = context;
	}
	
	/**
	 * Adds an association between SDA and a template.
	 * @param template - template to be associated for SDA usage
	 */
	public Template associate(final Template template) {
		// A null template passes through as null.
		if (template == null) {
			return null;
		}
		
		return new Template(template.getName(), template.getDescription(),
				template.getContextTypeId(), addContextMarkers(template.getPattern()),
				template.isAutoInsertable());
	}
	
	/**
	 * Add markers to an input pattern for hints to SDA resolvers.
	 * @param inputPattern - initial pattern not adjusted for SDA
	 * @return template pattern for SDA
	 */
	private String addContextMarkers(final String inputPattern) {
		// Markers are added only when a project is known; otherwise the pattern is returned
		// unchanged.
		if (fContext.getProjectName() != null) {
			// For example, project "p" and module "m" give
			// "${_synergyContextStart0:_synergyContextStart('p','m')}".
			String startPattern =
					new StringBuilder("${").append(START_TAG).append("0:").append(START_TAG).append('(') //$NON-NLS-1$ //$NON-NLS-2$
					.append(quote(fContext.getProjectName()))
					.append(fContext.getModuleId() != null ? new StringBuilder(",").append(quote(fContext.getModuleId())).toString() : "") //$NON-NLS-1$ //$NON-NLS-2$
					.append(")}").toString(); //$NON-NLS-1$
			String endPattern = "${" + END_TAG + "0:" + END_TAG + '}';  //$NON-NLS-1$//$NON-NLS-2$
			
			// The start marker precedes the body so its context is stored before body variables
			// resolve; the end marker removes it afterwards.
			return new StringBuilder(startPattern).append(inputPattern).append(endPattern).toString();
		}
		return inputPattern;
	}
	
	/**
	 * Wraps a template variable argument in single quotes, doubling any embedded single quote.
	 */
	private static String quote(final Object value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
