/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

import org.eclipse.emf.ecore.EObject;

/** A named memory region with its first and last address. */
public interface MemoryRegion extends EObject {

	String getName();

	Address getStartAddress();

	Address getEndAddress();
}
