package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Supplies the enablement variables for the module stack's commands and menus. Each setter
 * notifies the workbench so that enabledWhen expressions are re-evaluated.
 */
public class SwpModuleStackSourceProvider extends AbstractSourceProvider {

	// Represent state variables that can be used within the expression
	public static final String COPY_ENABLED_VAR = "com.velrator.cdt.ddsc.threads.configurator.ModuleStackCopyEnabledVariable"; 
	public static final String PASTE_ENABLED_VAR = "com.velrator.cdt.ddsc.threads.configurator.ModuleStackPasteEnabledVariable";
	public static final String NSC_ENABLED_VAR = "com.velrator.cdt.ddsc.threads.configurator.ModuleStackNscEnabledVariable"; 
	public static final String IMPORT_ENABLED_VAR = "com.velrator.cdt.ddsc.threads.configurator.ModuleStackImportEnabledVariable"; 
	public static final String VISIT_URL_ENABLED_VAR = "com.velrator.cdt.ddsc.threads.configurator.ModuleVisitUrlEnabledVariable"; 

	// Represent the enabled states in memory
	private Boolean fCopyEnabled = false;
	/**
	 * Every command starts out disabled until a setter is called.
	 */
	private Boolean fPasteEnabled = false;
	private Boolean fNscEnabled = false;
	private Boolean fImportEnabled = false;
	private Boolean fVisitUrlEnabled = false;

	@Override
	public void dispose() {
		// Nothing to dispose
	}

	@Override
	public Map<String, Object> getCurrentState() {
		Map<String, Object> state = new HashMap<String, Object>();
		state.put(COPY_ENABLED_VAR, fCopyEnabled);
		state.put(PASTE_ENABLED_VAR, fPasteEnabled);
		state.put(NSC_ENABLED_VAR, fNscEnabled);	
		state.put(IMPORT_ENABLED_VAR, fImportEnabled);
		state.put(VISIT_URL_ENABLED_VAR, fVisitUrlEnabled);
		return state;
	}

	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { COPY_ENABLED_VAR, PASTE_ENABLED_VAR, NSC_ENABLED_VAR, IMPORT_ENABLED_VAR, VISIT_URL_ENABLED_VAR };
	}

	// Sets whether the copy function is currently enabled
	public void setCopyEnabled(boolean enabled) {
		fCopyEnabled = enabled;
		// The event fires even if the value has not changed.
		fireSourceChanged(ISources.WORKBENCH, COPY_ENABLED_VAR, fCopyEnabled);
	}

	// Sets whether the paste function is currently enabled
	public void setPasteEnabled(boolean enabled) {
		fPasteEnabled = enabled;
		fireSourceChanged(ISources.WORKBENCH, PASTE_ENABLED_VAR, fPasteEnabled);
	}
	
	// Sets whether the NSC function is currently enabled
	public void setNscEnabled(boolean enabled) {
		fNscEnabled = enabled;
		fireSourceChanged(ISources.WORKBENCH, NSC_ENABLED_VAR, fNscEnabled);
	}
	
	// Sets whether import is currently enabled
	public void setImportEnabled(boolean enabled) {
		fImportEnabled = enabled;
		fireSourceChanged(ISources.WORKBENCH, IMPORT_ENABLED_VAR, fImportEnabled);
	}
	
	// Sets whether visit URL is currently enabled
	public void setVisitUrlEnabled(boolean enabled) {
		fVisitUrlEnabled = enabled;
		fireSourceChanged(ISources.WORKBENCH, VISIT_URL_ENABLED_VAR, fVisitUrlEnabled);
	}

}
