/*
 * Feeds a checkable viewer from a BspThreadsModel: the elements are the model's threads, which
 * getThreads returns only while a component is selected, and each thread's check mark is read from
 * the model's set of selected thread ids for that component. The model must first be set as the
 * viewer input, because isChecked uses the model captured in inputChanged.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;

import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The content provider for the threads tree viewer.<br>
 * It loads the available threads and manages which of the threads are checked.
 */
public class BspThreadsContentProvider implements IStructuredContentProvider, ICheckStateProvider {
    
    /**
     * Captured from the viewer input in inputChanged; it is null before any input is set or after
     * the input is cleared, and then every element reads as unchecked.
     */
    private BspThreadsModel model;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] getElements(Object inputElement) {
        if(inputElement instanceof BspThreadsModel){
            BspThreadsModel modelTemp = (BspThreadsModel) inputElement;
            return modelTemp.getThreads().toArray();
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
        if(newInput != null){
            this.model = (BspThreadsModel) newInput;
        }
        else {
            this.model = null;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isChecked(Object element) {
        if(model != null && element instanceof SwpThread){
            SwpThread thread = (SwpThread) element;
            String selectedComponentKey = model.getSelectedComponent();
            if(selectedComponentKey != null && !selectedComponentKey.isEmpty()){
                // Looks the thread id up in the set stored for the selected component key; a
                // component with no stored set yields false, so all of its threads show unchecked.
                return model.getThreadSelectionState(selectedComponentKey, thread.getId());
            }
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
    
}
