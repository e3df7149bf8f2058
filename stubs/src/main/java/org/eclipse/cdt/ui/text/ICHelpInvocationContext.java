/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.text.ICHelpInvocationContext): the project and file a help request is made for. */
package org.eclipse.cdt.ui.text;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.resources.IProject;

public interface ICHelpInvocationContext {
	IProject getProject();

	ITranslationUnit getTranslationUnit();
}
