/*
 * Lists the condition sets of a ConditionsUIModel in a checkable viewer and reads each set's check
 * state from that model. The provider subscribes to the current input model's change notices,
 * unsubscribing from the previous model when the input is replaced, and answers every add, delete
 * or modify notice with a full viewer refresh.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ISimpleChangedListener;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;

import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider the Conditions tree/table.<br>
 * It loads the available Conditions and manages which of the Conditions are checked.
 */
public class ConditionsContentProvider implements IStructuredContentProvider, ICheckStateProvider, ISimpleChangedListener {
    
    private ConditionsUIModel model;
    private Viewer viewer;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getElements(Object inputElement) {
        if(inputElement instanceof ConditionsUIModel){
            ConditionsUIModel modelTemp = (ConditionsUIModel) inputElement;
            return modelTemp.getConditions().toArray();
        }
        return new Object[0];
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Dropping the listener from the old model keeps a replaced model from refreshing this
        // viewer.
        if(oldInput != null){
            ((ConditionsUIModel) oldInput).removeContentChangedListener(this);
        }
        if(newInput != null){
            this.model = (ConditionsUIModel) newInput;
            model.addContentChangedListener(this);
        }
        else {
            this.model = null;
        }
        // The viewer is stored after registering, and contentChanged ignores notices until both
        // the model and the viewer are set.
        this.viewer = viewer;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChecked(Object element) {
        if(model != null && element instanceof ConditionSet){
            ConditionSet condition = (ConditionSet) element;
            return model.getConditionSelectionState(condition);
        }
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isGrayed(Object element) {
        // no grayed selections supported
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void contentChanged(Object element1, Object element2, int flags) {
        if(model == null || viewer == null){
            return;
        }
        // A null first element is also accepted, so a change not tied to a single condition still
        // refreshes the list.
        if(element1 instanceof ConditionSet || element1 == null){
            // 0: inserted, 1: removed, 2: renamed
            switch(flags){
                case CONTENT_ADD:
                case CONTENT_DELETE:
                case CONTENT_MODIFY:
                    // A full refresh re-reads the elements from getConditions and the check marks
                    // through isChecked.
                    viewer.refresh();
                    break;
                default:
                    break;
            }
        }

    }
    
}
