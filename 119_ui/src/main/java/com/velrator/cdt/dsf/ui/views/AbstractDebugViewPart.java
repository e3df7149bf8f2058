package com.velrator.cdt.dsf.ui.views;

import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.part.ViewPart;

/**
 * Base view that calls updateDebugContext on creation and whenever this part's debug context is
 * activated.
 */
public abstract class AbstractDebugViewPart extends ViewPart {

	protected IDebugContextListener fDebugContextListener;	
	
	AbstractDebugViewPart() {
	}
	
	/**
	 * Update the debug context.
	 */
	protected abstract void updateDebugContext();
	
	final protected void removeDebugContectListener() {
		// Removes the listener that setSite registered, so it must run before the site goes away.
		DebugUITools.removePartDebugContextListener(getSite(), fDebugContextListener);
	}
		
	@Override
	public void dispose() {
		removeDebugContectListener();
		super.dispose();
	}

	@Override
	public void createPartControl(Composite parent) {
		updateDebugContext();
	}
	
	/**
	 * The listener is registered here instead of in createPartControl, so it exists as soon as the
	 * part has a site.
	 */
	@Override
	protected void setSite(IWorkbenchPartSite site) {
		// Call the base
		super.setSite(site);
		
		// Create the listener for the debug context
        fDebugContextListener = event -> {
        	// Only ACTIVATED events trigger a refresh; state change events are ignored.
        	if ( (event.getFlags() & DebugContextEvent.ACTIVATED) != 0) {
        		updateDebugContext();
        	}
        };
        
        // And add it
		DebugUITools.addPartDebugContextListener(site, fDebugContextListener);
	}
}
