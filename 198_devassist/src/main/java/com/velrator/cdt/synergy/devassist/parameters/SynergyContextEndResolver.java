package com.velrator.cdt.synergy.devassist.parameters;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/**
 * Context end marker resolver for synergy templates.
 *
 */
public class SynergyContextEndResolver extends TemplateVariableResolver
{
	/**
	 * This must match the tag that SynergyTemplateAssociator appends after each pattern.
	 */
	public static final String TYPE_NAME = "_synergyContextEnd"; //$NON-NLS-1$
	
	/**
	 * Creates a resolver for the _synergyContextEnd template variable.
	 */
	public SynergyContextEndResolver()
	{
	}
	
	@Override
	public void resolve(final TemplateVariable variable, final TemplateContext context)
	{
		/* Remove the context from storage */
		SynergyContextRegistry.getInstance().remove(context);
		
		/* Return an empty string for insertion into the code */
		variable.setValues(new String[]{""}); //$NON-NLS-1$
		// The marker inserts an empty string and offers no choice to the user.
		variable.setUnambiguous(true);
		variable.setResolved(true);
		
	}
}
