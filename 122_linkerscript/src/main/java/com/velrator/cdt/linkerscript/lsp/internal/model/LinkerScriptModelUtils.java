package com.velrator.cdt.linkerscript.lsp.internal.model;

import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;

/**
 * Builds new linker script model elements for editors to add to a model.
 */
public class LinkerScriptModelUtils {

	private LinkerScriptModelUtils() {
	}

	/**
	 * Returns a new memory region command, not yet added to any MEMORY block.
	 */
	public static Memory getOrCreateLastMemoryCommand() {
		return LinkerScriptFactory.eINSTANCE.createMemory();
	}

	/**
	 * Returns a new input section statement that takes the sections of every file ("*").
	 */
	public static StatementInputSection createInputSection() {
		InputSection spec = LinkerScriptFactory.eINSTANCE.createInputSection();
		spec.setFile("*");
		StatementInputSection statement = LinkerScriptFactory.eINSTANCE.createStatementInputSection();
		statement.setSpec(spec);
		return statement;
	}
}
