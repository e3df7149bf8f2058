/* Stand-in for Eclipse CDT's model (org.eclipse.cdt.core.model.IBinary): an ELF file (executable or object) of a C project. */
package org.eclipse.cdt.core.model;

public interface IBinary extends ICElement {
}
