package com.velrator.cdt.synergy.devassist.codetemplate;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.templates.Template;

/**
 * Provides a basic implementation of {@link ISynergyCodeTemplate}
 * and adapts to a {@link Template} with the CDT C context type
 * by implementing {@link org.eclipse.core.runtime.IAdaptable}.
 */
public abstract class AbstractSynergyCodeTemplate
        implements ISynergyCodeTemplate {

	/**
	 * Every adapted Template gets this CDT C template context type.
	 */
	private static final String TEMPLATE_C_CONTEXT_TYPE =
	        "org.eclipse.cdt.ui.text.templates.c";

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Also matches supertypes of Template, such as Object, so a request for one of those
		// returns a Template.
		if (adapter.isAssignableFrom(Template.class))
			return (T) adaptToTemplate();

		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	/**
	 * The display string serves as both the template name and its description; the last argument
	 * turns on auto-insert.
	 */
	private Template adaptToTemplate() {
		return new Template(getDisplay(), getDisplay(),
		        TEMPLATE_C_CONTEXT_TYPE, getContent(), true);
	}
}
