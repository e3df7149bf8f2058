package com.velrator.cdt.linkerscript.lsp.linkerscript;

/**
 * 
 * This is the abstract representation of any statement in the Linker Script definition file. 
 *
 */
public interface Statement extends OutputSectionsCommand {

}
