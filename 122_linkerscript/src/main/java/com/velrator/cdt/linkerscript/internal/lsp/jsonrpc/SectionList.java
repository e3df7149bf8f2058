/*
 * Result of the sections request: a JSON list of section entries that converts to and from linker
 * script model commands. getSections turns each SectionItem into a command, while setSections
 * rebuilds the items from commands and uses setInputSectionList for the statements nested in each
 * output section. Order is kept in both directions.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import com.velrator.cdt.linkerscript.lsp.linkerscript.Assert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Statement;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.jsonrpc.validation.NonNull;

public class SectionList {
	@NonNull
	public List<SectionItem> items = new ArrayList<>();
	
	@Override
	public String toString() {
		return items.toString();
	}
	
	/**
	 * Builds a new list on each call; its entries may be output sections, assignments or asserts,
	 * one per item.
	 */
	public List<OutputSectionsCommand> getSections(){
		List<OutputSectionsCommand> sections = new ArrayList<OutputSectionsCommand>();
		for(SectionItem it : items) {
			OutputSectionsCommand outputSection = it.getOutputSection();
			sections.add(outputSection);
		}
		return sections;
	}
	
	/**
	 * Replaces the current items and returns the same list the items field holds. Only output
	 * sections, symbol assignments and asserts are converted, and a command of any other type is
	 * skipped. For example, a list of five commands with one of another kind yields four items.
	 */
	public List<SectionItem> setSections(List<OutputSectionsCommand> list){
		items.clear();
		for(OutputSectionsCommand i : list) {
			if(i instanceof OutputSection) {
				OutputSection outSec = (OutputSection)i;
				SectionItem sec = new SectionItem();
				sec.setOutputSection(true);
				sec.setName(outSec.getName());
				sec.setAddress(outSec.getAddress());
				sec.setRegion(outSec.getMemoryRegion());
				sec.setAlign(outSec.getAlign());
				sec.setInput(setInputSectionList(outSec.getStatements()));
				sec.setLma(outSec.getLma());
				sec.setLmaRegion(outSec.getLmaRegion());
				sec.setNoload(outSec.isNoLoad());
				sec.setFillExp(outSec.getFill());
				sec.setOutputSection(true);
				items.add(sec);
				
			}
			else if(i instanceof StatementAssignment) {
				StatementAssignment stm = (StatementAssignment)i;
				SectionItem sec = new SectionItem();
				Assignment assignment = stm.getAssignment();
				sec.setName(assignment.getName());
				// The assignment's expression is stored in the address field, the same field
				// getOutputSection reads back into setExp.
				sec.setAddress(assignment.getExp());
				sec.setHidden(assignment.isIsAssignmentHidden());
				sec.setProvide(assignment.isIsAssignmentProvide());
				sec.setSymbolAssignment(true);
				items.add(sec);
			}
			else if(i instanceof StatementAssert) {
				StatementAssert stm = (StatementAssert)i;
				SectionItem sec = new SectionItem();
				Assert asse = stm.getAssert();
				sec.setExpression(asse.getExpression());
				sec.setMessage(asse.getMessage());
				sec.setAssert(true);
				items.add(sec);
			}
		}
		return items;
	}
	
	/**
	 * Builds a new list from an output section's statements, setting exactly one kind flag on each
	 * item so InputSectionItem.getStatements can rebuild the same statement kind. Statements of
	 * other types are dropped, and the argument must not be null.
	 */
	public List<InputSectionItem> setInputSectionList(List<Statement> statement){
		List<InputSectionItem> inputSectionItem = new ArrayList<>();
		for (Statement i : statement) {
			if (i instanceof StatementInputSection) {
				InputSection inSec = ((StatementInputSection) i).getSpec();
				InputSectionItem item = new InputSectionItem();
				item.setFileName(inSec.getFile());
				item.setKeep(inSec.isKeep());
				item.setSectionName(inSec.getFlags());
				item.setInputSection(true);
				inputSectionItem.add(item);
			} else if (i instanceof StatementAssignment) {
				Assignment assignment = ((StatementAssignment) i).getAssignment();
				InputSectionItem item = new InputSectionItem();
				item.setAddress(assignment.getExp());
				item.setName(assignment.getName());
				item.setProvide(assignment.isIsAssignmentProvide());
				item.setHidden(assignment.isIsAssignmentHidden());
				item.setSymbolAssignment(true);
				inputSectionItem.add(item);
			} else if (i instanceof StatementAssert) {
				Assert stm = ((StatementAssert) i).getAssert();
				InputSectionItem item = new InputSectionItem();
				item.setExpression(stm.getExpression());
				item.setMessage(stm.getMessage());
				item.setAssert(true);
				inputSectionItem.add(item);
			}
		}
		return inputSectionItem;
	}
}
