package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.configurator.model.threads.SwpThread;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Model for the BspThreadsTableView object. Manages all the data being displayed in the objects table, etc.
 */
public class BspThreadsModel {
    private List<SwpThread> threadsList;

    // Currently selected component key
    private String selectedComponentKey;

    // Maps component instance key to the list of the selected threads
    private Map<String, Set<String>> mapComponentToSelectedThreadIds = new HashMap<String, Set<String>>();

    /**
     * Creates the list of threads from all the project threads.
     */
    public void init(List<SwpThread> threads) {
        // Copies the references into a new list, so later adds or removes on the caller's list do
        // not change the table.
        threadsList = new ArrayList<SwpThread>();
        threadsList.addAll(threads);
    }

    /**
     * Restores thread selections from the given export data.
     */
    public void restoreThreadSelectionStates(SynergyUserPackExportData data) {
        for (String componentKey : data.getSelectedComponentKeysUser()) {
            Set<String> selectedThreadIds = new HashSet<String>();
            selectedThreadIds.addAll(data.getComponentsSelectedThreads(componentKey));

            // Components with no selected threads get no entry, so a missing key and an empty set
            // both read as nothing selected.
            if (selectedThreadIds.size() > 0) {
                // Save this selection state
                mapComponentToSelectedThreadIds.put(componentKey, selectedThreadIds);
            }
        }
    }

    /**
     * Stores the currently selected component key.
     */
    public void setSelectedComponent(String componentKey) {
        this.selectedComponentKey = componentKey;
    }

    /**
     * Returns currently selected component.
     */
    public String getSelectedComponent() {
        return selectedComponentKey;
    }

    /**
     * Removes all threads selected for a given list of component keys.
     */
    public void removeComponents(List<String> componentKeys) {
        for (String componentKey : componentKeys) {
            removeComponent(componentKey);
        }
    }

    /**
     * Removes thread selections for the given component key.
     */
    public void removeComponent(String componentKey) {
        if (mapComponentToSelectedThreadIds.containsKey(componentKey)) {
            mapComponentToSelectedThreadIds.remove(componentKey);
        }

        // Invalidate the selected component key
        if (selectedComponentKey != null && selectedComponentKey.equals(componentKey)) {
            selectedComponentKey = null;
        }
    }

    /**
     * Renames the component key.
     */
    public void renameComponentKey(String componentKeyOld, String componentKeyNew) {
        // Only moves an existing entry: if the old key has none, nothing changes, not even an
        // entry already under the new key. The selected component key is not touched here.
        if (mapComponentToSelectedThreadIds.containsKey(componentKeyOld)) {
            // Save the selection states already made for the old (original) component key
            Set<String> threadIds = mapComponentToSelectedThreadIds.get(componentKeyOld);
            // Put the same state under the new component key
            mapComponentToSelectedThreadIds.put(componentKeyNew, threadIds);
            // Remove previously stored states for the component key
            mapComponentToSelectedThreadIds.remove(componentKeyOld);
        }
    }

    /**
     * Returns the list of the threads if a component is selected, otherwise an empty list.
     */
    public List<SwpThread> getThreads() {
        // Threads are listed only while a component is selected; otherwise a new empty mutable
        // list is returned instead of the unmodifiable view.
        if (selectedComponentKey != null) {
            return Collections.unmodifiableList(threadsList);
        }
        return new ArrayList<SwpThread>();
    }

    /**
     * Returns thread selection state for the given component key and thread ID.
     */
    public boolean getThreadSelectionState(String componentKey, String threadId) {
        if (mapComponentToSelectedThreadIds.containsKey(componentKey)) {
            Set<String> selectedThreadIds = mapComponentToSelectedThreadIds.get(componentKey);
            return selectedThreadIds.contains(threadId);
        }
        return false;
    }

    /**
     * Returns the list of selected threads for the given component key.
     */
    public Set<String> getSelectedThreads(String componentKey) {
        Set<String> selectedThreadIds = null;
        if (mapComponentToSelectedThreadIds.containsKey(componentKey)) {
            // This is the stored set itself, so changes made by the caller change the model; the
            // empty set for an unknown key is not stored.
            selectedThreadIds = mapComponentToSelectedThreadIds.get(componentKey);
        } else {
            selectedThreadIds = new HashSet<String>();
        }
        return selectedThreadIds;
    }

    /**
     * Sets new thread selection state (checked/not checked) for the currently selected component and a given thread ID.
     */
    public void setThreadSelectionState(String threadId, boolean checked) {
        // Get currently selected component key
        if (selectedComponentKey != null && !selectedComponentKey.isEmpty()) {
            // The set is created on the first change, so unchecking every thread leaves an empty
            // set under the key rather than removing it.
            Set<String> selectedThreadIds = mapComponentToSelectedThreadIds.get(selectedComponentKey);
            if (selectedThreadIds == null) {
                selectedThreadIds = new HashSet<String>();
                // Save selected thread IDs under the component key
                mapComponentToSelectedThreadIds.put(selectedComponentKey, selectedThreadIds);
            }

            if (checked) {
                selectedThreadIds.add(threadId);
            } else {
                selectedThreadIds.remove(threadId);
            }
        }
    }

    /**
     * Toggles all thread selection states for currently selected component.
     */
    public void toggleThreadSelections() {
        // Toggle rule: if every listed thread is selected for the current component, all are
        // cleared, otherwise all are selected. Example: 3 threads with 2 checked gives all 3
        // checked; toggling again clears all 3.
        if (selectedComponentKey != null && threadsList != null && !threadsList.isEmpty()) {
            // Check if all threads selected and set the new state accordingly
            boolean allSelected = false;
            // No entry means nothing is selected yet, so allSelected stays false and every thread
            // gets checked.
            if (mapComponentToSelectedThreadIds.containsKey(selectedComponentKey)) {
                // Assume that all threads are selected
                allSelected = true;

                Set<String> threadIds = mapComponentToSelectedThreadIds.get(selectedComponentKey);
                // Only threads in threadsList count; IDs in the set that match no listed thread
                // neither affect allSelected nor get changed by the loop below.
                for (SwpThread thread : threadsList) {
                    if (!threadIds.contains(thread.getId())) {
                        allSelected = false;
                        // Get out when the first unselected thread is found
                        break;
                    }
                }
            }

            for (SwpThread thread : threadsList) {
                setThreadSelectionState(thread.getId(), !allSelected);
            }
        }
    }
}
