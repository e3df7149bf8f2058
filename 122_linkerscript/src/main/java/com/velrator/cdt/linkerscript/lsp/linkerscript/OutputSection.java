/*
 * Model type for one output section in a linker script's sections list. It holds the name and the
 * placement, alignment and fill settings as unparsed strings, a no-load flag, and an ordered,
 * contained list of assignment, input-section and assert statements.
 */
package com.velrator.cdt.linkerscript.lsp.linkerscript;

import org.eclipse.emf.common.util.EList;

/**
 * 
 * This represents the Output Section command in the Linker Script definition
 * file. This also extends OutputSectionsCommand.
 *
 */
public interface OutputSection extends OutputSectionsCommand  {
	String getName();

	void setName(String value);

	/**
	 * This is a containment list, so each statement has this section as its single owner, and
	 * adding a statement here detaches it from any previous container.
	 */
	EList<Statement> getStatements();

	String getMemoryRegion();

	void setMemoryRegion(String value);

	String getLmaRegion();

	void setLmaRegion(String value);

	EList<String> getPhdrs();

	String getAddress();

	void setAddress(String value);

	String getLma();

	void setLma(String value);

	String getFill();

	void setFill(String value);

	String getSubAlign();

	void setSubAlign(String value);

	String getType();

	void setType(String value);

	String getAlign();

	void setAlign(String value);

	String getConstraint();

	void setConstraint(String value);

	boolean isNoLoad();

	void setNoLoad(boolean value);

} // OutputSection
