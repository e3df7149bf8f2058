/*
 * Gives the tree viewer its model nodes. Top-level elements come from the IoRegisterModel set as
 * input, and children, parent and child checks are read straight from each IORegisterModelNode.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider to get model nodes
 */
public class IoRegisterContentProvider implements ITreeContentProvider, IStructuredContentProvider {

    private IoRegisterModel activeModel;

    @Override
    public void dispose() {

    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // getElements ignores its argument and reads this field, so inputChanged must run with an
        // IoRegisterModel before the viewer asks for elements.
        activeModel = (IoRegisterModel) newInput;

    }

    @Override
    public Object[] getElements(Object inputElement) {
        return activeModel.getAllNodesArray();
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return ((IORegisterModelNode)parentElement).getChildNodes();
    }

    @Override
    public Object getParent(Object element) {
        return ((IORegisterModelNode)element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        return ((IORegisterModelNode)element).hasChildNodes();
    }


}
