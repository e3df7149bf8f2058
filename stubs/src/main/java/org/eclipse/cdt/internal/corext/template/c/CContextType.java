/* Stand-in for Eclipse CDT's templates (org.eclipse.cdt.internal.corext.template.c.CContextType): the
 * context type of C code templates. Only the members that are called. */
package org.eclipse.cdt.internal.corext.template.c;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContextType;

public class CContextType extends TemplateContextType {
	/** The id CDT registers the C template context under. */
	public static final String ID = "org.eclipse.cdt.ui.text.templates.c"; //$NON-NLS-1$

	public CContextType() {
		super(ID, "C"); //$NON-NLS-1$
		addResolver(new GlobalTemplateVariables.Cursor());
		addResolver(new GlobalTemplateVariables.WordSelection());
		addResolver(new GlobalTemplateVariables.LineSelection());
		addResolver(new GlobalTemplateVariables.Dollar());
		addResolver(new GlobalTemplateVariables.Date());
		addResolver(new GlobalTemplateVariables.Year());
		addResolver(new GlobalTemplateVariables.Time());
		addResolver(new GlobalTemplateVariables.User());
	}

	public TranslationUnitContext createContext(IDocument document, int offset, int length,
			ITranslationUnit translationUnit) {
		return new TranslationUnitContext(this, document, offset, length, translationUnit);
	}
}
