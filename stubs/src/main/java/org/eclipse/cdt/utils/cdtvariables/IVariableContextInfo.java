/* Stand-in for Eclipse CDT's utils (org.eclipse.cdt.utils.cdtvariables): the context (a file, an
 * option, a configuration ...) variables are resolved in. */
package org.eclipse.cdt.utils.cdtvariables;

public interface IVariableContextInfo {
}
