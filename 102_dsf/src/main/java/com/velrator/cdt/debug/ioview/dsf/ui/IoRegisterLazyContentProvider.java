package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;
import com.velrator.cdt.debug.ioview.dsf.model.ModelDataState;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterNode;

import java.util.ArrayList;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jface.viewers.ILazyTreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * Lazy content provider for the IO register model. Elements are supplied to the
 * viewer on request via updateElement(), and stale registers are updated when
 * they are requested.
 * 
 */
public class IoRegisterLazyContentProvider implements ILazyTreeContentProvider {

    /**
     * Both fields are set only in inputChanged. Every other method assumes that has already run
     * with an IoRegisterModel input.
     */
    protected IoRegisterModel activeModel;
    protected TreeViewer activeViewer;

    /**
     * Dispose the resources used by the content provider
     */
    public void dispose() {}

    /**
     * Update the provider when the input changes
     * 
     * @param oldInput
     * @param newInput
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // The cast fails unless the viewer is a TreeViewer and the input is an IoRegisterModel.
        activeViewer = (TreeViewer) viewer;
        activeModel = (IoRegisterModel) newInput;
    }

    /**
     * Get the parent data object of a given data object
     * 
     */
    public Object getParent(Object element) {
        return ((IORegisterModelNode) element).getParent();
    }

    /**
     * Get the root child data object at the given index
     * 
     */
    protected Object getRootChildElement(int index) {
        return activeModel.getAllNodes().get(index);
    }

    protected Object getModelNodeChildElement(Object parent, int index) {
        IORegisterModelNode parentNode = ((IORegisterModelNode) parent);
        return parentNode.getChildNode(index);
    }

    /**
     * Updates child elements for parent at index. Handles modules, registers,
     * and bit fields. Updates stale data in the case of registers.
     * 
     * @param parent
     * @param index
     */
    public void updateElement(Object parent, int index) {
        try {
            if (parent instanceof IoRegisterModel) {
                Object replacement = getRootChildElement(index);
                activeViewer.replace(parent, index, replacement);
                // Passing -1 as the current count forces the child count to be set, because no
                // real count equals -1.
                updateChildCount(replacement, -1);
            } else {
                // Retrieve the child node.
                final IORegisterModelNode updatedNode = (IORegisterModelNode) getModelNodeChildElement(parent, index);
                // A stale register is fetched only when updates are allowed and a debug context
                // exists. Otherwise the old data is shown and the row keeps its stale colours.
                if (activeModel.getCanUpdate() && updatedNode instanceof RegisterNode &&
                        updatedNode.getState() == ModelDataState.Stale &&
                        activeModel.getDmContext() != null) {
                    // Update the register, the viewer will refresh on a handled completed event.
                    RequestMonitor mon = new RequestMonitor(DsfSession.getSession(activeModel.getDmContext().getSessionId()).getExecutor(), null) {
                        protected void handleCompleted() {
                            Display.getDefault().asyncExec(new Runnable() {
                                public void run() {
                                    activeViewer.refresh(updatedNode);
                                }
                            });
                        }
                    };
                    updatedNode.updateStaleData(activeModel.getCommandCache(), activeModel.getDmContext(), mon);
                }
                // The node is handed to the viewer straight away, before the asynchronous read
                // finishes; the refresh later redraws it with the new value.
                activeViewer.replace(parent, index, updatedNode);
                // Update the child count of the replaced node.
                updateChildCount(updatedNode, -1);
            }
        }
        catch (Exception e) {
            // Errors are logged and swallowed, so a failing row is left blank rather than breaking
            // the viewer's update.
            Activator.logError("Error updating item " + index);
            e.printStackTrace();
        }
    }

    /**
     * @return the number of root children
     */
    protected int getRootChildCount() {
        return activeModel.getNumNodes();
    }

    /**
     * @param element
     * @return the number of children for a given element.
     */
    protected int getElementChildCount(Object element) {
        if(element instanceof IORegisterModelNode) {
            return ((IORegisterModelNode) element).getChildNodeCount(); 
        }
        return 0;
    }

    /**
     * @param element
     * @param currentChildCount
     * Sets the child count for a given element if it differs from the current child count.
     */
    public void updateChildCount(Object element, int currentChildCount) {
        int newCount;
        if (element instanceof IoRegisterModel) {
            newCount = getRootChildCount();
        } else {
            newCount = getElementChildCount(element);
        }
        // setChildCount is called only when the count differs, which avoids needless viewer
        // updates.
        if(newCount != currentChildCount) {
            activeViewer.setChildCount(element, newCount);
        }
    }

    /**
     * Returns a list of nodes that match to the Name
     */
    public ArrayList<IORegisterModelNode> findNodesMatchingName(String term, boolean exactMatch, boolean isCaseInsensitive) {
        return activeModel.findNodesMatchingName(term, exactMatch, isCaseInsensitive);
    }

    /**
     * Returns a list of nodes that match to the Address
     */
    public ArrayList<IORegisterModelNode> findNodesMatchingAddress(String term, boolean exactMatch, boolean isCaseInsensitive) {
        return activeModel.findNodesMatchingAddress(term, exactMatch, isCaseInsensitive);
    }

    /**
     * Find root node matching name
     */
    public ArrayList<IORegisterModelNode> findRootNodeMatchingName(String term) {
        return activeModel.findRootNodeMatchingName(term);
    }

    /**
     * Returns index of each Module node
     */
    public int getIndexOfModule(IORegisterModelNode module) {
        return activeModel.getIndexOfModule(module);
    }

    /**
     * Return all nodes
     */
     public ArrayList<IORegisterModelNode> getNodes() {
         return activeModel.getAllNodes();
     }
}
