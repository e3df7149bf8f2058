package com.velrator.cdt.debug.ioview.dsf.action;

import com.velrator.cdt.debug.ioview.dsf.model.FindHistoryModel;
import com.velrator.cdt.debug.ioview.dsf.model.FindResultModel;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.ModuleNode;
import com.velrator.cdt.debug.ioview.dsf.ui.IoRegisterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;

/**
 * Abstract find action class
 * 
 *
 */
public abstract class AbstractFindAction extends Action {

    protected IoRegisterView view;
    public static final Locale LOCALE = Locale.ENGLISH;

    /**
     * Constructor
     * 
     * @param view
     *            IO Register View
     */
    protected AbstractFindAction(IoRegisterView view) {
        this.view = view;
    }

    /**
     * Runs before the subclass moves the index: a new term rebuilds the result list, records it in
     * history and resets the index; a changed selection recomputes the first result at or below
     * the selected node.
     */
    @Override
    public void run() {
        // Get FindResultModel
        FindResultModel model = view.getFindResultModel();
        FindHistoryModel historyListModel = view.getHistoryModel();

        // If term is different from last term
        if (!model.getTerm().equals(view.getKeyword())) {
            // Get list of all result
            List<IORegisterModelNode> result = findAllResult(view.getKeyword(), view.getIORegsList());

            // Set result list to model
            model.setResultList(result, view.getKeyword());

            historyListModel.put(view.getKeyword());

            // Called after the new list is stored, because the subclass reset reads the list size.
            resetIndex();
        }

        // On an empty result list this is skipped, so findFromSelected never reaches its final
        // get(0) with no results.
        if (!model.getResultList().isEmpty() && model.isSelectedRegChanged()) {
            model.setResultBelowSelectedNode(findFromSelected(view.getSelectedNode()));
        }
    }

    /**
     * Try get the first result from node to bottom
     * 
     * @param node
     *            the node
     * @return the first result from node to bottom
     */
    private IORegisterModelNode findInNode(IORegisterModelNode node) {
        // Depth-first, pre-order search: the node itself is tested before its children, and the
        // first hit wins.
        IORegisterModelNode result = null;

        if (node != null) {
            // Get current Tab index
            if (view.getTabFolder().getSelectionIndex() == 1) {
                if (isMatchedNode(view.getKeyword(), node)) {
                    if (node.isShownInSelectedTab()) {
                        return node;
                    }
                }
            }
            else {
                if (isMatchedNode(view.getKeyword(), node)) {
                    return node;
                }
            }
            if (node.hasChildNodes()) {
                for (IORegisterModelNode child : node.getChildNodes()) {
                    result = findInNode(child);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Try get the first result from next sibling node to bottom of tree
     * 
     * @param node
     *            current node
     * @return first result from next sibling node to bottom of tree
     */
    private IORegisterModelNode findFromChildNode(IORegisterModelNode node) {
        // Searches the subtree of the node, then each later sibling, then climbs and repeats at
        // every ancestor level, giving the first match after the node in tree order.
        IORegisterModelNode result = null;

        if (node != null) {
            result = findInNode(node);
            if (result != null) {
                return result;
            }

            IORegisterModelNode parent = node.getParent();
            while (parent != null) {
                List<IORegisterModelNode> parentChilds = parent.getChildList();
                for (int index = parentChilds.indexOf(node) + 1; index < parentChilds.size(); index++) {
                    result = findInNode(parentChilds.get(index));
                    if (result != null) {
                        return result;
                    }
                }
                parent = parent.getParent();
                // node and parent climb together so indexOf on the next level finds the current
                // branch within its parent's children.
                node = node.getParent();
            }
        }
        return result;
    }

    /**
     * Try get the first result from selected node
     * 
     * @param selectedNode
     *            current node
     * @return the first result from selected node
     */
    private IORegisterModelNode findFromSelected(IORegisterModelNode selectedNode) {
        IORegisterModelNode result = null;

        // First, try find from selected node to its children
        if (!(selectedNode instanceof ModuleNode)) {
            result = findFromChildNode(selectedNode);
            if (result != null) {
                return result;
            }
        }
        else {
            result = findInNode(selectedNode);
            if (result != null) {
                return result;
            }
        }

        // Then, try find node from modules list
        List<IORegisterModelNode> modules;

        // Get current Tab index
        if (view.getTabFolder().getSelectionIndex() == 1) {
            // Tab index 1 walks only the selected modules; otherwise all nodes at the top level.
            modules = view.getActiveModel().getSelectedModules();
        }
        else {
            modules = view.getActiveModel().getAllNodes();
        }

        // If the module is not in the list, indexOf gives -1 and the loop starts at 0.
        for (int index = modules.indexOf(selectedNode.getModule()) + 1; index < modules.size(); index++) {
            result = findInNode(modules.get(index));
            if (result != null) {
                return result;
            }
        }
        // Finally, find from beginning of Registers view
        return view.getFindResultModel().getResultList().get(0);
    }

    /**
     * Find all result
     * 
     * @param term
     * @param source
     * @return list of result
     */
    protected List<IORegisterModelNode> findAllResult(String term, List<IORegisterModelNode> source) {
        // Results follow tree order, parents before children, so index stepping matches the visual
        // order.
        List<IORegisterModelNode> result = new ArrayList<>();

        // Find result
        for (IORegisterModelNode node : source) {
            if (isMatchedNode(term, node)) {
                // Get current Tab index
                if (view.getTabFolder().getSelectionIndex() == 1) {
                    if (node.isShownInSelectedTab()) {
                        result.add(node);
                    }
                }
                else {
                    result.add(node);
                }
            }
            // If node has child, find in child nodes too.
            if (node.hasChildNodes()) {
                result.addAll(findAllResult(term, node.getChildList()));
            }
        }
        return result;
    }

    /**
     * Is name or address of the node contains the term
     * 
     * @param term
     * @param node
     * @return true if node is matched
     */
    protected boolean isMatchedNode(String term, IORegisterModelNode node) {
        // A node matches on its name or, when it has an address, on its hex address string.
        return isMatched(term, node.getName()) || (node.getAddress() != null && isMatched(term, node.getAddress().toHexAddressString())) ? true
                : false;
    }

    /**
     * Is string compare contains the term
     * 
     * @param term
     * @param compare
     * @return true if string compare contains the term
     */
    protected boolean isMatched(String term, String compare) {
        // Case-insensitive substring test using a fixed locale, so case mapping does not change
        // with the user's default locale.
        return compare.toUpperCase(LOCALE).contains(term.toUpperCase(LOCALE));
    }

    /** Reset the index */
    protected abstract void resetIndex();
}
