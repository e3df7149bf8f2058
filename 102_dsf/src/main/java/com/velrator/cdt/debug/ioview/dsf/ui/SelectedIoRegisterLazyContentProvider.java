package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.ModuleNode;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterNode;

import java.util.ArrayList;

import org.eclipse.jface.viewers.Viewer;

/**
 * Replaces the IoRegisterLazyContentProvider when the user chooses to view just the selected items in the model tree.
 * In fact, this provider is quite similar to its parent.
 */
public class SelectedIoRegisterLazyContentProvider extends IoRegisterLazyContentProvider {

    /**
     * Cached in inputChanged and re-read in getRootChildCount; the find and index methods use this
     * list directly, so they fail with a null pointer before any input is set.
     */
    private ArrayList<IORegisterModelNode> selectedModules; // prevents the provider from searching for the set of
                                                            // selected modules needlessly

    public SelectedIoRegisterLazyContentProvider() {
        super();

    }

    @Override
    public void dispose() {

        // nothing is required on dispose.
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // The superclass sets activeModel, so it must run before activeModel is read below.
        super.inputChanged(viewer, oldInput, newInput);

        if (activeModel == null) {
            selectedModules = null;
        }
        else {
            selectedModules = activeModel.getSelectedModules();
        }

    }

    @Override
    protected Object getRootChildElement(int index) {

        // Relies on getRootChildCount having refreshed selectedModules, so the index matches the
        // count the viewer was given.
        return selectedModules.get(index);
    }

    @Override
    protected Object getModelNodeChildElement(Object parent, int index) {

        IORegisterModelNode parentNode = (IORegisterModelNode) parent;

        // if getElementChildCount() says there are fewer children of this Register tree item
        // than actually exist, then the SlimDot hack must be in effect. we have to handle it
        // accordingly to avoid errors retrieving the nth child of this item.
        if (parentNode instanceof RegisterNode && !parentNode.isSelected()) {
            // An unselected parent shows only the children counted by getElementChildCount, so the
            // index has to be looked up among selected children only. Using getChildNode would
            // return the wrong node.
            return ((RegisterNode) parentNode).getSelectedChildNodeAt(index);
        }
        else if (parentNode instanceof ModuleNode && !parentNode.isSelected()) {
            return ((ModuleNode) parentNode).getSelectedChildNodeAt(index);
        }

        return parentNode.getChildNode(index);
    }

    @Override
    protected int getRootChildCount() {

        if (activeModel == null) {
            return 0;
        }

        // The selected set is read again on every count, so changes made in
        // RegisterSelectionDialog show up without a new input.
        selectedModules = activeModel.getSelectedModules();

        return selectedModules.size();

    }

    @Override
    protected int getElementChildCount(Object element) {
        int count = 0;

        // A selected node shows all of its children. An unselected one shows only the branches
        // that lead to a selection; for example, 1 selected child out of 8 gives a count of 1.
        if (!((IORegisterModelNode) element).isSelected()) {

            // if element is not selected, only the children that are selected or have
            // selected descendants are counted.
            for (IORegisterModelNode child : ((IORegisterModelNode) element).getChildList()) {
                if (this.checkSelectedChildNodeAtWithBoldDotAndSlimDot(child)) {
                    count++;
                }
            }
            return count;
        }

        return super.getElementChildCount(element);
    }

    /**
     * Returns whether the node is selected or has a selected descendant.
     * 
     * @param child
     */
    protected boolean checkSelectedChildNodeAtWithBoldDotAndSlimDot(IORegisterModelNode child) {

        // Depth-first search that stops at the first selected node found, so a selected node is
        // found however deeply it is nested.
        if (child.isSelected()) {
            return true;
        }

        if (child.hasChildNodes()) {
            for (IORegisterModelNode n : child.getChildList()) {
                if (this.checkSelectedChildNodeAtWithBoldDotAndSlimDot(n)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public ArrayList<IORegisterModelNode> findNodesMatchingName(String term, boolean exactMatch,
            boolean isCaseInsensitive) {
        ArrayList<IORegisterModelNode> resultsList = new ArrayList<IORegisterModelNode>();

        for (IORegisterModelNode n : selectedModules) {
            n.findNodesMatchingName(term, exactMatch, isCaseInsensitive, resultsList, true);
        }
        return resultsList;
    }

    @Override
    public ArrayList<IORegisterModelNode> findNodesMatchingAddress(String term, boolean exactMatch,
            boolean isCaseInsensitive) {

        ArrayList<IORegisterModelNode> resultsList = new ArrayList<IORegisterModelNode>();

        for (IORegisterModelNode n : selectedModules) {
            n.findNodesMatchingAddress(term, exactMatch, isCaseInsensitive, resultsList, true);
        }
        return resultsList;

    }

    @Override
    public int getIndexOfModule(IORegisterModelNode module) {
        return selectedModules.indexOf(module);
    }

    @Override
    public ArrayList<IORegisterModelNode> findRootNodeMatchingName(String term) {

        ArrayList<IORegisterModelNode> resultsList = new ArrayList<IORegisterModelNode>();

        for (IORegisterModelNode n : selectedModules) {
            if (n.getName().equals(term)) {
                resultsList.add(n);
            }
        }

        return resultsList;

    }

    @Override
    public ArrayList<IORegisterModelNode> getNodes() {

        ArrayList<IORegisterModelNode> nodes = new ArrayList<IORegisterModelNode>();

        for (IORegisterModelNode n : selectedModules) {
            if (n instanceof ModuleNode) {
                // Module nodes are replaced by copyWithSelected results, so callers receive the
                // copy returned by copyWithSelected rather than the live module.
                nodes.add(((ModuleNode) n).copyWithSelected());
            }
            else {
                nodes.add(n);
            }
        }

        return nodes;
    }


    /**
     * Matches by name rather than by identity, so this also works for a copy of a module. Returns
     * -1 for nodes that are not modules, or when no module has that name.
     */
    public int getIndexInSelectedModules(IORegisterModelNode node) {

        int result = -1;

        if (node instanceof ModuleNode) {

            for (int i = 0; i < selectedModules.size(); i++) {
                if (selectedModules.get(i).getName().equals(node.getName())) {
                    result = i;
                    break;
                }
            }

        }

        return result;
    }

}
