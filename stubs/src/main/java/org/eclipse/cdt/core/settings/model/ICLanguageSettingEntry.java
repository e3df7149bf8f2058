/* Stand-in for Eclipse CDT's settings model (org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry):
 * a setting entry that a language settings provider hands out (macro, include path, include file ...). */
package org.eclipse.cdt.core.settings.model;

public interface ICLanguageSettingEntry extends ICSettingEntry {
}
