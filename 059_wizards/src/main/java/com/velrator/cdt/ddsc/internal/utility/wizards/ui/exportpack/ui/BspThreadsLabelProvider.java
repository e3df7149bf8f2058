/*
 * Supplies the cell text of the BSP threads table: column 0 shows a thread's display text and
 * every other column shows its ID. No column has an image.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the BSP threads table: thread name and ID columns.
 */
public class BspThreadsLabelProvider extends LabelProvider implements ITableLabelProvider {

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        if (element instanceof SwpThread) {
            SwpThread thread = (SwpThread) element;
            return columnIndex == 0 ? thread.getDisplay() : thread.getId();
        }
        // Elements that are not threads get an empty cell rather than null.
        return ""; //$NON-NLS-1$
    }
}
