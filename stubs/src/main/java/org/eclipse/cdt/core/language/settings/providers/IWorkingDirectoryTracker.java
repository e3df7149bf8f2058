/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.language.settings.providers.IWorkingDirectoryTracker): tells the current working directory of a build output. Only the members that are called. */
package org.eclipse.cdt.core.language.settings.providers;

import java.net.URI;

public interface IWorkingDirectoryTracker {
}
