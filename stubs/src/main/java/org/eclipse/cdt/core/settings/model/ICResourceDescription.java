/* Stand-in for Eclipse CDT's org.eclipse.cdt.core.settings.model.ICResourceDescription: the settings of one resource in a build configuration. Only the type is used (as a return type). */
package org.eclipse.cdt.core.settings.model;

public interface ICResourceDescription {
}
