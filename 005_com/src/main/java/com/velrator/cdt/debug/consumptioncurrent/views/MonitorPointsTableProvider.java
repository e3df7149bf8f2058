/*
 * Supplies the text, icon and check state for each row of the monitor point table, where every row
 * is a MonitorPointNode. Columns are addressed by index: 0 status, 1 cursor icon, 2 count and 3
 * location. Any other index, or any element that is not a MonitorPointNode, gets empty text, no
 * image and an unchecked box.
 */
package com.velrator.cdt.debug.consumptioncurrent.views;

import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionResource;
import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;

import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This provider survey visibility status and classify Monitor Point on model.
 */
public class MonitorPointsTableProvider extends LabelProvider implements ITableLabelProvider, ICheckStateProvider {

    /** The index of column for displaying Graph Marker icon. */
    private static final int STATUS_COLUMN_INDEX = 0;
    /** The index of column for displaying Cursor Status. */
    private static final int CURSOR_COLUMN_INDEX = 1;
    /** The index of column for displaying Count. */
    private static final int COUNT_COLUMN_INDEX = 2;
    /** The index of column for displaying Location. */
    private static final int LOCATION_COLUMN_INDEX = 3;

    /**
     * This Constructor
     */
    public MonitorPointsTableProvider() {
    }

    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // Only the cursor column can get an image, and only when the node reports the same cursor
        // position. Every other column or case falls through to null, so no icon is drawn.
        if (columnIndex == CURSOR_COLUMN_INDEX) {
            if (element instanceof MonitorPointNode) {
                MonitorPointNode monitorPoint = (MonitorPointNode) element;
                if (monitorPoint.isSameCursorPosition()) {
                    return CurrentConsumptionResource.MONITOR_POINT_IMAGE;
                }
            }
        }
        return null;
    }

    @Override
    public String getColumnText(Object element, int columnIndex) {
        // Starts empty so the status and cursor columns, and any unknown index, show no text.
        String result = ""; //$NON-NLS-1$
        switch (columnIndex) {
        case COUNT_COLUMN_INDEX:
            if (element instanceof MonitorPointNode) {
                MonitorPointNode monitorPoint = (MonitorPointNode) element;
                // The count is turned into text with String.valueOf, so a count of 0 shows as "0".
                result = String.valueOf(monitorPoint.getCount());
            }
            break;
        case LOCATION_COLUMN_INDEX:
            if (element instanceof MonitorPointNode) {
                MonitorPointNode monitorPoint = (MonitorPointNode) element;
                result = monitorPoint.getLocation();
            }
            break;
        case STATUS_COLUMN_INDEX:
        case CURSOR_COLUMN_INDEX:
        default:
            break;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ICheckStateProvider#isChecked(java.lang.Object)
     */
    @Override
    public boolean isChecked(Object element) {
        if (element instanceof MonitorPointNode) {
            MonitorPointNode monitorPointNode = (MonitorPointNode) element;
            // A node without an underlying MonitorPoint shows unchecked. Otherwise the box mirrors
            // the monitor point's enabled flag.
            if (monitorPointNode.getMonitorPoint() != null) {
                return monitorPointNode.getMonitorPoint().isEnabled();
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ICheckStateProvider#isGrayed(java.lang.Object)
     */
    @Override
    public boolean isGrayed(Object element) {
        // Boxes are never drawn grayed, whatever the element.
        return false;
    }
}
