package com.velrator.cdt.ddsc.devassist.parameters;

import org.eclipse.jface.text.templates.Template;

/**
 * Binds templates to a specific context (Project, module).
 */
public class DDSCTemplateAssociator {
    private static final String START_TAG = "_ddscContextStart";

    private static final String END_TAG = "_ddscContextEnd";

    /**
     * The editor context to which templates will be associated/bound.
     */
    private final DDSCContext fContext;

    public DDSCTemplateAssociator(DDSCContext context) {
        fContext = context;
    }

    /*
     * Creates a template clone and adds start and end markers that encapsulate its pattern.
     */
    public Template associate(Template template) {
        if (template == null) {
            return null;
        }

        // Only the pattern differs from the given template; the input template is not modified.
        return new Template(template.getName(), template.getDescription(), template.getContextTypeId(),
                addContextMarkers(template.getPattern()), template.isAutoInsertable());
    }

    /*
     * Adds a start marker before the pattern and an end marker following the pattern.
     */
    private String addContextMarkers(String inputPattern) {
        // Without a project name no markers are added and the pattern is returned unchanged.
        if (fContext.getProjectName() != null) {
            // For project "p" and module "m" this yields
            // "${_ddscContextStart0:_ddscContextStart('p','m')}"; the start resolver reads the
            // parameters in this order.
            String startPattern = "${" + START_TAG + "0:" + START_TAG + "("
                    + quote(fContext.getProjectName()) + ((fContext.getModuleId() != null) ? ("," + quote(fContext.getModuleId())) : "") + ")}";
            // The end marker follows the pattern so the registered context is removed only after
            // all variables in between are resolved.
            String endPattern = "${" + END_TAG + "0:" + END_TAG + "}";
            return startPattern + inputPattern + endPattern;
        }

        return inputPattern;
    }

    /*
     * Wraps a template variable argument in single quotes, doubling any embedded single quote.
     */
    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
