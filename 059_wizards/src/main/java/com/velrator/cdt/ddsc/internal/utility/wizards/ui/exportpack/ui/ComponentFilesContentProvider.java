/*
 * Supplies a tree viewer with the nodes of a ComponentFilesTreeModel and keeps the viewer in step
 * with changes to that model. On each new input it moves its change registration from the old
 * model to the new one and keeps the viewer for later refreshes. Children are read from each
 * TreeModelNode's child map, with the model standing in for its root node, so the root itself is
 * never shown. contentChanged uses the change flag and the nodes passed in to decide how much of
 * the tree to refresh.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ISimpleChangedListener;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.TreeModelNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider for the component files tree
 */
public class ComponentFilesContentProvider implements ITreeContentProvider, ISimpleChangedListener {
    
    /**
     * Cast to TreeViewer on every refresh, so this provider must be used with a TreeViewer.
     */
    private Viewer viewer = null;
    private ComponentFilesTreeModel model;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        this.viewer = viewer;
        
        // Unregistering from the old model first stops a replaced model from still driving
        // refreshes on this viewer.
        if(oldInput != null){
            ((ComponentFilesTreeModel) oldInput).removeContentChangedListener(this);
        }
        if(newInput != null){
            model = (ComponentFilesTreeModel) newInput;
            model.addContentChangedListener(this);
        }
        
    }
    
    @Override
    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }
    
    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof ComponentFilesTreeModel) {
            return ((ComponentFilesTreeModel) parentElement).getTreeRoot().getChildren().values().toArray();
        }
        if (parentElement instanceof TreeModelNode) {
            return ((TreeModelNode) parentElement).getChildren().values().toArray();
        }
        return null;
    }
    
    @Override
    public Object getParent(Object element) {
        if (element instanceof ComponentFilesTreeModel) {
            return null;
        }
        if (element instanceof TreeModelNode) {
            return ((TreeModelNode) element).getParent();
        }
        return null;
    }
    
    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof ComponentFilesTreeModel) {
            // Returns true only when the root has children.
            return !((ComponentFilesTreeModel) element).getTreeRoot().getChildren().isEmpty();
        } 
        if (element instanceof TreeModelNode) {
            if (((TreeModelNode) element).getChildren().size() > 0) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    @Override
    public void dispose() {
    }
    
    @Override
    public void contentChanged(Object element1, Object element2, int flags) {
        // Change notices that arrive before any input model has been set are ignored.
        if (this.model == null) {
            return;
        }
        if(element1 instanceof TreeModelNode) {
            TreeModelNode treeNode = null;
            TreeModelNode treeNodeParentToRefresh = null;
            
            treeNode = (TreeModelNode) element1;
            // The cast requires element2 to be a TreeModelNode or null; for an add it names the
            // parent whose children changed.
            treeNodeParentToRefresh = (TreeModelNode) element2;
            
            // 0: node inserted, 1: node removed, 2: node renamed
            if(flags == CONTENT_ADD) {
                // When the new node or the given parent sits at the root, the root has no viewer
                // item of its own, so the whole tree is refreshed; otherwise only the parent's
                // subtree is re-read.
                if ((treeNode.getParent() == this.model.getTreeRoot()) || (this.model.getTreeRoot() == treeNodeParentToRefresh) ) {
                    ((TreeViewer) this.viewer).refresh();                    
                } else {
                    ((TreeViewer) this.viewer).refresh(treeNodeParentToRefresh);
                }
            } else if(flags == CONTENT_DELETE) {
                // A removed node's parent is refreshed so its child list is re-read; a node
                // directly under the root needs a full refresh instead.
                if (treeNode.getParent() != this.model.getTreeRoot()) {
                    ((TreeViewer) this.viewer).refresh(treeNode.getParent());
                } else {
                    ((TreeViewer) this.viewer).refresh();
                }
            } else if(flags == CONTENT_MODIFY) {
                ((TreeViewer) this.viewer).refresh(treeNode);
            }
        }
    }
    
    /**
     * Return the model.
     * @return The model.
     */
    public ComponentFilesTreeModel getModel() {
        return model;
    }
    
}
