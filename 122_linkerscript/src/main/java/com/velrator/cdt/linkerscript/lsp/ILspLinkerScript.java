/*
 * Declares the public handle on one linker script file, which callers obtain from an IFile through
 * open. Through it, callers read the model root and add, remove or reorder memory regions, output
 * sections and assignments. The create methods return Assignment and InputSection objects of the
 * same types the addWithin methods accept. saveChanges and revertChanges take no arguments and act
 * on the whole handle, which is AutoCloseable and so can sit in try-with-resources.
 */
package com.velrator.cdt.linkerscript.lsp;

import com.velrator.cdt.linkerscript.lsp.internal.model.LspLinkerScriptModelImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;

import org.eclipse.core.resources.IFile;

public interface ILspLinkerScript extends AutoCloseable {

	public static ILspLinkerScript open(IFile lsFile) {
		return LspLinkerScriptModelImpl.createModel(lsFile);
	}

	LinkerScript getModelRoot();

	Memory addMemory(String name, String type, String value);

	void removeMemoryRegion(Memory EObj);

	void moveMemoryRegion(Memory eobj, int i);

	OutputSection addOutputSection(String addr);

	void removeSection(OutputSectionsCommand eobj);

	void moveOutputSectionOrAssignment(OutputSectionsCommand eobj, int i);

	void addAssignmentWithinOutputSection(Assignment assignment, int index);

	OutputSectionsCommand addAssignment(Assignment assignment);

	Assignment createAssignment(String lhs, String rhs);

	void addInputSectionWithinOutputSection(InputSection inputSection, int i);

	InputSection createInputSection(String name);

	void saveChanges();

	void revertChanges();

}
