/*
 * Feeds a JFace tree viewer from a ModulesTreeModel. The model's top module stays hidden and its
 * children become the roots, while ModuleNode children and parents describe the rest of the tree.
 * The provider also listens to the model and refreshes the whole viewer when modules change.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

import com.velrator.cdt.ddsc.module.selection.model.ModuleNode;
import com.velrator.cdt.ddsc.module.selection.model.ModulesTreeModel;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModulesContentChanged;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class ModuleContentProvider implements ITreeContentProvider, IStructuredContentProvider, IModulesContentChanged {

	TreeViewer viewer = null;
	
	@Override
	public void inputChanged(Viewer _viewer, Object oldInput, Object newInput) {
		// Keeps the viewer for contentChanged. The cast assumes this provider only serves a
		// TreeViewer.
		viewer = (TreeViewer)_viewer;
		// Registers for content change events on each new non-null input.
		if (newInput != null) {
			((ModulesTreeModel)newInput).addListener(this);
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {

		if (parentElement instanceof ModulesTreeModel) {
			ModulesTreeModel modulesModel = (ModulesTreeModel)parentElement;
			if (modulesModel.getTopModule()!=null) {
				return modulesModel.getTopModule().getChildren().toArray();
			}			
		} else if(parentElement instanceof ModuleNode) {
			return ((ModuleNode)parentElement).getChildren().toArray();
		}
		// A model without a top module, or any other kind of element, yields no children.
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if(element instanceof ModuleNode) {
			return ((ModuleNode)element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if(element instanceof ModuleNode) {
			return ((ModuleNode)element).getChildren().isEmpty()==false;
		}
		return false;
	}

	@Override
	public void contentChanged(List<IModuleDetails> modulesChanged) {
		if (viewer!=null) {
			// Refreshes the whole tree, whichever modules are listed as changed.
			viewer.refresh();
		}
	}
}
