/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ITranslationUnit): a C source file of the C model. Only the members that are called. */
package org.eclipse.cdt.core.model;

public interface ITranslationUnit extends ICElement {
}
