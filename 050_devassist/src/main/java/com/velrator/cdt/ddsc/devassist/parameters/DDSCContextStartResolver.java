/*
 * Reads a project name and an optional module id from the marker's type parameters and registers
 * them for the template context, so that later property variables can find them. The marker itself
 * resolves to empty text.
 */
package com.velrator.cdt.ddsc.devassist.parameters;

import java.util.List;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/*
 * Registers a DDSC context (project, module id) for the template context when the start marker is resolved.
 */
public class DDSCContextStartResolver extends TemplateVariableResolver {
    public static final String TYPE_NAME = "_ddscContextStart";

    private static final int IDX_PROJECT = 0;
    private static final int IDX_MODULE_ID = 1;

    @Override
    public void resolve(TemplateVariable variable, TemplateContext context) {
        String project = null;
        String moduleId = null;
        List<String> params = variable.getVariableType().getParams();

        // For example, parameters ('p','m') give project p and module m, and ('p') gives project p
        // with a null module id.
        if (params.size() > 0) {
            project = params.get(IDX_PROJECT);
        }
        if (params.size() > 1) {
            moduleId = params.get(IDX_MODULE_ID);
        }

        // Without a project name nothing is registered, and a module id given alone is dropped.
        if (project != null) {
            DDSCContextRegistry.getInstance().put(context, new DDSCContext(project, moduleId));
        }
        // A single empty value marks the marker as resolved and unambiguous, so it expands to
        // nothing.
        variable.setValues(new String[] { "" });
        variable.setUnambiguous(true);
        variable.setResolved(true);
    }
}
