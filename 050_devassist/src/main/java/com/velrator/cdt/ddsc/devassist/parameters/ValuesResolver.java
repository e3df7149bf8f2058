package com.velrator.cdt.ddsc.devassist.parameters;

import java.util.List;

import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateVariable;
import org.eclipse.jface.text.templates.TemplateVariableResolver;

/* 
 * Allow template variables to reference multiple values taken from the variable type's parameters.
 */
public class ValuesResolver extends TemplateVariableResolver {
    public static final String TYPE_NAME = "values";

    /*
     * Gets a list of possible values from the TemplateVariableType and sets them on the variable.
     * The variable is unambiguous only when there is at most one value.
     */
    @Override
    public void resolve(TemplateVariable variable, TemplateContext context) {
        List<String> bindings = variable.getVariableType().getParams();
        if (!bindings.isEmpty()) {
            variable.setValues(bindings.toArray(new String[0]));
        }
        // With one or no parameter the variable is unambiguous; with none its default value stays
        // in place.
        variable.setUnambiguous(bindings.size() <= 1);
        variable.setResolved(true);
    }
}
