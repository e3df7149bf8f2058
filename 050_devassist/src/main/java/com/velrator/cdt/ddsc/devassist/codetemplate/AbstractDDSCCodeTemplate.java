/*
 * Base for code templates that adapts each template to a JFace Template in the CDT C template
 * context. The display text serves as both name and description, the content is the pattern, and
 * the final true marks it auto-insertable. Other adapter requests go to the platform adapter
 * manager.
 */
package com.velrator.cdt.ddsc.devassist.codetemplate;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.templates.Template;

public abstract class AbstractDDSCCodeTemplate implements IDDSCCodeTemplate {
    
    private static final String TEMPLATE_C_CONTEXT_TYPE = "org.eclipse.cdt.ui.text.templates.c"; //$NON-NLS-1$

    @Override
    public <T> T getAdapter(Class<T> adapter) {
    	if (adapter.isAssignableFrom(Template.class)) {
    		return (T) adaptToTemplate();
    	}
    	
    	return Platform.getAdapterManager().getAdapter(this, adapter);
    }

	private Template adaptToTemplate() {
		return new Template(getDisplay(), getDisplay(), TEMPLATE_C_CONTEXT_TYPE, getContent(), true);
	}
}
