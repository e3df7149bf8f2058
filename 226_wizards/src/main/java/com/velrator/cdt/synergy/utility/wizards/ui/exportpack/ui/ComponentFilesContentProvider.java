package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.utility.wizards.ui.common.ISimpleChangedListener;
import com.velrator.cdt.synergy.utility.wizards.ui.common.TreeModelNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class provides ability to get data from the model to populate the appropriate view.
 */
public class ComponentFilesContentProvider implements ITreeContentProvider, ISimpleChangedListener {
    private Viewer viewer = null;
    private ComponentFilesTreeModel model;

    /**
     * Called by the framework when the input of the view associated with this
     * content provider changes.
     * 
     * @param viewer
     *            - the view
     * @param oldInput
     *            - the old model object
     * @param newInput
     *            - the new model object
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Kept for contentChanged, which casts it to TreeViewer, so the viewer must be a
        // TreeViewer.
        this.viewer = viewer;

        // Detaching from the old model stops its change events from refreshing this viewer after
        // the input has moved on.
        if (oldInput != null) {
            ((ComponentFilesTreeModel) oldInput).removeContentChangedListener(this);
        }

        // A null input leaves model pointing at the previous model, so getModel and contentChanged
        // still use it.
        if (newInput != null) {
            model = (ComponentFilesTreeModel) newInput;
            model.addContentChangedListener(this);
        }
    }

    /**
     * @return - an array of the elements of the input; uses {@code getChildren}
     *         method.
     */
    @Override
    public Object[] getElements(Object inputElement) {
        return getChildren(inputElement);
    }

    /**
     * @return - an array of the children objects of this parent object.
     */
    @Override
    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof ComponentFilesTreeModel) {
            // Returns the children of the root
            return ((ComponentFilesTreeModel) parentElement).getTreeRoot().getChildren().values().toArray();
        } else if (parentElement instanceof TreeModelNode) {
            TreeModelNode node = (TreeModelNode) parentElement;
            return node.getChildren().values().toArray();
        }
        // Elements of any other type yield null rather than an empty array.
        return null;
    }

    /**
     * @return - the parent of this element or null if the element is the
     *         root.
     */
    @Override
    public Object getParent(Object element) {
        if (element instanceof ComponentFilesTreeModel) {
            return null;
        } else if (element instanceof TreeModelNode) {
            TreeModelNode node = (TreeModelNode) element;
            return node.getParent();
        }

        return null;
    }

    /**
     * @return - whether the element has children.
     */
    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof ComponentFilesTreeModel) {
            return !((ComponentFilesTreeModel) element).getTreeRoot().getChildren().isEmpty();
        } else if (element instanceof TreeModelNode) {
            // Return 'true' if the node has children and 'false' otherwise
            TreeModelNode node = (TreeModelNode) element;
            if (node.getChildren().size() > 0) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Called by the framework when the view associated with this
     * content provider is disposed.
     */
    @Override
    public void dispose() {
        // NA
    }

    /**
     * Called when any of the child element changes.
     */
    @Override
    public void contentChanged(Object element1, Object element2, int flags) {
        // Check if there is anything to refresh
        if (model == null || !(element1 instanceof TreeModelNode)) {
            return;
        }

        TreeModelNode treeNode = (TreeModelNode) element1;
        // element2 is cast without a type check, so it must be a TreeModelNode or null.
        TreeModelNode treeNodeParentToRefresh = (TreeModelNode) element2;

        // Flags: 0 for an added node, 1 for a removed one, 2 for a modified one; other values are
        // ignored. The root node is not itself a viewer element (the input is the model), so
        // changes directly under it need a full refresh rather than refresh(root).
        if (flags == 0) {
            // If the node added belongs to the root, refresh the entire tree otherwise refresh the
            // lowest parent that existed before the add
            if (treeNode.getParent() == model.getTreeRoot() || model.getTreeRoot() == treeNodeParentToRefresh) {
                ((TreeViewer) viewer).refresh();
            } else {
                ((TreeViewer) viewer).refresh(treeNodeParentToRefresh);
            }
        } else if (flags == 1) {
            // If the node deleted belongs to the root, refresh the entire tree otherwise refresh the parent
            if (treeNode.getParent() != model.getTreeRoot()) {
                ((TreeViewer) viewer).refresh(treeNode.getParent());
            } else {
                ((TreeViewer) viewer).refresh();
            }
        } else if (flags == 2) {
            // The node was modified - refresh the node only
            ((TreeViewer) viewer).refresh(treeNode);
        }
    }

    /**
     * Returns the model associated with this content provider.
     * 
     * @return the model associated with this content provider
     */
    public ComponentFilesTreeModel getModel() {
        return model;
    }
}
