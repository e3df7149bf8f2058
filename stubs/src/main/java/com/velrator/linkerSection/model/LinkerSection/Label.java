/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

/** A symbol assignment inside a section, e.g. "_start = .;" (left- and right-hand side). */
public interface Label extends Content {

	String getLhs();

	void setLhs(String value);

	String getRhs();

	void setRhs(String value);
}
