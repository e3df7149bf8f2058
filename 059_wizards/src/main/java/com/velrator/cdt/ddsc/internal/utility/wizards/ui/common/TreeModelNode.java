/*
 * Node of a named tree. Children are kept in a TreeMap keyed by name, so names are unique under
 * one parent and iterate in sorted order. Each node carries one untyped data value plus a map of
 * keyed values. Its parent link is fixed at construction.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TreeModelNode 
{	
	private final Map<String, TreeModelNode> children = new TreeMap<>();
	private TreeModelNode parent = null;
	
	private String displayText = null;
	private Object data = null;

	private Map<String, Object> dataKeyed = new HashMap<>();
	
	public TreeModelNode(TreeModelNode parent, String displayText)
	{
		this.parent = parent;
		this.displayText = displayText;
	}
	
	public TreeModelNode getChild(String name)
	{
		if( children.containsKey(name) )
			return children.get(name);
		else
			return null;
	}
	
	/**
	 * Returns the existing child when the name is taken, so a subtree is never replaced.
	 */
	public TreeModelNode addChild(String name)
	{
		if( children.containsKey(name) )
			return children.get(name);
		else
		{
			TreeModelNode newChild = new TreeModelNode(this, name);
			children.put(name, newChild);
			
			return newChild;
		}
	}
	
	public void removeChild(String name)
	{
		if( children.containsKey(name) )
			children.remove(name);
	}
	
	/**
	 * Matches by the child's text, so it removes whatever child currently has that name.
	 */
	public void removeChild(TreeModelNode childNode)
	{
		if( childNode != null )
			removeChild(childNode.getText());
	}
	
	public Map<String, TreeModelNode> getChildren()
	{
		// Read-only view; changes must go through addChild and removeChild.
		return Collections.unmodifiableMap(children);
	}
	
	public String getText()
	{
		return displayText;
	}
	
	public TreeModelNode getParent()
	{
		return parent;
	}
	
	public Object getData()
	{
		return data;
	}
	
	public void setData(Object data)
	{
		this.data = data;
	}
	
	public Object getData(String key)
	{
		return dataKeyed.get(key);
	}
	
	public void setData(String key, Object data)
	{
		if( key != null )
			dataKeyed.put(key, data);
	}
}
