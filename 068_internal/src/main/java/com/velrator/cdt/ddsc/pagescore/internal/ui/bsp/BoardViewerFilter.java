package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.IDeviceFilterPredicate;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.pagescore.filters.BspBoardFilterPredicate;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import projgen.CpuType;

/**
 * Filter to check for boards that may not be supported.
 *
 */
public class BoardViewerFilter extends ViewerFilter 
{
	private final BspBoardFilterPredicate filterPredicate;
    
	/**
	 * Constructor
	 * @param supportedCPUFamilies
	 * @param predicateSuppliers 
	 */
	public BoardViewerFilter(List<CpuType> supportedCPUFamilies, List<Supplier<IDeviceFilterPredicate>> predicateSuppliers)
	{
		// The predicate is built once and reused for each element.
		filterPredicate = new BspBoardFilterPredicate(supportedCPUFamilies, predicateSuppliers);
	}		

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) 
	{
		BspBoard board = null;
		
	    if (element instanceof BoardPropertySource) {
	    	// The board is taken from the wrapper's container, so rows built by the content
	    	// provider go through the same test.
	    	board = (BspBoard) ((BoardPropertySource)element).getContainer();
	    }
	    else if (element instanceof BspBoard) {
	    	board = (BspBoard) element;
	    }
	    
	    // Other element types are always shown; only boards are checked against the CPU families
	    // and predicates.
	    if (board != null) 
	    {
	    	//Return whether the filter test returns true/false        
	        return filterPredicate.test(board);
	    }
	    // Include any other element types we don't know about - just in case.
        return true;
	}
}
