package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.Activator;
import com.velrator.cdt.debug.ioview.dsf.model.BitFieldNode;
import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;
import com.velrator.cdt.debug.ioview.dsf.model.RegisterNode;

import java.util.ArrayList;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.model.MemoryByte;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * The abstract editing support to control the Io Register content data format
 */
public abstract class AbstractIoRegisterContentEditingSupport extends EditingSupport {

    private static final String ERROR_TITLE = "Modification Error"; //$NON-NLS-1$
    protected TreeViewer viewer;
    /**
     * Points at the strategy that does the actual get and set conversion: this object for plain
     * text editing, or a combo helper chosen in getCellEditor.
     */
    private AbstractIoRegisterContentEditingSupport internalEditingSupport;

    /**
     * The editing support constructor
     *
     * @param viewer the viewer to edit value
     */
    public AbstractIoRegisterContentEditingSupport(TreeViewer viewer) {
        super(viewer);
        this.viewer = viewer;
    }

    /**
     * Picks a combo editor when the bit field has enumerated values, otherwise a text editor, and
     * records the matching internal editing support as a side effect, so it must run before
     * getValue and setValue use it.
     */
    @Override
    protected CellEditor getCellEditor(Object element) {
        CellEditor cellEditor  = null;
        if (element instanceof BitFieldNode) {
            BitFieldNode bit = (BitFieldNode) element;
            Map<Integer, String> valueDescription = bit.getEnumeratedValueDescription();
            if (valueDescription != null && !valueDescription.isEmpty()) {
                cellEditor = new ComboBoxCellEditor(viewer.getTree(),
                         valueDescription.entrySet().stream().map(entry -> formatBitValueDescription(entry.getKey(), entry.getValue(), bit.getSize()))
                             .collect(Collectors.toList()).toArray(new String[0]), SWT.READ_ONLY);

                // Combo items keep the map's iteration order, so the key list is built from the
                // same map to keep combo index i aligned with key i.
                this.internalEditingSupport = new IoRegisterComboContentEditingSupport(viewer, new ArrayList<>(valueDescription.keySet()));
            }
        }

        // Registers, and bit fields with no enumerated values (null or empty map), fall back to
        // free text handled by this class's own conversions.
        if (cellEditor == null) {
            cellEditor = new TextCellEditor(viewer.getTree());
            this.internalEditingSupport = this;
        }
        return cellEditor;
    }

    /**
     * Editing is allowed only while the model reports it can update, and only for register or bit
     * field nodes that are writable.
     */
    @Override
    protected boolean canEdit(Object element) {
        IoRegisterModel dataModel = (IoRegisterModel) viewer.getInput();
        if (!dataModel.getCanUpdate()) {
            return false;
        }
        if (!(element instanceof RegisterNode) && !(element instanceof BitFieldNode)) {
            return false;
        }
        return ((IORegisterModelNode) element).isWritable();
    }

    /**
     * Delegates to the editor chosen by the last getCellEditor call, so it depends on that call
     * having happened first.
     */
    @Override
    protected Object getValue(Object element) {
        return internalEditingSupport.doGetValue(element);
    }

    /**
     * Reads the node's stored hex string and converts it to the presentation form of the active
     * format; any other node type yields an empty string.
     */
    private Object doGetValue(Object element) {
        String hexString = ((IORegisterModelNode) element).getValue();
        if (element instanceof RegisterNode) {
            return getRegisterPresentationValue(hexString, ((RegisterNode) element).getSize());
        } else if (element instanceof BitFieldNode) {
            return getBitPresentationValue(hexString, ((BitFieldNode) element).getSize());
        }

        return "";
    }

    @Override
    protected void setValue(Object element, Object value) {
        internalEditingSupport.doSetValue(element, value);
    }

    private void doSetValue(Object element, Object value) {

        Object inputElement = element;
        if (element instanceof TreeItem) {
            // A tree item may be passed instead of the model node; use its data
            inputElement = ((TreeItem) element).getData();
        }
        // Writes only when the edited value differs from the current presentation value, so
        // leaving a cell unchanged sends nothing to the target.
        if (!value.equals(doGetValue(inputElement))) {
            IoRegisterModel dataModel = (IoRegisterModel) viewer.getInput();
            if (inputElement instanceof RegisterNode) {
                setRegisterValue((RegisterNode) inputElement, getRegisterDataValue(value), dataModel);
            } else if (inputElement instanceof BitFieldNode) {
                setBitValue((BitFieldNode) inputElement, getBitDataValue(value), dataModel);
            }
            viewer.refresh();
        }
    }

