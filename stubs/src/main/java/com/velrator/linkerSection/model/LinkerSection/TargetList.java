/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

/** The toolchain a section model was made for. */
public enum TargetList {
	GNU_RL78
}
