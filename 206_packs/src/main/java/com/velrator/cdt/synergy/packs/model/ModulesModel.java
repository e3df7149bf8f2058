/*
 * Keeps an insertion-ordered map of module entries keyed by unique component key, merging modules
 * supplied by packs with selections loaded from XML, and subscribes itself to each entry's
 * selection and content-change events. After an add or a load, entries with no component version
 * are resolved: a matching versioned entry with the same non-versioned key takes over their
 * selection and the placeholder leaves the map. Content listeners then receive the changed
 * modules. Selection changes set the dirty flag and notify dirty listeners, while
 * dirtyUpdatesSuspended makes setDirty a no-op during bulk changes. Saving writes only selected
 * modules and clears the flag.
 */
package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleContentChanged;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleSelectionChanged;
import com.velrator.cdt.synergy.packs.model.interfaces.IModulesContentChanged;
import com.velrator.cdt.synergy.packs.persist.ModulePersist;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Manages a collection of Module selections represented by ModuleDetails objects.
 */
public class ModulesModel implements IModuleSelectionChanged, IModuleContentChanged
{
	/**
	 * LinkedHashMap keeps first-insertion order, so every list built from it follows that order; a
	 * put on an existing key replaces the value but keeps its position.
	 */
	private Map<String, ModuleDetails> modulesMap = new LinkedHashMap<String, ModuleDetails>();
	private HashSet<IModulesContentChanged> contentChangedlisteners = new HashSet<IModulesContentChanged>();
	private HashSet<ModuleModelModifiedListener> dirtyListeners = new HashSet<ModuleModelModifiedListener>();
	private boolean isDirty = false;
	/**
	 * While true, setDirty ignores both true and false, so bulk operations neither mark nor clear
	 * the model.
	 */
	private boolean dirtyUpdatesSuspended = false;
	
	/**
	 * May stay null; it is handed unchanged to the condition filter on every filtered query.
	 */
	private ConditionsEvaluator conditionsEvaluator = null;
	/**
	 * When null, getSelectedSSPVersion returns null and the SSP version filter lets every module
	 * through.
	 */
	private IConfigurationSettingsProvider settingsProvider = null;	
	
	/**
	 * Fired from notifyDirtyListeners, which this class calls only from selectionChanged.
	 */
	public interface ModuleModelModifiedListener extends EventListener
    {
        void modified();
    }	
		
	public void setConditionsEvaluator(ConditionsEvaluator conditionsEvaluator)
	{
	    this.conditionsEvaluator = conditionsEvaluator;		
	}
	
