package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ISimpleChangedListener;

import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the conditions table.
 */
public class ConditionsContentProvider implements IStructuredContentProvider, ICheckStateProvider, ISimpleChangedListener {
    private ConditionsUIModel model;
    private Viewer viewer;

    /**
     * If element is an instance of the ConditionsUIModel then returns the array of conditions inside, otherwise returns the empty
     * array.
     */
    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof ConditionsUIModel) {
            ConditionsUIModel modelTemp = (ConditionsUIModel) inputElement;
            return modelTemp.getConditions().toArray();
        }
        return new Object[] {};
    }

    @Override
    public void dispose() {
        // NA
    }

    /**
     * Called when the input (model) instance changes. Registers listener for data changes in the model.
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Unregistering keeps the old model from refreshing this viewer once it is no longer the
        // input.
        if (oldInput != null)
            ((ConditionsUIModel) oldInput).removeContentChangedListener(this);

        if (newInput != null) {
            // Save the model instance
            model = (ConditionsUIModel) newInput;
            model.addContentChangedListener(this);
        } else {
            // With no model, isChecked reports unchecked and contentChanged does nothing until new
            // input arrives.
            model = null;
        }

        // Keeps reference to the viewer (table, for example)
        this.viewer = viewer;
    }

    /**
     * Returns 'true' if the condition is selected and 'false' otherwise.
     */
    @Override
    public boolean isChecked(Object element) {
        // Check if the passed object is an instance of ConditionSet
        if (model != null && element instanceof ConditionSet) {
            ConditionSet condition = (ConditionSet) element;

            // The checked state comes from the model on every refresh, so the table always mirrors
            // the model's selection.
            return model.getConditionSelectionState(condition);
        }
        return false;
    }

    @Override
    public boolean isGrayed(Object element) {
        // The 'grayed' checkbox feature is not supported
        return false;
    }

    /**
     * Called when the model data change.
     */
    @Override
    public void contentChanged(Object element1, Object element2, int flags) {
        // Check if there is anything to refresh
        if (model == null || viewer == null) {
            // Events arriving before input is set or after it is cleared are dropped. Otherwise
            // only flags 0, 1 and 2 for a ConditionSet or null element trigger a full refresh.
            return;
        }

        // Refresh everything
        if ((element1 instanceof ConditionSet || element1 == null) && (flags == 0
                || flags == 1 || flags == 2)) {
            // Update the viewer
            viewer.refresh();
        }
    }
}
