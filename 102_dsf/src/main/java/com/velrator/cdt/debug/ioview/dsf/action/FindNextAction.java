/*
 * Moves the find selection forward through the match list built by the shared search, then selects
 * that match in the view. When the user has picked a different register since the last step, the
 * position comes from the first match at or below that register instead of simply stepping on.
 */
package com.velrator.cdt.debug.ioview.dsf.action;

import com.velrator.cdt.debug.ioview.dsf.model.FindResultModel;
import com.velrator.cdt.debug.ioview.dsf.ui.IoRegisterView;
import com.velrator.cdt.debug.ioview.dsf.ui.IoViewMessages;

import org.eclipse.wb.swt.ResourceManager;

/**
 * Find Next Action, extended from AbstractFindAction
 * 
 *
 */
public class FindNextAction extends AbstractFindAction {

    /**
     * Constructor
     * 
     * @param view
     *            IO View
     */
    public FindNextAction(IoRegisterView view) {
        super(view);
        setToolTipText(IoViewMessages.FindAction_Next);
        setImageDescriptor(ResourceManager.getPluginImageDescriptor("com.velrator.cdt.debug.ioview.dsf",
                "icons/IO_Find_Next.png"));
        setEnabled(false);
    }

    @Override
    public void run() {
        super.run();

        // Get FindResultModel
        FindResultModel model = view.getFindResultModel();
        if (!model.getResultList().isEmpty()) {

            if (model.isSelectedRegChanged()) {

                if (model.getResultList().contains(view.getSelectedNode())) {
                    // The selected node is itself a match, so the first match from it is that same
                    // node; adding one skips past it, e.g. matches [A, B, C] with B selected gives
                    // index 2, which is C.
                    model.setIndex(model.getResultList().indexOf(model.getResultBelowSelectedNode()) + 1);
                }
                else {
                    model.setIndex(model.getResultList().indexOf(model.getResultBelowSelectedNode()));
                }

                model.setSelectedRegChanged(false);
                model.setResultBelowSelectedNode(null);
            }
            else {
                model.increaseIndex();
            }

            view.selectResult(model.getResult());
        }
    }

    @Override
    protected void resetIndex() {
        // Reset index
        view.getFindResultModel().setIndex(view.getFindResultModel().getResultList().size() - 1);
    }

}
