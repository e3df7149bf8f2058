/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

import org.eclipse.emf.common.util.EList;

/** Input sections by name, e.g. *(.text), taken from every file or only from the files listed. */
public interface WildCardExpression extends Content {

	String getName();

	void setName(String value);

	boolean isFromSpecificFiles();

	EList<File> getFiles();
}
