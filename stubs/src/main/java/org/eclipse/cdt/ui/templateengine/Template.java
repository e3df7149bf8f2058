/* Stand-in for Eclipse CDT's template engine UI (org.eclipse.cdt.ui.templateengine.Template): a project
 * template as the new project wizards use it; all its work is TemplateCore's. */
package org.eclipse.cdt.ui.templateengine;

import org.eclipse.cdt.core.templateengine.TemplateCore;
import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.core.templateengine.TemplateInitializationException;

public class Template extends TemplateCore {

	public Template(TemplateInfo templateInfo) throws TemplateInitializationException {
		super(templateInfo);
	}
}
