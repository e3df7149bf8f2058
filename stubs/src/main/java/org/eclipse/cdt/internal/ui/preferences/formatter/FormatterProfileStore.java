/* Stand-in for Eclipse CDT UI's code formatter profile store
 * (org.eclipse.cdt.internal.ui.preferences.formatter). */
package org.eclipse.cdt.internal.ui.preferences.formatter;

public class FormatterProfileStore extends ProfileStore {

	public FormatterProfileStore(IProfileVersioner profileVersioner) {
		super(FormatterProfileManager.PROFILE_KEY, profileVersioner);
	}
}
