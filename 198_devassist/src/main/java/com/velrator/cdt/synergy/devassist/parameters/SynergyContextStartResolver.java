package com.velrator.cdt.synergy.devassist.parameters;

import java.util.List;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/**
 * Context start marker resolver for synergy templates.
 *
 */
public class SynergyContextStartResolver extends TemplateVariableResolver
{
	/**
	 * The value equals SynergyTemplateAssociator.START_TAG, and both must stay in step.
	 */
	public static final String TYPE_NAME = "_synergyContextStart"; //$NON-NLS-1$
	
	private static final int IDX_PROJECT = 0;
	private static final int IDX_MODULE_ID = 1;
	
	/**
	 * Creates a resolver for the _synergyContextStart template variable.
	 */
	public SynergyContextStartResolver()
	{
	}
	
	@Override
	public void resolve(final TemplateVariable variable, final TemplateContext context)
	{
		List<String> params = variable.getVariableType().getParams();
		String project = null;
		String moduleId = null;
		// Parameters are positional: the project first, then an optional module id.
		if (params.size() > IDX_PROJECT) {
			project = params.get(IDX_PROJECT);
		}
		if (params.size() > IDX_MODULE_ID) {
			moduleId = params.get(IDX_MODULE_ID);
		}
		
		/* Store the context if a project is specified */
		if (project != null) {
			SynergyContextRegistry.getInstance().put(context, new SynergyContext(project, moduleId));
		}
		
		/* Return an empty string for insertion into the code */
		variable.setValues(new String[]{""}); //$NON-NLS-1$
		// Start markers expand to nothing in the inserted code.
		variable.setUnambiguous(true);
		variable.setResolved(true);
		
	}
}
