/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** The root of a linker section model: its sections in order. */
public interface SectionContainer extends EObject {

	EList<Section> getSections();

	/** The memory regions the sections are placed in. */
	EList<MemoryRegion> getDefinedRegionsList();

	/** The toolchain the model was made for. */
	TargetList getTargets();

	/** Writes a copy of the model to the file as XMI (the form the section file import reads). */
	void persist(String filePath);
}
