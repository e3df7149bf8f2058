/*
 * Gives the check and gray state of tree rows. An instance row is checked when it is enabled, and
 * a type row is checked when at least one child is enabled. isChecked on a type row leaves two
 * flags that isGrayed then reads, so isGrayed is correct only after isChecked has run for that
 * same row.
 */
package com.velrator.cdt.newtoolchainmanagement.ui.model;

import java.util.List;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * This class internally defines how boxes inside the preferences tree
 * are selected / checked / enabled / disabled.
 * 
 * 
 * @deprecated
 */
@Deprecated(forRemoval = true)
public class TreeCheckedStateProvider implements ICheckStateProvider {
	
	private boolean noneChecked;
	private boolean allChecked;
	
	@Override
	public boolean isChecked(Object element) {
		if(element instanceof ToolchainPreferencesModelInstanceNode) {
			if(((ToolchainPreferencesModelInstanceNode) element).isEnabled()) {
				return true;
			}
		} else if(element instanceof ToolchainPreferencesModelTypeNode) {
			ToolchainPreferencesModelTypeNode tcTypeNode = (ToolchainPreferencesModelTypeNode) element;
			List<ToolchainPreferencesModelInstanceNode> childNodes = tcTypeNode.getChildren();
			
			this.allChecked = true;
			this.noneChecked = true;
			
			if(childNodes.isEmpty()) {
				return false;
			}
			
			for(ToolchainPreferencesModelInstanceNode tcInstanceNode : childNodes) {
				if(tcInstanceNode.isEnabled() && this.noneChecked) {
					this.noneChecked = false;
				} else if(!tcInstanceNode.isEnabled() && this.allChecked) {
					this.allChecked = false;
				}
			}
			
			// Example: children that are enabled and then disabled set both noneChecked and
			// allChecked to false, so the row is checked and also grayed; with no children both
			// flags stay true.
			return !this.noneChecked;
		}
		
		return false;
	}
	
	@Override
	public boolean isGrayed(Object element) {
		/*
		 * Grayed only when some, but not all, children are checked
		 */
		if(!(element instanceof ToolchainPreferencesModelTypeNode) || this.noneChecked || this.allChecked) {
			return false;
		}
		
		return true;
	}
	
}
