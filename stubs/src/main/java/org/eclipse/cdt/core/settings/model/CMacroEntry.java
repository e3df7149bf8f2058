/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.CMacroEntry): a
 * macro (name and value) given to a language. */
package org.eclipse.cdt.core.settings.model;

public final class CMacroEntry extends ACLanguageSettingEntry {
	public CMacroEntry(String name, String value, int flags) {
		super(MACRO, name, value == null ? "" : value, flags); //$NON-NLS-1$
	}
}
