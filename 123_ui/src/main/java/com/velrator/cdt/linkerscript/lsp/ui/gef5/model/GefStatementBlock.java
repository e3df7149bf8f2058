/*
 * Graph node for one statement inside a section block. It keeps its name, section name and value
 * as text, some flag booleans and the underlying Statement model, all set through setters. The
 * only constructor gives it a resizable 50 x 40 layout at (5, 200).
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.model;

import com.velrator.cdt.linkerscript.lsp.linkerscript.Statement;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.graph.Node;
import org.eclipse.gef.layout.LayoutProperties;

public class GefStatementBlock extends Node {

	private String name;
	private String sectionName;
	private String value;
	
	
	private boolean keep;
	private boolean provide;
	private boolean hidden;
	/**
	 * The kind flags are independent; nothing stops both being true or both false.
	 */
	private boolean isAssignment;
	private boolean isInputSection;

	
	
	/**
	 * Initialized before the constructor body runs, so the initial location is (5, 200).
	 */
	private double x = 5;
	private double y = 200;

	/**
	 * Resizable, so a layout may change the 50 x 40 starting size.
	 */
	public GefStatementBlock() {
		LayoutProperties.setSize(this, new Dimension(50,40));
		LayoutProperties.setLocation(this, new Point(x, y));
		LayoutProperties.setResizable(this, true);
	}

	// Property change listeners
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	
	/**
	 * Null until setStatement is called.
	 */
	private Statement statement;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isAssignment() {
		return isAssignment;
	}

	public void setAssignment(boolean isAssignment) {
		this.isAssignment = isAssignment;
	}

	public boolean isInputSection() {
		return isInputSection;
	}

	public void setInputSection(boolean isInputSection) {
		this.isInputSection = isInputSection;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	
	
	
	public boolean isKeep() {
		return keep;
	}



	public void setKeep(boolean keep) {
		this.keep = keep;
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



	public Statement getStatement() {
		return statement;
	}



	public void setStatement(Statement statement) {
		this.statement = statement;
	}



	/**
	 * Registration goes to a PropertyChangeSupport whose source is this block.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}
	

}
