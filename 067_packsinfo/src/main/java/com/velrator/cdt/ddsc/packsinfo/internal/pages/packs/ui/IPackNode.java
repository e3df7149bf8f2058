package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import java.util.List;

/**
 * Describes pack tree node data for Packs TreeViewer
 * 
 */
public interface IPackNode {

  /**
   * Enumeration of node/tree item types
   */
  public enum PackNodeType {
    /**
     * ROOT is the top node, and the other constants name tree levels in the FSP, companion, CMSIS
     * and error groups.
     */
    ROOT,      // Root node
    FSP,       // FSP specific
    FSP_VERSION,  // Specific FSP version node
    /**
     * Within each group the order is group root, then version or vendor, then pack.
     */
    FSP_PACK,     //PDSC file, - a specific FSP version
    COMPANION, // Companion root
    COMPANION_VENDOR,  // Specific companion vendor
    COMPANION_PACK,    // PDSC file from specific vendor
    CMSIS,     // CMSIS root
    CMSIS_VENDOR,  // Specific CMSIS vendor
    CMSIS_PACK,    // PDSC file from specific CMSIS vendor
    /**
     * Packs with problems are listed under their own root.
     */
    ERRORS,    // Errors root
    ERRORS_PACK;   // Pack that has errors
  }
  
  /**
   * Gets type for this node
   * @return the node type
   */
  PackNodeType getPackNodeType();
  
  /**
   * Gets tree node name
   * @return node name
   */
  String getNodeName();
  
  /**
   * Gets associated data (PackModelData) - e.g. a node for PDSC file knows which file it represents
   * @return the data
   */
  Object getData();
  
  /**
   * Gets list of child nodes
   * @return the list of child nodes, can be empty
   */
  List<IPackNode> getChildren();
  
  /**
   * Gets parent node
   * @return the parent node
   */
  IPackNode getParent();
  
  /**
   * Sets parent node - helper for safe populating of parent-child relationship
   * @param parentNode set the parent of this node.
   */
  void setParent(IPackNode parentNode);
  
  /**
   * Set the selected state of this node
   * @param selected the selected state of the node
   */
  void setSelected(boolean selected);
  
  /**
   * Get the selected state of this node
   * @return the selected state of the node
   */
  boolean getSelected();
  
  /**
   * Adds specified node as a child of this node
   * @param nodeChild - specified node to be added as child
   */
  void addChild(IPackNode nodeChild);
  
  /**
   * Removes specified node as a child from this node if present in list
   * @param nodeChild - specified node to be removed as child
   */
  void removeChild(IPackNode nodeChild);
  
  /**
   * Clears all children from this node
   */
  void clearChildren();
}
