/*
 * Moves the find selection backward through the shared match list and selects that match in the
 * view; after a new term it starts from the first match, and after the user picks a different
 * register it starts just above that register.
 */
package com.velrator.cdt.debug.ioview.dsf.action;

import com.velrator.cdt.debug.ioview.dsf.model.FindResultModel;
import com.velrator.cdt.debug.ioview.dsf.ui.IoRegisterView;
import com.velrator.cdt.debug.ioview.dsf.ui.IoViewMessages;

import org.eclipse.wb.swt.ResourceManager;

/**
 * Find Previous Action, extended from AbstractFindAction
 * 
 *
 */
public class FindPreviousAction extends AbstractFindAction {

    /**
     * Constructor
     * 
     * @param view
     *            IO View
     */
    public FindPreviousAction(IoRegisterView view) {
        super(view);
        setToolTipText(IoViewMessages.FindAction_Previous);
        setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf",
                "icons/IO_Find_Previous.png"));
        setEnabled(false);
    }

    @Override
    public void run() {
        super.run();

        // Get FindResultModel
        FindResultModel model = view.getFindResultModel();
        if (!model.getResultList().isEmpty()) {

            if (model.isSelectedRegChanged()) {
                // Steps to the match before the first one at or below the selected register, e.g.
                // matches [A, B, C] with B selected gives index 0 (A), and a non-matching register
                // between B and C gives index 1 (B).
                model.setIndex(model.getResultList().indexOf(model.getResultBelowSelectedNode()) - 1);
                model.setSelectedRegChanged(false);
                model.setResultBelowSelectedNode(null);
            }
            else {
                model.decreaseIndex();
            }

            view.selectResult(model.getResult());
        }
    }

    @Override
    protected void resetIndex() {
        // Reset index
        view.getFindResultModel().setIndex(0);
    }

}
