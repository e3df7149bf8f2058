/*
 * Shows the model's register tree as a checkbox tree so the user can mark which nodes are
 * selected, writing each toggle straight into the model. The content provider supplies the nodes,
 * and a label provider that also acts as the check-state provider derives every box from the
 * node's own selected flag and from whether any child is selected. Toggling a box only sets that
 * one node's flag and then refreshes the tree, so ancestors recompute their checked and grayed
 * look from the updated model. The OK button is the only button, and the dialog keeps no copy of
 * the old state, so nothing is reverted on close.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class RegisterSelectionDialog extends Dialog implements ICheckStateListener {
    private IoRegisterModel model;
    private CheckboxTreeViewer checkboxTreeViewer;

    /**
     * Every element is cast to IORegisterModelNode, so the content provider must supply only such
     * nodes or a ClassCastException follows.
     */
    private class ViewerLabelProvider extends LabelProvider implements ICheckStateProvider {

        @Override
        public Image getImage(Object element) {

            return null;
        }

        @Override
        public String getText(Object element) {

            return ((IORegisterModelNode) element).getName();
        }

        @Override
        public boolean isChecked(Object element) {

            IORegisterModelNode node = (IORegisterModelNode) element;

            // A box is checked when the node itself is selected or when it only has selected
            // children, so a parent of one selected register still shows a mark.
            if (!node.isSelected() && !node.hasSelectedChildNodes()) return false;
            return true;

        }

        @Override
        public boolean isGrayed(Object element) {

            // Combined with isChecked, a node that is checked only because of its children shows
            // as grayed, while a node selected in its own right shows a plain check; for example,
            // an unselected module with one selected register is checked and grayed.
            return !((IORegisterModelNode) element).isSelected();

        }

    }

    /**
     * Create the dialog.
     * 
     * @param parentShell
     */
    public RegisterSelectionDialog(Shell parentShell, IoRegisterModel dataModel) {
        super(parentShell);
        this.model = dataModel;
    }

    /**
     * Create contents of the dialog.
     * 
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(1, false));

        getShell().setText(IoViewMessages.IoRegisterView_action_text_1);

        Label lblSelectRegistersTo = new Label(container, SWT.NONE);
        lblSelectRegistersTo.setText(IoViewMessages.RegisterSelectionDialog_prompt_text);

        checkboxTreeViewer = new CheckboxTreeViewer(container, SWT.BORDER | SWT.CHECK);
        // Hash lookup lets the refresh in checkStateChanged find tree items quickly, but it relies
        // on the nodes having consistent equals and hashCode.
        checkboxTreeViewer.setUseHashlookup(true);
        Tree tree = checkboxTreeViewer.getTree();
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        checkboxTreeViewer.setContentProvider(new IoRegisterContentProvider());
        checkboxTreeViewer.setLabelProvider(new ViewerLabelProvider());
        // The provider holds no state, so a second instance for check states behaves the same as
        // the one used for labels.
        checkboxTreeViewer.setCheckStateProvider(new ViewerLabelProvider());
        checkboxTreeViewer.setInput(model);
        // The dialog itself listens, so each click goes to checkStateChanged, which updates the
        // model before the viewer is redrawn.
        checkboxTreeViewer.addCheckStateListener(this);

        return container;
    }

    /**
     * Create contents of the button bar.
     * 
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    /**
     * Return the initial size of the dialog.
     */
    @Override
    protected Point getInitialSize() {
        // Width comes from the shell's preferred layout size; the height is fixed at 481 pixels
        // whatever the tree's contents.
        return getShell().computeSize(SWT.DEFAULT, 481);
    }

    /**
     * Stores the new check state of the changed node in the model and refreshes the viewer, so that the check state
     * of a parent item is kept independent of its child items.
     */
    @Override
    public void checkStateChanged(CheckStateChangedEvent event) {

        IORegisterModelNode changedNode = (IORegisterModelNode) event.getElement();

        boolean newState = event.getChecked();

        // Only the clicked node changes; children and parents keep their own flags, and their
        // appearance changes only through the providers' derived rules.
        changedNode.setSelectedState(newState);

        ((Viewer) event.getSource()).refresh();

    }
}
