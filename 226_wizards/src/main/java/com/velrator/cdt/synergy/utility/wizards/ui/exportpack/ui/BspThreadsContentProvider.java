package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;

import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the BspThreadsTableView object.
 */
public class BspThreadsContentProvider implements IStructuredContentProvider, ICheckStateProvider {
    private BspThreadsModel model;

    /**
     * Returns the threads which configurations are being exported (if element is the instance of the BspThreadsModel),
     * otherwise returns the empty array.
     */
    @Override
    public Object[] getElements(Object inputElement) {
        // Any other input, including null, yields an empty table rather than an error.
        if (inputElement instanceof BspThreadsModel) {
            BspThreadsModel modelTemp = (BspThreadsModel) inputElement;
            // The model lists no threads until a component is selected, so the table stays empty
            // before that.
            return modelTemp.getThreads().toArray();
        }
        return new Object[] {};
    }

    @Override
    public void dispose() {
        // NA
    }

    /**
     * Stores the model instance when new input is set.
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        if (newInput != null) {
            // Non-null input must be a BspThreadsModel or the cast throws ClassCastException.
            model = (BspThreadsModel) newInput;
        } else {
            model = null;
        }
    }

    /**
     * Returns 'true' if the thread is selected for the current component and 'false' otherwise.
     */
    @Override
    public boolean isChecked(Object element) {
        // Check if the passed object is an instance of SwpThread and get the component key
        if (model != null && element instanceof SwpThread) {
            SwpThread thread = (SwpThread) element;

            String selectedComponentKey = model.getSelectedComponent();
            // With no component selected, or an empty key, every thread shows unchecked.
            if (selectedComponentKey != null && !selectedComponentKey.isEmpty()) {
                // Return saved state for thread in component
                return model.getThreadSelectionState(selectedComponentKey, thread.getId());
            }
        }
        return false;
    }

    @Override
    public boolean isGrayed(Object element) {
        // The 'grayed' checkbox feature is not supported
        return false;
    }
}
