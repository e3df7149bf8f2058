package com.velrator.cdt.synergy.devassist.parameters;

import java.util.List;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/**
 * Resolver for synergy templates offering a fixed set of values.
 * 
 * <p>Allow the user to define set of values that could be used as origin of template variables.</p>
 *
 */
public class ValuesResolver extends TemplateVariableResolver
{
	public static final String TYPE_NAME = "values"; //$NON-NLS-1$
	
	/**
	 * Creates a resolver for the values template variable.
	 */
	public ValuesResolver() {
	}
	
	@Override
	public void resolve(final TemplateVariable variable, final TemplateContext context) {

		/* Set suitable values for template variable */
		List<String> bindings = variable.getVariableType().getParams();
		
		// Template parameters become the offered choices; with none, the variable keeps its
		// default value.
		if (!bindings.isEmpty()) {
			variable.setValues(bindings.toArray(new String[0]));
		}
		
		// One parameter or none means there is nothing for the user to choose.
		variable.setUnambiguous(bindings.size() <= 1);
		variable.setResolved(true);
	}
}
