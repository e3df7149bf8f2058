package com.velrator.cdt.debug.perfanalysis.action;

import com.velrator.cdt.debug.perfanalysis.PerfAnalysisMessages;
import com.velrator.cdt.debug.perfanalysis.controller.PerfAnalysisController;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisSessionModel.TimeUnit;
import com.velrator.cdt.debug.perfanalysis.model.PerfAnalysisViewModel;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * This class creates the select time unit action in the drop down of view menu
 *
 */
public class SelectTimeUnitAction extends Action implements IMenuCreator
{
    /**
     * Created lazily in getMenu and replaced each time the drop-down is built.
     */
    private Menu timeUnitMenu;
    /**
     * One listener shared by all menu items, so dispose can remove it from each.
     */
    private SelectionListener selectTimeUnitListener;
    private PerfAnalysisViewModel viewModel;
    
    /**
     * Constructor of SelectTimeUnitAction
     */
    public SelectTimeUnitAction (PerfAnalysisViewModel viewModel)
    {
        // Set the text
        this.setText(PerfAnalysisMessages.PerfAnalysisView_TimerDetailsDlg_UnitTime);
	// Registering itself as menu creator makes the action show as a drop-down rather than a push
	// button.
	setMenuCreator(this);
	
	this.viewModel = viewModel;
	
	// Stays null until the drop-down is first opened; dispose and setSelection both check for
	// this.
	this.timeUnitMenu = null;
	
	// Add a new selection listener
	this.selectTimeUnitListener = new SelectionListener()
	{
	    // Change the selected timer unit when a time unit menu item is selected
	    public void widgetSelected(SelectionEvent e)
	    {
	        // Get the selection time unit
	        TimeUnit timeUnit = TimeUnit.getTimeUnit(((MenuItem) e.widget).getText());
	        
		// Set the time unit
		PerfAnalysisController.getInstance().setTimeUnit(timeUnit, viewModel);
		// The unit is recovered from the item's label, so TimeUnit.getTimeUnit must accept exactly
		// the text set from getText() below.
		return;
	        
	    }

	    public void widgetDefaultSelected(SelectionEvent e)
	    {
	        return;
	    }
	};
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
     */
    public Menu getMenu(Menu parent)
    {
	// Dispose of the menu built for the previous opening, if any
	if (this.timeUnitMenu != null && !this.timeUnitMenu.isDisposed())
	{
	    this.timeUnitMenu.dispose();
	}

	// Create the time unit menu
	this.timeUnitMenu = new Menu(parent);

	// Create a menu item for each time unit
	MenuItem unit;

	// One radio item per enum constant in declaration order; the one matching the view model's
	// current unit is checked.
	for (TimeUnit timeUnit : TimeUnit.values())
	{
	    // Create the menu item
	    unit = new MenuItem(this.timeUnitMenu, SWT.RADIO);

	    // Add a listener
	    unit.addSelectionListener(this.selectTimeUnitListener);

	    // Set the text
	    unit.setText(timeUnit.getText());

	    // Set the display state
	    unit.setSelection(timeUnit.equals(PerfAnalysisController.getInstance().getTimeUnit(viewModel)));
	}
	return this.timeUnitMenu;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
     */
    public Menu getMenu(Control parent)
    {
        // This action is only used in menus, never as a toolbar control drop-down.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.action.IMenuCreator#dispose()
     */
    public void dispose()
    {
	// If a menu was created
        if(this.timeUnitMenu != null)
        {
            // For each sub-menu 
            for(MenuItem item : this.timeUnitMenu.getItems())
            {

                // Remove the select listener
                item.removeSelectionListener(this.selectTimeUnitListener);
            }

            // Dispose of the menu
            this.timeUnitMenu.dispose();
            return;
        }
    }
    
    /**
     * Keeps the radio check in step when the unit changes from elsewhere; does nothing if the menu
     * has not been built.
     */
    public void setSelection(TimeUnit selectedUnit)
    {
	if(this.timeUnitMenu != null)
	{
    	    // Get string for time unit
    	    String timeUnitText = selectedUnit.getText();
    	    
            for(MenuItem item : this.timeUnitMenu.getItems())
            {
               // Matching is by label text, so two units with the same text would both show as
               // checked.
               item.setSelection(item.getText().equals(timeUnitText));
            }
            return;
	}
        
    }
}
