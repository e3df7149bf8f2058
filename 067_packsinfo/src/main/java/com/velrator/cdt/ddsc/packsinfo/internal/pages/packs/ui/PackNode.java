package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base implementation for tree-node item data for Packs TreeViewer
 * 
 */
public class PackNode implements IPackNode {
  
  // Node type
  private PackNodeType nodeType;
  
  // node data (PackModelData)
  private Object data;
  
  // node name
  private String name;
  
  // parent (can be null)
  private IPackNode parentNode;
  
  // children (can be empty)
  private List<IPackNode> children = new ArrayList<IPackNode>();

  // selected
  private boolean selected = false;

  /**
   * Constructor 
   */
  protected PackNode(PackNodeType nodeType, String name, Object data){
    // The type, name and data are fixed at construction, and no setters exist for them.
    this.nodeType = nodeType;
    this.name = name;
    this.data = data;
  }
  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#getPackNodeType()
   */
  public PackNodeType getPackNodeType() {
    return this.nodeType;
  }

  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#getData()
   */
  public Object getData() {
    return this.data;
  }

  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#getNodeName()
   */
  public String getNodeName() {
    return this.name;
  }
  
  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#getChildren()
   */
  public List<IPackNode> getChildren() {
    // The view is read-only, so children can only change through addChild, removeChild and
    // clearChildren, which keeps parent links consistent. It reflects later additions but not a
    // clearChildren call, which replaces the list.
    return Collections.unmodifiableList(this.children);
  }

  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#addChild(com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode)
   */
  public void addChild(IPackNode nodeChild){
    // The parent is set before the child is added. Adding the same node twice lists it twice, and
    // adding it under a second parent does not remove it from the first.
    nodeChild.setParent(this);
    children.add(nodeChild);
  }

  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#setParent(com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode)
   */
  public void setParent(IPackNode parentNode) {
    this.parentNode = parentNode;
  }

  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#getParent()
   */
  public IPackNode getParent() {
    return this.parentNode;
  }

  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#setSelected(boolean)
   */
  public void setSelected(boolean state) {
    this.selected = state;
  }

  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#getSelected()
   */
  public boolean getSelected() {
    return this.selected;
  }
  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#removeChild(com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode)
   */
  public void removeChild(IPackNode removeChild) {
    // Only the first equal entry is removed, and the removed node's parent link is left unchanged.
    children.remove(removeChild);
  }  
  
  /* (non-Javadoc)
   * @see com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode#clearChildren()
   */
  public void clearChildren() {
    // This swaps in a new list instead of clearing the old one, so views returned earlier by
    // getChildren keep showing the old children. The children also keep their parent links.
    children = new ArrayList<IPackNode>();
  } 
  
  // Just show the name of the node
  public String toString() {
    // Returns the node name, which may be null.
    return this.getNodeName();
  }
}
