/* Stand-in for the maker's linker section EMF model (com.velrator.linkerSection.model.LinkerSection), which this
 * repository lacks: sections with fixed addresses and overlays, in a section container. Only the members
 * that are called. */
package com.velrator.linkerSection.model.LinkerSection;

import org.eclipse.emf.ecore.EObject;

/** One entry of a section's contents: a wildcard expression, a label, a variable or a keyword. */
public interface Content extends EObject {
}
