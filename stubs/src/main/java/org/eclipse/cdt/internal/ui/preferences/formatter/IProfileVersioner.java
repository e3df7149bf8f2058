/* Stand-in for Eclipse CDT UI's formatter profile versioner interface
 * (org.eclipse.cdt.internal.ui.preferences.formatter). */
package org.eclipse.cdt.internal.ui.preferences.formatter;

public interface IProfileVersioner {

	int getCurrentVersion();

	String getProfileKind();
}
