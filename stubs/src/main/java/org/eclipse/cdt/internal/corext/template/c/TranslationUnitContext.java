/* Stand-in for Eclipse CDT's templates (org.eclipse.cdt.internal.corext.template.c.TranslationUnitContext):
 * a template context in a document of a translation unit. Only the members that are called. */
package org.eclipse.cdt.internal.corext.template.c;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;

public class TranslationUnitContext extends DocumentTemplateContext {
	private final ITranslationUnit translationUnit;
	private boolean forceEvaluation;

	public TranslationUnitContext(TemplateContextType type, IDocument document, int completionOffset,
			int completionLength, ITranslationUnit translationUnit) {
		super(type, document, completionOffset, completionLength);
		this.translationUnit = translationUnit;
	}

	public ITranslationUnit getTranslationUnit() {
		return translationUnit;
	}

	/**
	 * The element of the given C model kind that encloses the context; the stand-in builds no C
	 * model inside a translation unit, so none.
	 */
	public ICElement findEnclosingElement(int type) {
		return null;
	}

	public void setForceEvaluation(boolean evaluate) {
		forceEvaluation = evaluate;
	}

	@Override
	public boolean canEvaluate(org.eclipse.jface.text.templates.Template template) {
		return forceEvaluation || super.canEvaluate(template);
	}
}
