/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.CIncludeFileEntry):
 * a file included ahead of every source of a language. */
package org.eclipse.cdt.core.settings.model;

public final class CIncludeFileEntry extends ACLanguageSettingEntry {
	public CIncludeFileEntry(String path, int flags) {
		super(INCLUDE_FILE, path, path, flags);
	}
}