    /**
     * Pads the hex data to exactly two digits per byte of register size before writing. For
     * example, "1f" on a 4-byte register becomes "0000001f".
     */
    private void setRegisterValue(RegisterNode register, String value, IoRegisterModel dataModel) {
        // An empty result means the input could not be converted; the error is shown and the
        // current value is written back instead.
        if (value.isEmpty()) {
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ERROR_TITLE,
                    "Edit failed: Invalid format"); //$NON-NLS-1$
            value = register.getValue();
        }
        // More hex digits than the register holds is rejected instead of truncated.
        if (value.length() <= register.getSize() * 2) {
            value = "0".repeat(register.getSize() * 2 - value.length()) + value;
            try {
                MemoryByte[] memoryBytes = IORegisterModelNode.parseToMemoryByte(value);
                if (memoryBytes != null) {
                    RequestMonitor requestMonitor = new RequestMonitor(DsfSession.getSession(dataModel.getDmContext().getSessionId()).getExecutor(),
                            null) {
                        @Override
                        protected void handleCompleted() {
                            // The monitor completes on the session executor, so the refresh is
                            // posted to the UI thread.
                            PlatformUI.getWorkbench().getDisplay().asyncExec(() -> viewer.refresh(register));
                        }
                    };
                    register.setDataValue(memoryBytes, dataModel.getCommandCache(), dataModel.getDmContext(), requestMonitor);
                }
            } catch (Exception e) {
                Activator.logError(e.getMessage(), e);
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ERROR_TITLE,
                        "Edit failed: " + e.getMessage()); //$NON-NLS-1$
            }
        } else {
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ERROR_TITLE,
                    "Edit failed: Length greater than register size.");  //$NON-NLS-1$
        }
    }

    /**
     * Unlike registers, bit values are passed on without any length check or padding.
     */
    private void setBitValue(BitFieldNode bit, String value, IoRegisterModel dataModel) {
        if (value.isEmpty()) {
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ERROR_TITLE,
                    "Edit failed: Invalid format"); //$NON-NLS-1$
            value = bit.getValue();
        }
        try {
            RequestMonitor requestMonitor = new RequestMonitor(DsfSession.getSession(dataModel.getDmContext().getSessionId()).getExecutor(),
                    null) {
                @Override
                protected void handleCompleted() {
                    // Refreshes the whole tree, not just the bit node, after the write completes.
                    PlatformUI.getWorkbench().getDisplay().asyncExec(() -> viewer.refresh());
                }
            };
            bit.setDataValue(value, dataModel.getCommandCache(), dataModel.getDmContext(), requestMonitor);
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ERROR_TITLE,
                    "Edit failed: " + e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Format the bit value with its description according to the sub content data format type
     *
     * @param value       the bit value
     * @param description the description
     * @param size        the bit size
     * @return Formatted string
     */
    protected abstract String formatBitValueDescription(int value, String description, int size);

    /**
     * Retrieve the value from presentation format to data format
     *
     * @param registerPresentationValue register value in presentation format
     * @return register value in data format
     */
    protected abstract String getRegisterDataValue(Object registerPresentationValue);

    /**
     * Get register value in presentation format from data format
     *
     * @param registerDataValue the register value in data format
     * @param size              the register size
     * @return register value in presentation format
     */
    protected abstract Object getRegisterPresentationValue(String registerDataValue, int size);

    /**
     * Retrieve bit field presentation format value
     *
     * @param bitPresentationValue the content presentation format value
     * @return bit value in data format
     */
    protected abstract String getBitDataValue(Object bitPresentationValue);

    /**
     * Retrieve bit field value in presentation format
     *
     * @param bitDataValue the bit value in data format
     * @param size         the bit size
     * @return bit value in presentation format
     */
    protected abstract Object getBitPresentationValue(String bitDataValue, int size);

}
