/*
 * Graph node for one entry inside a memory block. It holds either output-section data (name, VMA,
 * LMA, lmr, flags and its statements) or assignment data (name, value, provide and hidden), with
 * two booleans recording which kind it is. Nothing ties the kind flags to the fields, so both or
 * neither may be set. Child GefStatementBlock nodes are kept in a plain list. The no-argument
 * constructor gives a resizable 50 x 25 layout at (5, 200); the OutputSection constructor sets no
 * layout properties.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.model;

import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Statement;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.graph.Node;
import org.eclipse.gef.layout.LayoutProperties;

public class GefSectionBlock extends Node {

	//  Model for Output Section
	private OutputSection section;
	
	//  Model for Assignment
	private StatementAssignment assignment;
	
	private String name;
	private String vma;
	private String lma;
	private String lmr;
	
	/**
	 * Used when the block stands for an assignment rather than an output section.
	 */
	private String assignmentName;
	private String value;
	
	private boolean provide;
	private boolean hidden;
	private boolean keep;
	private boolean noload;
	
	/**
	 * Plain flag with no effect inside this class.
	 */
	private boolean notCaptured;
	
	
	private boolean isAssignment;
	private boolean isOuutputSection;
	
	private boolean sectionDetalisAdded ;
	
	
	/**
	 * Holds the list passed to setStatements as given, so later changes to that list show here.
	 */
	private EList<Statement> statements;
	
	
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private List<GefStatementBlock> children = new ArrayList<GefStatementBlock>();

	
	public boolean isAssignment() {
		return isAssignment;
	}

	/**
	 * Overloaded with setAssignment(StatementAssignment); a null argument resolves to that
	 * overload, since a boolean cannot be null.
	 */
	public void setAssignment(boolean isAssignment) {
		this.isAssignment = isAssignment;
	}

	public boolean isOuutputSection() {
		return isOuutputSection;
	}

	public void setOuutputSection(boolean isOuutputSection) {
		this.isOuutputSection = isOuutputSection;
	}

	public StatementAssignment getAssignment() {
		return assignment;
	}

	public void setAssignment(StatementAssignment assignment) {
		this.assignment = assignment;
	}

	public OutputSection getSection() {
		return section;
	}

	public void setSection(OutputSection section) {
		this.section = section;
	}
	
	/**
	 * Sets only the section; names, flags and layout stay at their defaults (null, false, unset).
	 */
	public GefSectionBlock(OutputSection section) {
		this.section = section;
	}

	public String getAssignmentName() {
		return assignmentName;
	}

	public void setAssignmentName(String assignmentName) {
		this.assignmentName = assignmentName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isProvide() {
		return provide;
	}

	public void setProvide(boolean provide) {
		this.provide = provide;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public EList<Statement> getStatements() {
		return statements;
	}

	public void setStatements(EList<Statement> statements) {
		this.statements = statements;
	}
	
	
	public boolean isSectionDetalisAdded() {
		return sectionDetalisAdded;
	}

	/**
	 * Stored for callers; nothing in this class reads it.
	 */
	public void setSectionDetalisAdded(boolean sectionDetalis) {
		this.sectionDetalisAdded = sectionDetalis;
	}


	public boolean isNotCaptured() {
		return notCaptured;
	}

	public void setNotCaptured(boolean notCaptured) {
		this.notCaptured = notCaptured;
	}


	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	public String getVma() {
		return vma;
	}
	public void setVma(String vma) {
		this.vma = vma;
	}
	
	

	public String getLma() {
		return lma;
	}

	public void setLma(String lma) {
		this.lma = lma;
	}

	public String getLmr() {
		return lmr;
	}

	public void setLmr(String lmr) {
		this.lmr = lmr;
	}

	public boolean isNoload() {
		return noload;
	}

	public void setNoload(boolean noload) {
		this.noload = noload;
	}

	public boolean isKeep() {
		return keep;
	}

	public void setKeep(boolean keep) {
		this.keep = keep;
	}
	
	/**
	 * Returns the live list; add and remove change the same list, and remove drops only the first
	 * equal entry.
	 */
	public List<GefStatementBlock> getChildren() {
		return children;
	}

	public void add(GefStatementBlock statement) {
		this.children.add(statement);
	}

	public void remove(GefStatementBlock statement) {
		this.children.remove(statement);
	}

	/**
	 * Resizable, unlike the memory block, so a layout may change its 50 x 25 size.
	 */
	public GefSectionBlock() {
		LayoutProperties.setSize(this, new Dimension(50,25));
		LayoutProperties.setLocation(this, new Point(5, 200));
		LayoutProperties.setResizable(this, true);
	}
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
	
	
}
