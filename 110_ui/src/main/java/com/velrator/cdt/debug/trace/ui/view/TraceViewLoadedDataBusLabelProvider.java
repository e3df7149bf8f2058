package com.velrator.cdt.debug.trace.ui.view;

import com.velrator.cdt.debug.trace.ui.model.BusTraceNode;
import com.velrator.cdt.debug.trace.ui.model.DisassembleTraceNode;
import com.velrator.cdt.debug.trace.ui.model.SourceTraceNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableColumn;

public class TraceViewLoadedDataBusLabelProvider implements ITableLabelProvider{

    private TraceView traceView = null;
    
    /**
     * Constructor for the label provider.
     * 
     * @param view
     *            the trace view
     */
    public TraceViewLoadedDataBusLabelProvider(TraceView view) {
    	traceView = view;
    }

    /**
     * Returns the label for the specified element at the given column index.
     * 
     * @param element
     *            the element
     * @param columnIndex
     *            the column index
     * @return the label
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        if (element instanceof BusTraceNode) {
            BusTraceNode busNode = (BusTraceNode) element;
            // Columns are indexed without a bounds check, unlike the live-view label provider.
            if (!busNode.getColumnObjects().isEmpty())
				return  busNode.getColumnObjects().get(columnIndex).getData();
			else
				return busNode.getTraceRecordData().get(columnIndex).getDataString();
      } else if (element instanceof DisassembleTraceNode) {
            DisassembleTraceNode disNode = (DisassembleTraceNode) element;

			if (columnIndex == getColumnIndex("Cycle,PTR,Record")) {
				return disNode.getCycle();
			} else if (columnIndex == getColumnIndex("Label")) {
				return "";
			} else if (columnIndex == getColumnIndex("Fetch Address,Address")) {
				return disNode.getAddress();
			} else if (columnIndex == getColumnIndex("FetchData,Source Address,Source,Type")) {
				return disNode.getInstruction();
			} else if (columnIndex == getColumnIndex("Read Data,Data")) {
				return disNode.getObjectCode();
			}
		} else if (element instanceof SourceTraceNode) {
			SourceTraceNode sourceNode = (SourceTraceNode) element;
			if (columnIndex == getColumnIndex("Label"))
				return sourceNode.getDisplayFileName();
			else if (columnIndex == getColumnIndex("Fetch Address,Address"))
				return Long.toString(sourceNode.getLineNumber());
			else if (columnIndex == getColumnIndex("FetchData,Source Address,Source,Type"))
				return sourceNode.getSource();
		}
      // Unmatched cells return null here, not an empty string.
      return null;
    }

    /**
     * Returns the image for the specified element at the given column index.
     * 
     * @param element
     *            the element
     * @param columnIndex
     *            the column index
     * @return the image
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /**
     * Returns the image for the specified element.
     * 
     * @param element
     *            the element
     * @return the image
     */
    public Image getImage(Object element) {
        return null;
    }

    /**
     * Adds a listener for this label provider.
     * 
     * @param listener
     *            the listener
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    /**
     * Disposes of any resources being used by the label provider.
     */
    @Override
    public void dispose() {
    }

    /**
     * Returns true if modifying the specified property of the element will
     * affect this label provider.
     * 
     * @param element
     *            the element
     * @param property
     *            the property
     * @return true/false
     */
    @Override
    public boolean isLabelProperty(Object element, String property) {
        return false;
    }

    /**
     * Removes a listener for this label provider.
     * 
     * @param listener
     *            the listener
     */
    @Override
    public void removeListener(ILabelProviderListener listener) {
    }
    
    private int getColumnIndex(String column) {
		List<String> list = new ArrayList<>();
		if ( traceView != null ){
			// Column titles come from the loaded-data table itself, not from the controller.
			for (TableColumn col : traceView.getLoadedDataBusModeViewer().getTable().getColumns() ) {
				list.add(col.getText());
			}
		}
		return TraceLoadJob.getColumnIndex(list, column);
	}
}
