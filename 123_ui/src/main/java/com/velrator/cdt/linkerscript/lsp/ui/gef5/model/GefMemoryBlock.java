/*
 * Graph node for one memory region. It holds the region's name, origin, length and attribute as
 * text, their evaluated BigInteger forms, an optional Memory model and a list of GefSectionBlock
 * children. Every field is set independently through setters, so callers alone keep the text and
 * evaluated values in step. The no-argument constructor gives the node a fixed 50 x 40 layout size
 * at (5, 200); the Memory constructor sets no layout properties.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.model;

import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.graph.Node;
import org.eclipse.gef.layout.LayoutProperties;

public class GefMemoryBlock extends Node {

	// Bound property change event
	public static final String PROPERTY_CONSTRAINT = "constraint";

	private String name;
	private String origin;
	private String length;
	private String attribute;

	private BigInteger originEval;
	private BigInteger lengthEval;

	// Property change listeners
	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	private Memory memory;

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean singleMemory;

	public boolean isSingleMemory() {
		return singleMemory;
	}

	public void setSingleMemory(boolean singleMemory) {
		this.singleMemory = singleMemory;
	}

	/**
	 * Field initializers run before the constructor body, so the no-argument constructor sees
	 * these as 5 and 200.
	 */
	private double x = 5;
	private double y = 200;

	// Children list
	private List<GefSectionBlock> children = new ArrayList<GefSectionBlock>();

	public void setMemory(Memory memory) {
		this.memory = memory;
	}

	/**
	 * Leaves size, location, name and the evaluated values unset.
	 */
	public GefMemoryBlock(Memory memory) {
		this.memory = memory;
	}
	
	public GefMemoryBlock() {
		LayoutProperties.setSize(this, new Dimension(50,40));
		LayoutProperties.setLocation(this, new Point(x, y));
		LayoutProperties.setResizable(this, false);
		getOriginEval();
	}

	public Memory getMemory() {
		return memory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	
	
	/**
	 * @return the originEval
	 */
	public BigInteger getOriginEval() {
		return originEval;
	}

	/**
	 * @param originEval the originEval to set
	 */
	public void setOriginEval(BigInteger originEval) {
		this.originEval = originEval;
	}

	/**
	 * @return the lengthEval
	 */
	public BigInteger getLengthEval() {
		return lengthEval;
	}

	/**
	 * @param lengthEval the lengthEval to set
	 */
	public void setLengthEval(BigInteger lengthEval) {
		this.lengthEval = lengthEval;
	}
	
	/**
	 * Returns the live list, so changes made through it affect this block.
	 */
	public List<GefSectionBlock> getChildren() {
		return children;
	}

	/**
	 * Duplicates are allowed; remove drops only the first equal entry.
	 */
	public void add(GefSectionBlock memory) {
		this.children.add(memory);
	}

	public void remove(GefSectionBlock memory) {
		this.children.remove(memory);
	}
}
