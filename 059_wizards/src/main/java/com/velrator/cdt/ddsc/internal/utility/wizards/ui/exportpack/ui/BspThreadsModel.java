package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist.DDSCUserPackExportData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The model for the threads tree viewer
 */
public class BspThreadsModel {
    
    /**
     * Copy of the list passed to init, so later changes to the caller's list do not alter what is
     * shown; null until init runs.
     */
    private List<SwpThread> threadsList;
    
    /**
     * Key whose selections the viewer shows and edits; null means no component is selected and
     * getThreads returns an empty list.
     */
    private String selectedComponentKey;
    /**
     * Maps a component key to the ids of its checked threads. Components with nothing checked may
     * have no entry at all, and callers treat a missing entry as an empty set.
     */
    private Map<String, Set<String>> mapComponentToSelectedThreadIds = new HashMap<>();
    
    /**
     * Initialise the model.
     * @param threads The list of threads to display.
     */
    public void init(List<SwpThread> threads){
        // The list is replaced, not appended to, so calling init again drops the earlier threads
        // but keeps all per-component selections.
        threadsList = new ArrayList<>();
        threadsList.addAll(threads);
    }
    
    /**
     * Restore the thread selections of each user selected component within the given export pack data.
     * @param exportPackData The export pack data to restore the selections from.
     */
    public void restoreThreadSelectionStates(DDSCUserPackExportData exportPackData){
        Set<String> listSelectedCompKeys = exportPackData.getSelectedComponentKeysUser();
        for(String compKey : listSelectedCompKeys){
            Set<String> selectedThreadIds = new HashSet<>();
            selectedThreadIds.addAll(exportPackData.getComponentsSelectedThreads(compKey));
            // Components with no saved threads get no entry, so an existing entry from an earlier
            // restore is kept rather than cleared.
            if(selectedThreadIds.size() > 0){
                this.mapComponentToSelectedThreadIds.put(compKey, selectedThreadIds);
            }
        }
    }
    
    /**
     * Set the currently selected component.<br>
     * This will control which state associations are used for the thread selections.
     * @param componentKey The component identifier.
     */
    public void setSelectedComponent(String componentKey){
        selectedComponentKey = componentKey;
    }
    
    /**
     * Return the currently selected component.
     * @return The currently selected component.
     * @see {@link #setSelectedComponent(String)}
     */
    public String getSelectedComponent(){
        return selectedComponentKey;
    }
    
    /**
     * Remove the given components threads if they exist.
     * @param componentKeys The list of components to remove the threads for.
     */
    public void removeComponents(List<String> componentKeys){
        for(String componentKey : componentKeys){
            removeComponent(componentKey);
        }
    }
    
    /**
     * Remove the given components threads if they exist.
     * @param componentKey The component to remove the threads for.
     */
    public void removeComponent(String componentKey){
        // Dropping the current key as well leaves the viewer with no component, which makes
        // getThreads return an empty list.
        if(mapComponentToSelectedThreadIds.containsKey(componentKey)){
            mapComponentToSelectedThreadIds.remove(componentKey);
        }
        if(selectedComponentKey != null && selectedComponentKey.equals(componentKey)){
            selectedComponentKey = null;
        }
    }
    
    /**
     * Update a components key which has been changed.
     * @param componentKeyOld The old component Key.
     * @param componentKeyNew The new component Key.
     */
    public void renameComponentKey(String componentKeyOld, String componentKeyNew){
        // Only moves existing selections; selectedComponentKey is not updated, so a renamed
        // current component stops finding its set until it is selected again. If the new key
        // already exists, its set is overwritten.
        if(mapComponentToSelectedThreadIds.containsKey(componentKeyOld)){
            Set<String> threadIds = mapComponentToSelectedThreadIds.get(componentKeyOld);
            mapComponentToSelectedThreadIds.put(componentKeyNew, threadIds);
            mapComponentToSelectedThreadIds.remove(componentKeyOld);
        }
    }
    
    /**
     * Return the threads to display.
     * @return The list of threads if a component is selected, else an empty list.
     */
    public List<SwpThread> getThreads(){
        if(selectedComponentKey != null){
            // Read-only view of the live list, so callers cannot add or remove threads through it.
            return Collections.unmodifiableList(threadsList);
        }
        return new ArrayList<>();
    }
    
    /**
     * Return the given threads selection state.
     * @param componentKey The component key.
     * @param threadId The thread Id.
     * @return True if the thread is selected (checked), else false.
     */
    public boolean getThreadSelectionState(String componentKey, String threadId){
        if(mapComponentToSelectedThreadIds.containsKey(componentKey)){
            Set<String> selectedThreadIds = mapComponentToSelectedThreadIds.get(componentKey);
            return selectedThreadIds.contains(threadId);
        }
        return false;
    }
    
    /**
     * The given component selected thread Ids.
     * @param componentKey The component key.
     * @return The thread ids of those threads selected otherwise an empty set.
     */
    public Set<String> getSelectedThreads(String componentKey){
        Set<String> selectedThreadIds;
        if(mapComponentToSelectedThreadIds.containsKey(componentKey)){
            // Returns the stored set itself, so changes made by the caller alter the model; the
            // empty set for an unknown key is a fresh one and is not stored.
            selectedThreadIds = mapComponentToSelectedThreadIds.get(componentKey);
        }
        else {
            selectedThreadIds = new HashSet<>();
        }
        return selectedThreadIds;
    }
    
    /**
     * Set the given thread selection state for threads for the current component selection.
     * @param threadId The threadId.
     * @param checked The checked/unchecked state.
     * @see {@link #setSelectedComponent(String)}
     */
    public void setThreadSelectionState(String threadId, boolean checked){
        // An empty key is treated like no selection and nothing is recorded.
        if(selectedComponentKey != null && !selectedComponentKey.isEmpty()){
            Set<String> selectedThreadIds = mapComponentToSelectedThreadIds.get(selectedComponentKey);
            // The set is created on first use, so unchecking with no entry still leaves an empty
            // set in the map.
            if(selectedThreadIds == null){
                selectedThreadIds = new HashSet<>();
                mapComponentToSelectedThreadIds.put(selectedComponentKey, selectedThreadIds);
            }
            if(checked){
                selectedThreadIds.add(threadId);
            }
            else {
                selectedThreadIds.remove(threadId);
            }
        }
    }
    
    /**
     * Toggle the thread selection state of the currently selected component.
     */
    public void toggleThreadSelections(){
        // Acts as select-all unless every listed thread is already checked, in which case all are
        // cleared. For example, with 3 threads and 2 checked, all 3 become checked.
        if(selectedComponentKey != null && threadsList != null && !threadsList.isEmpty()){
            boolean allSelected = false;
            if(mapComponentToSelectedThreadIds.containsKey(selectedComponentKey)){
                allSelected = true;
                Set<String> threadIds = mapComponentToSelectedThreadIds.get(selectedComponentKey);
                // check if they are all selected
                for(SwpThread thread : threadsList){
                    String id = thread.getId();
                    if(!threadIds.contains(id)){
                        allSelected = false;
                        break;
                    }
                }
            }
            for(SwpThread thread : threadsList){
                setThreadSelectionState(thread.getId(), !allSelected);
            }
        }
    }
    
}
