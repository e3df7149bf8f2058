/*
 * Supplies the text for one column of the module tree; the column index given to the constructor
 * decides which field is shown. Module nodes map columns 0 to 3 to class, version, description and
 * variant. Folder nodes show their name in column 0 only. Every other case yields null, and no
 * image is provided.
 */
package com.velrator.cdt.synergy.module.selection.internal.ui;

import com.velrator.cdt.synergy.module.selection.model.ModuleNode;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ModuleColumnLabelProvider extends ColumnLabelProvider  {

  int columnIndex = 0;
  
  public ModuleColumnLabelProvider(int colIdx) {
    columnIndex = colIdx;
  }    
  
  @Override
  public String getText(Object element) {
    if (element instanceof ModuleNode) {
      ModuleNode node = (ModuleNode) element;
      if (node.getNodeType() == ModuleNode.NodeType.MODULE) {
        ModuleDetails moduleDetails = (ModuleDetails) (((ModuleNode) element)
          .getData());
        if (columnIndex == 0) {
          return moduleDetails.getComponentClass();
        }
        if (columnIndex == 1) {
          // A module with no version object shows a dash instead of a version string.
          String moduleVersion = "-";
          if (moduleDetails.getComponentVersion() != null) {
            moduleVersion =
              moduleDetails.getComponentVersionString();
          }
          return moduleVersion;
        }
        if (columnIndex == 2) {
          return moduleDetails.getComponentDescription();
        }
        if (columnIndex == 3) {
          return moduleDetails.getComponentVariant();
        }
      } else if (node.getNodeType() == ModuleNode.NodeType.TOP_FOLDER
        || node.getNodeType() == ModuleNode.NodeType.SUB_FOLDER) {
        if (columnIndex == 0) {
          return node.getNodeName();
        }
      }
    }
    return null;
  }
  
  @Override
  public Image getImage(Object element) {
    return null;
  }

}
