/*
 * Feeds a tree viewer from a module tree model. The model's top module acts as a hidden root whose
 * children form the first level, and deeper levels come from each node's own children. On every
 * input change the provider remembers the viewer and registers itself as a listener on the new
 * model. A later content change notification then triggers a full refresh of the tree.
 */
package com.velrator.cdt.synergy.module.selection.internal.ui;

import com.velrator.cdt.synergy.module.selection.model.ModuleNode;
import com.velrator.cdt.synergy.module.selection.model.ModulesTreeModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModulesContentChanged;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class ModuleContentProvider implements
  ITreeContentProvider,
  IStructuredContentProvider, IModulesContentChanged {

  TreeViewer viewer = null;

  public ModuleContentProvider() {
    // No operation
  }

  @Override
  public void dispose() {
    // No operation
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    // The cast assumes this provider is only attached to a TreeViewer; any other viewer type
    // throws ClassCastException.
    this.viewer = (TreeViewer) viewer;
    if (newInput != null){
      // Listen for changes of module content
      ((ModulesTreeModel) newInput).addListener(this);
    }
  }

  @Override
  public Object[] getElements(Object inputElement) {
    return getChildren(inputElement);
  }

  @Override
  public Object[] getChildren(Object parentElement) {
    if (parentElement instanceof ModulesTreeModel) {
      ModulesTreeModel model = (ModulesTreeModel) parentElement;
      if (model.getTopModule() != null) {
        return ((ModulesTreeModel) parentElement).getTopModule().getChildren()
          .toArray();
      }
    } else if (parentElement instanceof ModuleNode) {
      ModuleNode node = (ModuleNode) parentElement;
      return node.getChildren().toArray();
    }
    // Null is returned when the model has no top module or the element is neither a model nor a
    // node.
    return null;
  }

  @Override
  public Object getParent(Object element) {
    if (element instanceof ModuleNode) {
      return ((ModuleNode) element).getParent();
    }
    return null;
  }

  @Override
  public boolean hasChildren(Object element) {
    if (element instanceof ModuleNode) {
      ModuleNode node = (ModuleNode) element;
      if (node.getChildren().size() > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  @Override
  public void contentChanged(List<IModuleDetails> modulesChanged) {
    // Refresh the tree view
    if(viewer != null) {
      // The viewer is null until inputChanged has run, so a change notification arriving before
      // that is ignored.
      viewer.refresh();
    }    
  }
}