	public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider)
	{
		this.settingsProvider = settingsProvider;			
	}		
	
	/**
	 * Each incoming module replaces any entry with the same unique key and inherits that entry's
	 * selected and template flags when they were set; flags are only carried over as true, never
	 * cleared. Example: a stored selected "a" and an incoming unselected "a" leave the incoming
	 * object in the map, selected.
	 */
	public void addPackModules(List<ModuleDetails> modulesList)
	{
		// Dirty updates are off during the merge so copying flags from old entries does not count
		// as a user change.
		dirtyUpdatesSuspended = true;
		
        //add the components in the pack to the map of components
		for (ModuleDetails module : modulesList)
		{
    		ModuleDetails existingEntry = modulesMap.get(module.getUniqueComponentKey());
    		modulesMap.put(module.getUniqueComponentKey(), module);
    		if (existingEntry != null)
    		{
    			//restore settings from this entry in the inserted module
    			if (existingEntry.getSelected())
    			{
    				module.setSelected(true);
    			}
    			if (existingEntry.getTemplateComponent())
    			{
    				module.setTemplateComponent(true);
    			}
    		}
    		module.addSelectionListener(this);
    		module.addContentChangedListener(this);			
		}
	    
		// Re-enabled before placeholder resolution so replacements made there do mark the model
		// dirty.
		dirtyUpdatesSuspended = false;
        
        resolveVersionPlaceholders();
        
        List<IModuleDetails> iModulesList = ModuleUtils.convertModulesListToIModulesList(modulesList);
        
        // Listeners get the incoming list only, not placeholders that resolution removed from the
        // map.
        notifyContentChanged(iModulesList);
	}
    
    /**
     * Keys with no entry are skipped; listeners are notified once with the entries actually
     * removed, and not at all if none were found.
     */
    public void removeModules(List<String> removeModuleKeys)
    { 
        if (!removeModuleKeys.isEmpty())
        {
            List<IModuleDetails> removedComponents = new ArrayList<IModuleDetails>();
            
            for (String componentKey : removeModuleKeys)
            {
                IModuleDetails component = modulesMap.get(componentKey);
                
                if (component != null)
                {
                    removedComponents.add(component);
                    modulesMap.remove(componentKey);
                }
            }
            
            if (!removedComponents.isEmpty())
            {
                notifyContentChanged(removedComponents);
            }
        }    
    }
    
    public void addContentChangedListener(IModulesContentChanged listener)
    {
        contentChangedlisteners.add(listener);
    }
        
    public void removeContentChangedListener(IModulesContentChanged listener)
    {
        contentChangedlisteners.remove(listener);
    }
        	    
	/**
	 * Listeners sit in a HashSet, so the order in which they are called is unspecified.
	 */
	private void notifyContentChanged(List<IModuleDetails> changedModules)
	{
		for (IModulesContentChanged listener : contentChangedlisteners)
		{
			listener.contentChanged(changedModules);
		}
	}
	
	/**
	 * Returns a fresh list, so changing it does not touch the map, but the module objects are
	 * shared with the model.
	 */
	public List<IModuleDetails> getAllModules()
	{
		List<IModuleDetails> modules = new ArrayList<IModuleDetails>();
		
		for (IModuleDetails module : modulesMap.values())
		{
			modules.add(module);
		}
		
		return modules;
	}
	
	public List<IModuleDetails> getSelectedModules()
	{
		List<IModuleDetails> selecteModules = new ArrayList<IModuleDetails>();
		
		for (IModuleDetails module : modulesMap.values())
		{
			if (module.getSelected())
			{				
				selecteModules.add(module);
			}
		}
		
		return selecteModules;
	}
	
	/**
	 * A module is kept when every enabled filter accepts it; with both flags false all modules are
	 * returned. The evaluator and SSP version are read anew on each call.
	 */
	public List<IModuleDetails> getFilteredModules(boolean applyConditionsFilter, boolean applySSPVersionFilter)
	{
	    List<IModuleDetails> filteredInModules = new ArrayList<IModuleDetails>();
	    
	    for (IModuleDetails module : modulesMap.values())
	    {
    	    if ( (!applyConditionsFilter || ModulesConditionFilter.isFilteredIn(module, getConditionsEvaluator())) &&
    	         (!applySSPVersionFilter || ModulesSPPVersionFilter.isFilteredIn(module, getSelectedSSPVersion())) )
    	    {
    	        filteredInModules.add(module);
    	    }
	    }	    
	    
	    return filteredInModules;	    
	}
	
    /**
     * Same as the two-flag overload, plus placeholder entries are dropped when
     * includePlaceholderModules is false.
     */
    public List<IModuleDetails> getFilteredModules(boolean applyConditionsFilter, boolean applySSPVersionFilter,
            boolean includePlaceholderModules)
    {
        List<IModuleDetails> filteredInModules = new ArrayList<IModuleDetails>();
        
        for (IModuleDetails module : modulesMap.values())
        {
            if ( (!applyConditionsFilter || ModulesConditionFilter.isFilteredIn(module, getConditionsEvaluator())) &&
                    (!applySSPVersionFilter || ModulesSPPVersionFilter.isFilteredIn(module, getSelectedSSPVersion())) &&
                    (includePlaceholderModules || !module.getPlaceholder()) )
            {
                filteredInModules.add(module);
            }
        }        
        
        return filteredInModules;       
    }
	
	/**
	 * Third-party here means the parent pack name is not recognised by PackUtils.isSynergyPack.
	 */
	public List<IModuleDetails> getThirdPartyModules()
	{
	    List<IModuleDetails> filteredInModules = new ArrayList<IModuleDetails>();
	    
	    for (IModuleDetails module : modulesMap.values())
	    {
    	    if (!PackUtils.isSynergyPack(module.getParentPackName()))
    	    {
    	        filteredInModules.add(module);
    	    }
	    }	    
	    
	    return filteredInModules;	    
	}
		
	/**
	 * Pack names match case-insensitively; a name listed twice in any casing adds the same module
	 * twice. An empty name list gives an empty result.
	 */
	public List<IModuleDetails> getModulesByPack(List<String> packShortNames)
	{
	    List<IModuleDetails> packModules = new ArrayList<IModuleDetails>();
	    
	    if (!packShortNames.isEmpty())
	    {
            for (IModuleDetails module : modulesMap.values())
            {
                for (String packShortName : packShortNames)
                {
                    if (module.getParentPackName().equalsIgnoreCase(packShortName))
                    {
                        packModules.add(module);
                    }
                }
            }	        
	    }
	    
	    return packModules;	    
	}
			
	//remove deselected components where the pack owning the component is unavailable
	public void removeDeselectedComponentsWherePackUnavailable()
	{
	    List<IModuleDetails> removedComponents = new ArrayList<IModuleDetails>();	    
	    
	    Iterator<Map.Entry<String, ModuleDetails>> iterator = modulesMap.entrySet().iterator();
	    
	    while (iterator.hasNext())
	    {
            // The lookup by key returns the same object as the entry's value.
            IModuleDetails component = modulesMap.get(iterator.next().getKey());	        
	        
            if ( (!component.getSelected()) && 
                 (!component.getParentPackAvailable()) )
            {
                // Removal goes through the iterator because removing from the map directly while
                // iterating would throw ConcurrentModificationException.
                iterator.remove();
                removedComponents.add(component);                
            }
	    }
        
        if (!removedComponents.isEmpty())
        {
            notifyContentChanged(removedComponents);
        }	    
	}
	
	/**
	 * Returns null for an unknown key.
	 */
	public IModuleDetails findModule(String unqiueComponentKey)
	{
		if (modulesMap.containsKey(unqiueComponentKey))
		{
			return modulesMap.get(unqiueComponentKey);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Keys not in the map are ignored without error.
	 */
	public void selectComponents(List<String> uniqueComponentKeys)
	{	
		for (String key : uniqueComponentKeys)
		{
			setSelected(key, true);
		}
	}
	
	public void setSelected(String uniqueComponentKey, boolean selected)
	{
		IModuleDetails details = findModule(uniqueComponentKey);
		
		if (details != null)
		{
			details.setSelected(selected);
		}
	}	
	
	/**
	 * Only selected modules are written; the dirty flag is cleared unless dirty updates are
	 * suspended.
	 */
	public void saveToXML(Document document)
	{
		ModulePersist.save(document, getSelectedModules());	
		setDirty(false);
	}
	
	/**
	 * Each loaded selection either marks the stored entry selected with its pack available and
	 * copies its template flag, or, if the key is new, is inserted as a selected placeholder whose
	 * parent pack is unavailable.
	 */
	public void loadFromXML(Document document)
	{
		dirtyUpdatesSuspended = true;
		
		List<ModuleDetails> loadedModuleSelections = ModulePersist.load(document);
		List<IModuleDetails> iModulesList;
		// An empty load only resumes dirty updates; no listener is notified.
		if (!loadedModuleSelections.isEmpty())
		{
			for (ModuleDetails moduleSelection : loadedModuleSelections)
			{
				if (modulesMap.containsKey(moduleSelection.getUniqueComponentKey()))
				{
					modulesMap.get( moduleSelection.getUniqueComponentKey()).setSelected(true);
					modulesMap.get( moduleSelection.getUniqueComponentKey()).setParentPackAvailable(true);
					modulesMap.get( moduleSelection.getUniqueComponentKey()).setTemplateComponent(moduleSelection.getTemplateComponent());			
				}
				else
				{
					modulesMap.put( moduleSelection.getUniqueComponentKey(), moduleSelection);
					moduleSelection.setSelected(true);
					moduleSelection.setParentPackAvailable(false);
					moduleSelection.setPlaceholder(true);
					moduleSelection.addSelectionListener(this);
				}
				
	    		// In the existing-key case this subscribes the loaded object, which is not the one
	    		// kept in the map.
	    		moduleSelection.addSelectionListener(this);
	    		moduleSelection.addContentChangedListener(this);				
			}
			
			dirtyUpdatesSuspended = false;
			
			resolveVersionPlaceholders();
			// The list passed to listeners holds the loaded objects, so for keys already present
			// it carries the parsed copies rather than the stored entries.
			iModulesList = ModuleUtils.convertModulesListToIModulesList(loadedModuleSelections);
	        
	        notifyContentChanged(iModulesList);
		}
		else
		{
			dirtyUpdatesSuspended = false;
		}
	}
	
	/**
	 * Sends every module to content listeners so they can re-evaluate conditions over the whole
	 * set.
	 */
	public void notifyConditionsListChanged()
	{
		List<ModuleDetails> listAllModules = new ArrayList<ModuleDetails>(modulesMap.values());

		List<IModuleDetails> iModulesList = ModuleUtils.convertModulesListToIModulesList(listAllModules);
		
        notifyContentChanged(iModulesList);		
	}
	
	/**
	 * Placeholders are entries whose component version is null. A first pass looks among modules
	 * passing both condition and SSP filters for an exact SSP match, then a compatible one; a
	 * second pass looks among all entries for an exact match, then the latest version. A found
	 * module inherits the placeholder's selection and the placeholder is removed from the map.
	 */
	private void resolveVersionPlaceholders()
	{
		List<ModuleDetails> placeholderModules = new ArrayList<ModuleDetails>();
		
		//gather list of placeholder modules
		for (Map.Entry<String,ModuleDetails> existingModuleEntry : modulesMap.entrySet())
		{
			ModuleDetails module = existingModuleEntry.getValue();		
			if (module.getComponentVersion() == null)
			{
				placeholderModules.add(module);
			}
		}
		
		List<ModuleDetails> placeholderModulesRemaining = new ArrayList<ModuleDetails>();
		placeholderModulesRemaining.addAll(placeholderModules);
		
		SynergyVersion synergyVersionSSP = SynergyVersion.getValidatedVersion(getSelectedSSPVersion());

		//first pass, filter by SSP Version		
		if (!placeholderModules.isEmpty())
		{
		    List<IModuleDetails> filteredModules = getFilteredModules(true, true);
		    
		    // Grouped once before the loop, so removals made in the loop do not change the
		    // candidates.
		    Map<String, List<IModuleDetails>> mapGroupedFilteredModules = 
		            ModuleUtils.convertModulesListToUnkeyedModulesMap(filteredModules);
		    
    		for (ModuleDetails placeholderModule : placeholderModules)
    		{
    			String nvKey = placeholderModule.getNonVersionedComponentKey();			
    			
    			if (mapGroupedFilteredModules.containsKey(placeholderModule.getNonVersionedComponentKey()))
    			{
    				List<IModuleDetails> listMatchingNames = mapGroupedFilteredModules.get(nvKey);
    				
    				IModuleDetails nearestModuleVersion = 
    				        ModuleUtils.getMatchingIModuleVersion(listMatchingNames, nvKey, synergyVersionSSP);
    				if (nearestModuleVersion == null)
    				{
    				    nearestModuleVersion = 
    				            ModuleUtils.getCompatibleIModuleVersion(listMatchingNames, nvKey, synergyVersionSSP);
    				}
    				
    				if (nearestModuleVersion != null)
    				{
    					modulesMap.remove(placeholderModule.getUniqueComponentKey());
    					
    					if (placeholderModule.getSelected()) //copy selection if selected
    					{
    					    nearestModuleVersion.setSelected(true);
    					}
    					
    					// Taken off the remaining list so the second pass does not try it again.
    					placeholderModulesRemaining.remove(placeholderModule);
    					
    					setDirty(true);
    				}
    			}
    		}
		}
		
		//second pass, ignore SSP Version		
		if (!placeholderModulesRemaining.isEmpty())
		{
		    // Built from the live map after first-pass removals, without condition or SSP
		    // filtering.
		    Map<String, List<ModuleDetails>> mapGroupedModules = 
		    		ModuleUtils.convertKeyedModulesMapToUnkeyedModulesMap(modulesMap);
		        		    
    		for (ModuleDetails placeholderModule : placeholderModulesRemaining)
    		{
    			String nvKey = placeholderModule.getNonVersionedComponentKey();			
    			
    			if (mapGroupedModules.containsKey(placeholderModule.getNonVersionedComponentKey()))
    			{
    				List<ModuleDetails> listMatchingNames = mapGroupedModules.get(nvKey);
    				    				
    				IModuleDetails nearestModuleVersion = 
    				        ModuleUtils.getMatchingModuleVersion(listMatchingNames, nvKey, synergyVersionSSP);
    				
    				if (nearestModuleVersion == null)
    				{
    					// Falls back to the newest version of that key regardless of SSP version.
    					nearestModuleVersion = ModuleUtils.getLatestModuleVersion(listMatchingNames, nvKey); 					
    				}
    				
    				if (nearestModuleVersion != null)
    				{
    					modulesMap.remove(placeholderModule.getUniqueComponentKey());
    					
    					if (placeholderModule.getSelected()) //copy selection if selected
    					{
    					    nearestModuleVersion.setSelected(true);
    					}
    					
    					setDirty(true);
    				}
    			}
    		}
		}
	}
	
	public boolean getDirty()
	{
		return isDirty;
	}
	
	public void setDirty(boolean dirty)
	{
		if (!dirtyUpdatesSuspended)
		{
			isDirty = dirty;
		}
	}
	
	/**
	 * Marks the model dirty, subject to suspension, but notifies dirty listeners even while
	 * updates are suspended.
	 */
	@Override
	public void selectionChanged()
	{
		setDirty(true);
        notifyDirtyListeners();
	}

	/**
	 * When an entry's key changes, it is rekeyed; remove then put moves it to the end of iteration
	 * order and overwrites any entry already stored under the new key. An unknown previous key
	 * does nothing.
	 */
	@Override
	public void componentContentChanged(String uniqueComponentKey, String uniqueComponentKeyPrevious)
	{
		if (!uniqueComponentKey.equals(uniqueComponentKeyPrevious))
		{
			if (modulesMap.containsKey(uniqueComponentKeyPrevious))
			{
				ModuleDetails module = modulesMap.remove(uniqueComponentKeyPrevious);
				
				modulesMap.put(uniqueComponentKey, module);
			}
		}
	}
	
    public void addDirtyListener(ModuleModelModifiedListener listener)
    {
        dirtyListeners.add(listener);
    }
    
    public void removeDirtyListener(ModuleModelModifiedListener listener)
    {
        dirtyListeners.remove(listener);
    }
    
    protected void notifyDirtyListeners()
    {
        for (ModuleModelModifiedListener listener : dirtyListeners)
        {
            listener.modified();
        }
    }
    
    protected String getSelectedSSPVersion()
    {
        String selectedSSPVersion = null;
        
        if (settingsProvider != null)
        {
            // The SSP version comes from the "#SSPVersion#" setting of the provider.
            selectedSSPVersion = settingsProvider.getSettingString("#SSPVersion#");
        }
        
        return selectedSSPVersion;
    }	
    
    protected ConditionsEvaluator getConditionsEvaluator()
    {
        return conditionsEvaluator;
    }
    
    /**
     * Returns the live map, so changes made through it skip listener notification and dirty
     * tracking.
     */
    protected Map<String, ModuleDetails> getModulesMap()
    {
    	return modulesMap;
    }
}
