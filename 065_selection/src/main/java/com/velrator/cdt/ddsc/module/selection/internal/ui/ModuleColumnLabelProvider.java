/*
 * Supplies the plain text for one tree column of module nodes, choosing the property by the column
 * index given at construction. It never supplies images.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.module.selection.model.ModuleNode;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

public class ModuleColumnLabelProvider extends ColumnLabelProvider {
	int columnIndex;
	
	public ModuleColumnLabelProvider(int columnIndex) {
		super();
		this.columnIndex = columnIndex;
	}
	
	@Override
	public String getText(Object element) {
		if(element instanceof ModuleNode) {
			ModuleNode moduleNode = (ModuleNode)element;

			if (moduleNode.isComponent()) {
				// Component nodes are expected to carry ModuleDetails as their data, or this cast
				// fails.
				ModuleDetails moduleDetails = (ModuleDetails)moduleNode.getData();
				if (columnIndex==0) {
					return moduleDetails.getComponentClass();
				}
				if (columnIndex==1) {
					// Shows a dash when the component has no version.
					String moduleVersion="-";
					if (moduleDetails.getComponentVersion()!=null) {
						moduleVersion=moduleDetails.getComponentVersionString();
					}
					return moduleVersion;
				}
				if (columnIndex==2) {
					return moduleDetails.getComponentDescription();
				}
				if (columnIndex==3) {
					return moduleDetails.getComponentVariant();
				}
			} else if (moduleNode.isFolder()) {
				// Folders fill only the first column. Other columns and unknown elements fall
				// through to null.
				if (columnIndex==0) {
					return moduleNode.getNodeName();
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
