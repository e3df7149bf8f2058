/*
 * Toggles the binary value column of the IO Register view, passing the check and uncheck icon
 * locations to the view so it can switch this action's state icon along with the column.
 */
package com.velrator.cdt.debug.ioview.dsf.action;

import com.velrator.cdt.debug.ioview.dsf.ui.IoRegisterView;
import com.velrator.cdt.debug.ioview.dsf.ui.IoViewMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.wb.swt.ResourceManager;

/**
 * This class defines the action of enable/disable show Value Bin Column in the IO Register view
 *
 */
public class ShowValueBinColumnAction extends Action {
    private final static String DEBUG_UI = "org.eclipse.debug.ui";
    private final static String PATH_OF_CHECK_ICON = "icons/full/obj16/check.png";
    private final static String PATH_OF_UNCHECK_ICON = "icons/full/obj16/uncheck.png";
    private IoRegisterView view = null;

    public ShowValueBinColumnAction(IoRegisterView view) {
        super();
        this.view = view;
        setText(IoViewMessages.IoRegisterView_showValueBinColumnAction);
        // Starts with the unchecked icon, which stands until the first toggle.
        setImageDescriptor(ResourceManager.getPluginImageDescriptor(DEBUG_UI, PATH_OF_UNCHECK_ICON));
    }

    @Override
    public void run() {
        // Display or Hide Value Bin Column
        view.displayValueBinColumn(view.getAllRegistersTreeViewer(),
                DEBUG_UI, PATH_OF_CHECK_ICON, PATH_OF_UNCHECK_ICON);
        // The selected-registers tree gets the same toggle as the all-registers tree, so both tabs
        // show or hide the column together.
        view.displayValueBinColumn(view.getSelectedRegistersTreeViewer(),
                DEBUG_UI, PATH_OF_CHECK_ICON, PATH_OF_UNCHECK_ICON);
    }
}
