/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

import org.eclipse.emf.ecore.EObject;

/** A source file that a wildcard expression takes its input sections from. */
public interface File extends EObject {

	String getFilePath();
}
