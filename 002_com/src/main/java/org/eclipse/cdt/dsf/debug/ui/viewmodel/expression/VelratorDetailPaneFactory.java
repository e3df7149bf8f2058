package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.debug.ui.IDetailPane;
import org.eclipse.debug.ui.IDetailPaneFactory;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Detail pane factory offering the {@link VelratorDetailPane} for real-time
 * variable expressions.
 */
public class VelratorDetailPaneFactory implements IDetailPaneFactory {

    public VelratorDetailPaneFactory() {
    }

    @Override
    public IDetailPane createDetailPane(String id) {
   		// The id is ignored; this factory only offers the one pane type.
   		return new VelratorDetailPane();
    }

    /**
	 * Returns the set of number format detail viewers that can be used to view
	 * the selected variable.
	 * 
	 * @param selection
	 *            The selection
	 * @return the set of detail pane types.
	 */
    @Override
    public Set getDetailPaneTypes(IStructuredSelection selection) {
	// Empty unless the first selected element is a real-time variable context; other selections
	// get no Velrator pane.
	Set<String> possibleIDs = new HashSet<String>(1);
	// Only the first element is checked, even when several are selected.
	Object selectedElement = selection.getFirstElement();
	if (selectedElement instanceof RTGdbVariableVMNode.RTGdbVariableExpressionVMC) {
		possibleIDs.add(VelratorDetailPane.ID);
    }
	return possibleIDs;
    }

    /**
     * Returns the default detail pane type for the selected variable.
	 * 
     * @param selection
	            The selection
     * @return The default detail pane type or <code>null</code>
     */
    @Override
    public String getDefaultDetailPane(IStructuredSelection selection) {
   		Object selectedElement = selection.getFirstElement();
		if (selectedElement instanceof RTGdbVariableVMNode.RTGdbVariableExpressionVMC) {
				return VelratorDetailPane.ID;
		}
    	// Returning null leaves the choice of default pane to other factories.
    	return null;
    }


    /**
     * Returns the detail pane name registered for given pane type id
	 * or <code>null</code>.
     * @param id The detail pane type id.
     * @return The detail pane name or <code>null</code>
     */
    @Override
    public String getDetailPaneName(String id) {
    	if (VelratorDetailPane.ID.equals(id)) 
			return VelratorDetailPane.DETAIL_PANE_NAME;

    	return null;
    }

    
    /**
     * Returns the detail pane description registered for given pane type id
     * or <code>null</code>
     * @param id The detail pane type id.
     * @return The detail pane description or <code>null</code>
     */
    @Override
    public String getDetailPaneDescription(String id) {
    	if (VelratorDetailPane.ID.equals(id)) 
			return VelratorDetailPane.DETAIL_PANE_DESCRIPTION;

    	return null;
    }

}
