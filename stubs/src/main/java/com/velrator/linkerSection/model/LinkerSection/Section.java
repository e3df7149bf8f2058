/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** One linker section: its name, its address, and the sections overlaid on it. */
public interface Section extends EObject {

	String getName();

	void setName(String value);

	Address getSectionAddress();

	void setSectionAddress(Address value);

	boolean isIsOverlaid();

	void setIsOverlaid(boolean value);

	EList<Section> getOverlaidSections();

	/** The number of sections overlaid on this one. */
	int getOverlaidSize();

	void addOverlaidSection(Section section);

	/** Removes every section overlaid on this one. */
	void clearOverlaidSections();

	/** What the section holds, in order. */
	EList<Content> getContents();

	/** The load (memory) address, where it differs from the section address; null if none. */
	Address getReservedMemAddress();

	boolean isIsNoLoad();

	boolean isIsKeep();

	/** The overlaid section at the index; null when the index is outside the overlaid sections. */
	Section getOverlaidSection(int index);

	/** Records how many sections follow this one at its address. */
	void setSectionUnderAddressCount(int value);
}
