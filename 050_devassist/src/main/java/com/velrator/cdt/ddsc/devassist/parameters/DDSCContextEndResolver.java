package com.velrator.cdt.ddsc.devassist.parameters;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/*
 * Removes the DDSC context registered for the template context when the end marker is resolved.
 */
public class DDSCContextEndResolver extends TemplateVariableResolver {
    public static final String TYPE_NAME = "_ddscContextEnd";

    @Override
    public void resolve(TemplateVariable variable, TemplateContext context) {
        // The entry keyed by this template context is dropped here, so any property variable
        // resolved after this marker no longer sees the registered project and module.
        DDSCContextRegistry.getInstance().remove(context);
        // The marker expands to an empty string, so it leaves no text in the inserted template.
        variable.setValues(new String[] { "" });
        variable.setUnambiguous(true);
        variable.setResolved(true);
    }
}
