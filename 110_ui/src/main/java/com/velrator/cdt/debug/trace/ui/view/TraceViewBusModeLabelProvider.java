package com.velrator.cdt.debug.trace.ui.view;

import com.velrator.cdt.debug.trace.ui.controller.TraceController;
import com.velrator.cdt.debug.trace.ui.model.BusTraceNode;
import com.velrator.cdt.debug.trace.ui.model.DisassembleTraceNode;
import com.velrator.cdt.debug.trace.ui.model.SourceTraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides a label provider for the trace/events view.
 */
public class TraceViewBusModeLabelProvider implements ITableLabelProvider {

    private TraceViewModel viewModel;

    /**
     * Constructor for the model.
     * 
     * @param model
     *            the model
     */
    public TraceViewBusModeLabelProvider(TraceViewModel model) {
        viewModel = model;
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
        // Configured column objects take priority; otherwise raw record data by position, and an
        // index out of range gives an empty string.
        if (element instanceof BusTraceNode) {
            BusTraceNode busNode = (BusTraceNode) element;
            if (!busNode.getColumnObjects().isEmpty()) {
                if (busNode.isConfigured()) {
                    if (columnIndex < busNode.getColumnObjects().size()
                            && busNode.getColumnObjects().get(columnIndex) != null)
                        return busNode.getColumnObjects().get(columnIndex).getData();
                }
            } else if (busNode.getTraceRecordData().size() > columnIndex) {
                return busNode.getTraceRecordData().get(columnIndex).getDataString();
            }
        } else if (element instanceof DisassembleTraceNode) {
            DisassembleTraceNode disNode = (DisassembleTraceNode) element;
            // Each name lists column titles, comma separated, used by different trace sources; the
            // first one present in the current columns wins.
            if (columnIndex == getColumnIndex("Label")) {
                return "";
            } else if (columnIndex == getColumnIndex("Fetch Address,Address")) {
                // A disassembly node's grandparent is taken to be its bus node.
                BusTraceNode busParent = (BusTraceNode) disNode.getParentNode().getParentNode();
                // Bus addresses of seven f digits followed by one hex digit leave the disassembly
                // address blank.
                if (busParent.getAddress().matches("(f|F){7}([0-9]|[a-f]|[A-F])")) {
                    return "";
                } else {
                    return disNode.getAddress();
                }
            } else if (columnIndex == getColumnIndex("FetchData,Source Address,Source,Type")) {
                return disNode.getInstruction();
            } else if (columnIndex == getColumnIndex("Read Data,Data")) {
                return disNode.getObjectCode();
            } else if (columnIndex == getColumnIndex("Cycle,PTR,Record") && !viewModel.isBusModeSelected()) {
                return disNode.getCycle();
            }
        } else if (element instanceof SourceTraceNode) {
            SourceTraceNode sourceNode = (SourceTraceNode) element;
            if (columnIndex == getColumnIndex("Label")) {
                return sourceNode.getDisplayFileName();
            } else if (columnIndex == getColumnIndex("Fetch Address,Address")) {
                return Long.toString(sourceNode.getLineNumber());
            } else if (columnIndex == getColumnIndex("FetchData,Source Address,Source,Type")) {
                return sourceNode.getSource();
            }
        }
        // Unmatched elements and columns show an empty cell.
        return "";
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

    private int getColumnIndex(String columnName) {
        int index = -1;
        String[] parts = null;
        if (columnName != null)
            parts = columnName.split(",");

        List<String> columnNames = TraceController.getInstance().getColumnNameList(viewModel);
        if (!columnNames.isEmpty()) {
            // Returns -1 when no title matches or the column list is empty, so the comparisons
            // that use it never match a real column.
            for (String part : parts) {
                index = columnNames.indexOf(part);
                if (index != -1)
                    return index;
            }
        }

        return index;
    }
}
