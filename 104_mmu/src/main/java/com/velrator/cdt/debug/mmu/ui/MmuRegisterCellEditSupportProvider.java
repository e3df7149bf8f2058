/*
 * Lets the register table edit only the value cell of a CP15 register row, and only while the
 * input model permits updates. modify validates the typed text as hexadecimal and asks the model
 * to write it asynchronously. When the DSF request finishes, it sets the register-changed flag on
 * the shared MmuState from the UI thread so that its listeners can react.
 */
package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.debug.mmu.model.MmuContextModel;
import com.velrator.cdt.debug.mmu.utils.MmuCheckInputUtils;
import com.velrator.cdt.debug.mmu.utils.MmuLogUtils;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class MmuRegisterCellEditSupportProvider implements ICellModifier {

    /**
     * The viewer whose input is the MmuContextModel that edits are read from and written to.
     */
    private Viewer supportedViewer;
    /**
     * Shared state whose register-changed notification is fired after each write request
     * completes.
     */
    private MmuState mmuState;
    
    /**
     * Constructor, takes Viewer to support
     */
    public MmuRegisterCellEditSupportProvider(Viewer toSupport, MmuState state) { 
        this.supportedViewer = toSupport;
        this.mmuState = state;
    }
    
    @Override
    public boolean canModify(Object element, String property) {
       
        MmuContextModel dataModel = (MmuContextModel)supportedViewer.getInput();
        // A null input skips this check, so the property test below alone decides.
        if (dataModel != null && !dataModel.getCanUpdate()) {
            return false;
        }
        
        // Only the property matching the second entry of RegisterColumnsInfo.COLUMN_NAME is
        // editable, compared ignoring case.
        if (element instanceof MmuRegisterContentProvider.CP15Register && property.equalsIgnoreCase(RegisterColumnsInfo.COLUMN_NAME[1])) {
            return true;
        }
        return false;
    }

    @Override
    public Object getValue(Object element, String property) {
        if (element instanceof MmuRegisterContentProvider.CP15Register) {
            if (property.equalsIgnoreCase(RegisterColumnsInfo.COLUMN_NAME[1])) {
                MmuLogUtils.logInfo(((MmuRegisterContentProvider.CP15Register)element).getValue());
                return ((MmuRegisterContentProvider.CP15Register)element).getValue();
            }
        } else {
                return null;
        }
        return null;
    }

    @Override
    public void modify(Object element, String property, Object value) {
        MmuContextModel dataModel = (MmuContextModel)supportedViewer.getInput();
        if (dataModel == null) {
            return;
        }

        // The element may be the SWT TreeItem rather than the underlying data object
        if (element instanceof TreeItem) {
            element = ((TreeItem) element).getData();
        }
        // Unchanged text ends the edit without a write; equals is called on value, so value must
        // be non-null here.
        if (value.equals(getValue(element, property))) {
            return;
        }
        
        // The new value is taken as a String and trimmed of surrounding spaces before validation
        // and writing.
        String updateValue = ((String)value).trim();
        if (element instanceof MmuRegisterContentProvider.CP15Register) {
            final MmuRegisterContentProvider.CP15Register r = (MmuRegisterContentProvider.CP15Register)element;
            if (property.equalsIgnoreCase(RegisterColumnsInfo.COLUMN_NAME[1])) {
                // Text that fails the hex check only shows an error dialog; nothing is written and
                // the model keeps its old value.
                if (!MmuCheckInputUtils.isHexaDecimal(updateValue)) {
                    MessageDialog.openError(
                        Display.getDefault().getActiveShell(), 
                        MmuViewMessages.Dialog_EditRegisterError_Title, 
                        MmuViewMessages.Dialog_EditRegisterError_Message);
                } else {
                    // The monitor runs on the executor of the DSF session that owns the model's
                    // execution context; handleCompleted is called once the write finishes,
                    // whether it succeeded or failed.
                    RequestMonitor wrm = new RequestMonitor(DsfSession.getSession(dataModel.getExecutionDMContext().getSessionId()).getExecutor(), null) {
                        @Override
                        protected void handleCompleted() {
                            // syncExec hands the flag update to the SWT UI thread and waits for
                            // it, so property listeners run on the display thread.
                            Display.getDefault().syncExec(new Runnable() {
        
                                @Override
                                public void run() {
                                    
                                    mmuState.setRegisterChaged(true);
                                }
                                        
                            });
                        }
                        };
                    dataModel.setRegisterValue(r.getName(), updateValue, wrm);
                }
            }
        }
    }

}
