/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider): a provider of language settings. Only the members that are called. */
package org.eclipse.cdt.core.language.settings.providers;

public interface ILanguageSettingsProvider {
	String getId();

	String getName();
}
