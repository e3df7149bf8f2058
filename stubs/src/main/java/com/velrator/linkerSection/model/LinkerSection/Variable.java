/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

/** A named value inside a section, e.g. "SIZE_DATA = SIZEOF(.data);". */
public interface Variable extends Content {

	String getVarName();

	void setVarName(String value);

	String getVarValue();

	void setVarValue(String value);
}
