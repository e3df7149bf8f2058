/* Stand-in for Eclipse CDT UI's code formatter profile versioner
 * (org.eclipse.cdt.internal.ui.preferences.formatter). */
package org.eclipse.cdt.internal.ui.preferences.formatter;

public class ProfileVersioner implements IProfileVersioner {

	public static final int CURRENT_VERSION = 1;

	@Override
	public int getCurrentVersion() {
		return CURRENT_VERSION;
	}

	@Override
	public String getProfileKind() {
		return "CodeFormatterProfile"; //$NON-NLS-1$
	}
}
