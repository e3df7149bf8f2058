/*
 * Carries one statement found inside an output section, as exchanged in JSON, and turns it into
 * the matching linker script model object. One class holds the fields of three kinds of statement:
 * input section, symbol assignment and assert. The boolean flags input_section, symbol_assignment
 * and assert tell which kind an item is. SectionList.setInputSectionList fills items from model
 * statements, and getStatements performs the reverse step for SectionItem.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.InputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Statement;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssertImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.InputSectionImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssertImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssignmentImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementInputSectionImpl;

import java.util.List;

public class InputSectionItem {
	/**
	 * Serialized under the uppercase JSON key KEEP; getInputSection writes it into the model only
	 * when it is true.
	 */
	@SerializedName("KEEP")
	private boolean keep;
	private String fileName;
	/**
	 * Section patterns of an input section; may be null, which getInputSection treats as an empty
	 * list.
	 */
	private List<String> sectionName;
	/**
	 * One of the three kind flags read by getStatements; input_section is checked before the
	 * others.
	 */
	@SerializedName("input_section")
	private boolean inputSection;
	/**Assignment*/
	@SerializedName("HIDDEN")
	private boolean hidden;
	@SerializedName("PROVIDE")
	private boolean provide;
	private String name;
	/**
	 * For a symbol assignment this holds the assigned expression text, which getAssignment passes
	 * to setExp.
	 */
	private String address;
	@SerializedName("symbol_assignment")
	private boolean symbolAssignment;
	/**Assert*/
	@SerializedName("assert")
	private boolean isAssert;
	private String expression;
	private String message;

	public boolean isKeep() {
		return keep;
	}

	public String getFileName() {
		return fileName;
	}

	public List<String> getSectionName() {
		return sectionName;
	}

	public boolean isInputSection() {
		return inputSection;
	}

	public boolean isSymbolAssignment() {
		return symbolAssignment;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isProvide() {
		return provide;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	public boolean isAssert() {
		return isAssert;
	}

	public String getMessage() {
		return message;
	}

	public void setKeep(boolean keep) {
		this.keep = keep;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSectionName(List<String> sectionName) {
		this.sectionName = sectionName;
	}

	public void setInputSection(boolean inputSection) {
		this.inputSection = inputSection;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setProvide(boolean provide) {
		this.provide = provide;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setSymbolAssignment(boolean symbolAssignment) {
		this.symbolAssignment = symbolAssignment;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public void setAssert(boolean isAssert) {
		this.isAssert = isAssert;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Chooses the model object by flag in a fixed order: input section, then symbol assignment,
	 * otherwise assert. An item with both input_section and symbol_assignment true becomes an
	 * input section, and an item with no flag set becomes an assert whose expression and message
	 * are null.
	 */
	public Statement getStatements() {
		if(isInputSection()) {
			return getInputSection();
		}
		else if(isSymbolAssignment()) {
			return getAssignment();
		}
		else {
			return getAssert();
		}
	}
	
	/**
	 * Builds a fresh input section statement on each call; section names are appended to the
	 * model's flag list in their given order.
	 */
	public StatementInputSection getInputSection() {
		StatementInputSection inputStatement = new StatementInputSectionImpl();
		InputSection inputSection = new InputSectionImpl();
		if(sectionName != null)
			for (String section: sectionName) {
				inputSection.getFlags().add(section);
			}
		// A false keep leaves the model's own default in place, and a null file name leaves the
		// file unset.
		if(keep)
			inputSection.setKeep(keep);
		if(fileName != null)
			inputSection.setFile(fileName);
		inputStatement.setSpec(inputSection);
		return inputStatement;
	}
	
	public StatementAssignment getAssignment() {
		StatementAssignment assignment = new StatementAssignmentImpl();
		Assignment as = new AssignmentImpl();
		as.setName(name);
		as.setExp(address);
		as.setIsAssignmentProvide(provide);
		as.setIsAssignmentHidden(hidden);
		assignment.setAssignment(as);
		return assignment;
	}
	
	public StatementAssert getAssert() {
		StatementAssert stm = new StatementAssertImpl();
		Assert asse = new AssertImpl();
		asse.setExpression(expression);
		asse.setMessage(message);
		stm.setAssert(asse);
		return stm;
	}
	
}
