/* Stand-in for Eclipse CDT UI's code formatter profile manager
 * (org.eclipse.cdt.internal.ui.preferences.formatter): the built-in CDT profiles plus the custom ones. */
package org.eclipse.cdt.internal.ui.preferences.formatter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.internal.ui.preferences.PreferencesAccess;
import org.eclipse.core.runtime.preferences.IScopeContext;

public class FormatterProfileManager extends ProfileManager {

	public static final String KANDR_PROFILE = "org.eclipse.cdt.ui.default.kandr_profile"; //$NON-NLS-1$
	public static final String ALLMAN_PROFILE = "org.eclipse.cdt.ui.default.allman_profile"; //$NON-NLS-1$
	public static final String GNU_PROFILE = "org.eclipse.cdt.ui.default.gnu_profile"; //$NON-NLS-1$
	public static final String WHITESMITHS_PROFILE = "org.eclipse.cdt.ui.default.whitesmiths_profile"; //$NON-NLS-1$
	/** Key of the custom profiles' XML. */
	public static final String PROFILE_KEY = "org.eclipse.cdt.ui.formatterprofiles"; //$NON-NLS-1$
	/** Key of the selected profile's id. */
	public static final String SELECTED_PROFILE_KEY = "formatter_profile"; //$NON-NLS-1$

	public FormatterProfileManager(List<Profile> profiles, IScopeContext context, PreferencesAccess preferencesAccess,
			IProfileVersioner profileVersioner) {
		super(profiles, context, preferencesAccess, profileVersioner, new String[0], SELECTED_PROFILE_KEY,
				"org.eclipse.cdt.core", "org.eclipse.cdt.ui", builtInProfiles()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static List<Profile> builtInProfiles() {
		List<Profile> list = new ArrayList<>();
		for (String id : new String[] { KANDR_PROFILE, ALLMAN_PROFILE, GNU_PROFILE, WHITESMITHS_PROFILE }) {
			list.add(new Profile(id, id, null));
		}
		return list;
	}
}
