/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsEditableProvider): a language settings provider that can be copied and edited. Only the members that are called. */
package org.eclipse.cdt.core.language.settings.providers;

public interface ILanguageSettingsEditableProvider extends ILanguageSettingsProvider, Cloneable {
	ILanguageSettingsEditableProvider clone() throws CloneNotSupportedException;

	ILanguageSettingsEditableProvider cloneShallow() throws CloneNotSupportedException;
}
