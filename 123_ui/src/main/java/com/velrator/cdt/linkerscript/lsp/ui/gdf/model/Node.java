/*
 * Base tree node of the graph model. Each node holds a name, a text, a layout rectangle, a child
 * list with parent links, an uncle link, and the model element and ILinkerScriptModel it was built
 * from. Structural and layout changes are announced through a PropertyChangeSupport, so listeners
 * added with addPropertyChangeListener hear add, remove and layout events. The name and text
 * setters fire none.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;

public class Node {

	public static final String PROPERTY_LAYOUT = "NodeLayout";//$NON-NLS-1$
	public static final String PROPERTY_ADD = "NodeAddChild";//$NON-NLS-1$
	public static final String PROPERTY_REMOVE = "NodeRemoveChild";//$NON-NLS-1$
	public static final String PROPERTY_RENAME = "NodeRename";//$NON-NLS-1$

	/**
	 * The default layout is x=10, y=10, width 10, height 10.
	 */
	private static final int NODE_EMPTY_CONSTRUCTOR = 10;

	protected EObject uri;
	
	protected String name = "";//$NON-NLS-1$

	protected Rectangle layout = new Rectangle(NODE_EMPTY_CONSTRUCTOR, NODE_EMPTY_CONSTRUCTOR, NODE_EMPTY_CONSTRUCTOR, NODE_EMPTY_CONSTRUCTOR);
	private PropertyChangeSupport listeners;
	protected ILinkerScriptModel m;


	protected List<Node> children;

	private Node parent;

	public List<Memory> memoryElements;

	private Node uncle;

	protected String text = "";//$NON-NLS-1$

	/**
	 * Leaves uri and m null, so anything that writes the model needs the two-argument constructor.
	 */
	public Node() {
		listeners = new PropertyChangeSupport(this);
		children = new ArrayList<Node>();
		this.parent = null;
		this.uri = null;
		this.m = null;
		this.uncle = null;
	}

	public Node(EObject uri, ILinkerScriptModel m) {
		listeners = new PropertyChangeSupport(this);
		children = new ArrayList<Node>();
		this.parent = null;
		this.uri = uri;
		this.m = m;
		this.uncle = null;
	}

	/**
	 * ArrayList.add always succeeds, so the child is always reparented here and PROPERTY_ADD fires
	 * with the child as the new value. Adding the same child twice lists it twice.
	 */
	public boolean addChild(Node child) {
		boolean b;
		b = this.children.add(child);
		if (b) {
			child.setParent(this);
			this.getListeners().firePropertyChange(PROPERTY_ADD, null, child);
		}
		return b;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public List<Node> getChildrenArray() {
		return children;
	}
	

	public Rectangle getLayout() {
		return layout;
	}

	public PropertyChangeSupport getListeners() {
		return listeners;
	}

	public String getName() {
		return this.name;
	}

	public Node getParent() {
		if(parent != null)
			return parent;
		else
			return null;
	}

	public String getText() {
		return text;
	}

	public Node getUncle() {
		return uncle;
	}

	public EObject getUri() {
		return uri;
	}

	/**
	 * Fires PROPERTY_REMOVE with the child as the old value even when it was not in the list, and
	 * leaves the child's parent link set.
	 */
	public boolean removeChild(Node child) {
		boolean b;
		b = this.children.remove(child);
		this.getListeners().firePropertyChange(PROPERTY_REMOVE, child, null);
		return b;
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * PropertyChangeSupport skips the event when the old and new layouts are equal and non-null,
	 * so setting an equal Rectangle notifies nobody.
	 */
	public void setLayout(Rectangle newLayout) {
		Rectangle oldLayout = this.layout;
		this.layout = newLayout;
		this.getListeners().firePropertyChange(PROPERTY_LAYOUT, oldLayout, newLayout);
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setTextValue(String text) {
		this.text = text;
	}

	public void setUncle(Node uncle) {
		this.uncle = uncle;
	}
	
	public void setUri(EObject uri) {
		this.uri = uri;
	}

	public void setValue(String val) {
		name = val;
		
	}
}
