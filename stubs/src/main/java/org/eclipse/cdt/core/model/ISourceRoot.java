/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.ISourceRoot): a folder that holds a C project's sources. */
package org.eclipse.cdt.core.model;

public interface ISourceRoot extends ICContainer {
}
