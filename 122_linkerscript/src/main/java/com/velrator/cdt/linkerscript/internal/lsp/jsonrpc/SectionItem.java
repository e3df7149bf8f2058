/*
 * Carries one entry of the sections result, as exchanged in JSON, and turns it into a linker
 * script model command. One class holds the fields of three kinds of entry: output section, symbol
 * assignment and assert. The flags output_section, symbol_assignment and assert tell which kind an
 * item is. An output section may hold nested InputSectionItem entries, each converted by its own
 * getStatements. SectionList.setSections fills items from the model, and getOutputSection performs
 * the reverse.
 */
package com.velrator.cdt.linkerscript.internal.lsp.jsonrpc;

import com.google.gson.annotations.SerializedName;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssert;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssertImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.AssignmentImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssertImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssignmentImpl;

import java.util.List;

public class SectionItem {
	private String name;
	/**
	 * For an output section this is its address; for a symbol assignment it holds the assigned
	 * expression text instead.
	 */
	private String address;
	private String lma;
	private String align;
	@SerializedName("lma_region")
	private String lmaRegion;
	private String region;
	@SerializedName("fillexp")
	private String fillExp;
	private boolean noload = false;
	/**
	 * Nested statements of an output section; null means none, and getOutputSection then adds no
	 * child statements.
	 */
	private List<InputSectionItem> input;
	@SerializedName("HIDDEN")
	private boolean hidden;
	@SerializedName("PROVIDE")
	private boolean provide;
	/**Assignment can take these values*/
	@SerializedName("symbol_assignment")
	private boolean symbolAssignment;
	/**Output Section can take these values*/
	@SerializedName("output_section")
	private boolean outputSection;
	/**Assert*/
	@SerializedName("assert")
	private boolean	isAssert;
	private String expression;
	private String message;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getAlign() {
		return align;
	}

	public String getLma() {
		return lma;
	}

	public String getLmaRegion() {
		return lmaRegion;
	}

	public String getRegion() {
		return region;
	}

	public List<InputSectionItem> getInput() {
		return input;
	}
	
	public String getFillExp() {
		return fillExp;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isProvide() {
		return provide;
	}
	
	public boolean isNoload() {
		return noload;
	}

	public boolean isSymbolAssignment() {
		return symbolAssignment;
	}
	
	public boolean isOutputSection() {
		return outputSection;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public void setLma(String lma) {
		this.lma = lma;
	}

	public void setLmaRegion(String lmaRegion) {
		this.lmaRegion = lmaRegion;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setInput(List<InputSectionItem> input) {
		this.input = input;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setProvide(boolean provide) {
		this.provide = provide;
	}

	public void setSymbolAssignment(boolean symbolAssignment) {
		this.symbolAssignment = symbolAssignment;
	}
	
	public void setOutputSection(boolean outputSection) {
		this.outputSection = outputSection;
	}

	public void setFillExp(String fillExp) {
		this.fillExp = fillExp;
	}
	
	public void setNoload(boolean isNoLoad) {
		this.noload = isNoLoad;
	}
	
	public boolean isAssert() {
		return isAssert;
	}

	public void setAssert(boolean isAssert) {
		this.isAssert = isAssert;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Creates all four candidate model objects up front and returns one, chosen by flag in a fixed
	 * order: output section, then assert, otherwise assignment. An item with no flag set therefore
	 * becomes an assignment. For example, JSON with only name foo and address 0x100 yields an
	 * assignment named foo with expression 0x100 and provide and hidden false. This fallback
	 * differs from InputSectionItem, where an unflagged item becomes an assert.
	 */
	public OutputSectionsCommand getOutputSection() {
		OutputSection outputSection = new OutputSectionImpl();
		StatementAssignment stmAssign = new StatementAssignmentImpl();
		StatementAssert stmAssert = new StatementAssertImpl();
		Assignment as = new AssignmentImpl();
		Assert asse = new AssertImpl();
		if(isOutputSection()) {
			outputSection.setName(name);
			outputSection.setAddress(address);
			outputSection.setMemoryRegion(region);
			outputSection.setAlign(align);
			outputSection.setLma(lma);
			outputSection.setLmaRegion(lmaRegion);
			outputSection.setNoLoad(noload);
			outputSection.setFill(fillExp);
			// The null check is needed because getInputSection iterates input without testing it.
			if(input != null)
				getInputSection(outputSection);
			outputSection.setFill(fillExp);
			return outputSection;
		}
		else if(isAssert()) {
			asse.setExpression(expression);
			asse.setMessage(message);
			stmAssert.setAssert(asse);
			return stmAssert;
		}
		else {
			as.setName(name);
			as.setExp(address);
			as.setIsAssignmentProvide(provide);
			as.setIsAssignmentHidden(hidden);
			stmAssign.setAssignment(as);
			return stmAssign;
		}	
	}
	
	/**
	 * Appends each nested item's statement to the given section in list order without clearing
	 * what is already there, so a second call adds the statements again; input must not be null.
	 */
	public OutputSection getInputSection(OutputSection statement) {
		for(InputSectionItem i : input) {
			statement.getStatements().add(i.getStatements());
		}
		return statement;
	}
}
