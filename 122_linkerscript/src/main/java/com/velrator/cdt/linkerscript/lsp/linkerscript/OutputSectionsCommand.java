package com.velrator.cdt.linkerscript.lsp.linkerscript;

import org.eclipse.emf.ecore.EObject;

/**
 * 
 * This is the abstract representation of the Sections command in the Linker Script definition file. 
 * This only extends EObject
 *
 */
public interface OutputSectionsCommand extends EObject {

}
