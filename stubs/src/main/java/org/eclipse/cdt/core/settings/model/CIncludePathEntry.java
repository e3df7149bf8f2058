/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.CIncludePathEntry):
 * an include directory given to a language. */
package org.eclipse.cdt.core.settings.model;

public final class CIncludePathEntry extends ACLanguageSettingEntry {
	public CIncludePathEntry(String path, int flags) {
		super(INCLUDE_PATH, path, path, flags);
	}
}
