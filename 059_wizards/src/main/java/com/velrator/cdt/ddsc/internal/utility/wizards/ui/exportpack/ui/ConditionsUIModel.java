/*
 * Holds the conditions shown in a table, one highlighted condition, and a map of checked
 * conditions keyed by a combined pack-and-id string built by DDSCUserPackExportUtils. Every change
 * to the list or to the checks goes through methods that keep the checked map in step and then
 * notify the registered ISimpleChangedListener objects with a change-type code. Checks are tracked
 * by key rather than by object, so a condition whose id is edited must be reported to
 * editedCondition with its old id to keep its check.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ISimpleChangedListener;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCUserPackExportUtils;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Models the conditions list
 */
public class ConditionsUIModel {
	/**
	 * A HashSet, so a listener added twice is notified once, and the notification order is not
	 * defined.
	 */
	protected HashSet<ISimpleChangedListener> contentChangedlisteners = new HashSet<>();

	// All available conditions
	private List<ConditionSet> conditions = new ArrayList<>();

	private ConditionSet selectedCondition = null;

	// Map key: combined key (pack, condition). Map value: selected condition set
	private Map<String, ConditionSet> checkedConditions = new HashMap<>();

	/**
	 *
	 * @param availableConditions initial list of conditions
	 */
	public void init(List<ConditionSet> availableConditions) {
		// Appends without clearing, deduplicating or notifying listeners.
		this.conditions.addAll(availableConditions);
	}

	/**
	 *
	 * @param conditionsCombinedKeys current selection; keys without a matching condition are ignored
	 */
	public void restoreSelectionStates(Set<String> conditionsCombinedKeys) {
		// Keys are resolved against the current conditions list, so init must run first or every
		// key is dropped.
		for(String combinedKey:conditionsCombinedKeys) {
			ConditionSet condition = getConditionFromCombinedKey(combinedKey);
			if(condition != null) {
				this.checkedConditions.put(combinedKey, condition);
			}
		}
	}

	/**
	 *
	 * @param selectedConditions selected conditions
	 */
	public void restoreSelectionStates(List<ConditionSet> selectedConditions) {
		// Unlike the key-based overload, stores each condition even if it is not in the conditions
		// list.
		for(ConditionSet selectedCondition:selectedConditions) {
			this.checkedConditions.put(getCombinedKey(selectedCondition), selectedCondition);
		}
	}

	public void setSelectedCondition(ConditionSet condition) {
		this.selectedCondition = condition;
	}

	public ConditionSet getSelectedCondition() {
		return selectedCondition;
	}

	public List<ConditionSet> getConditions() {
		// Read-only view that still reflects later additions and removals.
		return Collections.unmodifiableList(conditions);
	}

	public boolean getConditionSelectionState(ConditionSet condition) {
		String combinedKey = getCombinedKey(condition);
		return checkedConditions.containsKey(combinedKey);
	}

	public Set<String> getConditionSelectionStates() {
		// Combined keys of conditions
		return Collections.unmodifiableSet(checkedConditions.keySet());
	}

	public List<ConditionSet> getConditionSelections() {
		// Snapshot copy whose order follows HashMap iteration, not the table order.
		return Collections.unmodifiableList(new ArrayList<ConditionSet>(checkedConditions.values()));
	}

	/**
	 * Null is ignored; the trailing editedCondition call with a null old id leaves keys unchanged
	 * and only sends the modified notification.
	 */
	public void setConditionSelectionState(ConditionSet condition, boolean checked) {
		if(condition != null) {
			if(checked) {
				checkedConditions.put(getCombinedKey(condition), condition);
			} else {
				checkedConditions.remove(getCombinedKey(condition));
			}
			editedCondition(condition, null);
		}
	}

	private void notifyListeners(ConditionSet conditionChanged, Object data, int changeType) {
		for (ISimpleChangedListener listener : contentChangedlisteners) {
			listener.contentChanged(conditionChanged, data, changeType);
		}
	}

	public void addContentChangedListener(ISimpleChangedListener listener) {
		contentChangedlisteners.add(listener);
	}

	public void removeContentChangedListener(ISimpleChangedListener listener) {
		contentChangedlisteners.remove(listener);
	}

	public void addCondition(ConditionSet condition) {
		conditions.add(condition);
		// change type 0: added
		notifyListeners(condition, null, 0);
	}

	public void removeConditions(List<ConditionSet> conditionsRemove) {
		for(ConditionSet conditionRemove:conditionsRemove) {
			removeCondition(conditionRemove, false);
		}
		// change type 1: removed
		notifyListeners(null, null, 1);
	}

	public void removeCondition(ConditionSet conditionRemove) {
		removeCondition(conditionRemove, true);
	}

	/**
	 * The highlight is cleared by identity, while the check is removed by key, so any check with
	 * the same pack and id is dropped.
	 */
	private void removeCondition(ConditionSet conditionRemove, boolean refreshViewer) {
		if(this.selectedCondition == conditionRemove) {
			this.selectedCondition = null;
		}

		conditions.remove(conditionRemove);
		if(checkedConditions.containsKey(getCombinedKey(conditionRemove))) {
			checkedConditions.remove(getCombinedKey(conditionRemove));
		}

		// Batch removal passes false and sends a single removed notification with a null condition
		// once all items are gone.
		if(refreshViewer) {
			notifyListeners(conditionRemove, null, 1);
		}
	}

	/**
	 * Moves a check from the old key to the new one: a condition checked as pack "P" id "A",
	 * renamed to "B" and reported with old id "A", has key (P,A) replaced by (P,B). With a null
	 * old id both keys are equal and the map is untouched. The pack name is always read from the
	 * condition, so a pack change is not tracked. Listeners are notified in every case.
	 */
	public void editedCondition(ConditionSet condition, String oldConditionId) {
		String conditionId = (oldConditionId != null ? oldConditionId : condition.getConditionId());
		String conditionPreviousCombinedKey = getCombinedKey(condition.getParentPackName(), conditionId);
		String conditionCombinedKey = getCombinedKey(condition.getParentPackName(), condition.getConditionId());

		if(checkedConditions.containsKey(conditionPreviousCombinedKey)) {
			if(!conditionCombinedKey.equals(conditionPreviousCombinedKey)) {
				checkedConditions.remove(conditionPreviousCombinedKey);
				checkedConditions.put(conditionCombinedKey, condition);
			}
		}

		// change type 2: modified
		notifyListeners(condition, null, 2);
	}

	/**
	 * @param combinedKey combined key (pack, condition)
	 * @return true if condition id is already present in the table for the given pack
	 */
	public boolean existCondition(String combinedKey) {
			if(getConditionFromCombinedKey(combinedKey) != null) {
				return true;
			}
		return false;
	}

	/**
	 * Linear search in list order; returns the first match or null.
	 */
	private ConditionSet getConditionFromCombinedKey(String combinedKey) {
		for(ConditionSet conditionSet:conditions) {
			if(getCombinedKey(conditionSet).equals(combinedKey)) {
				return conditionSet;
			}
		}
		return null;
	}

	/**
	 * Both overloads delegate to the same utility so that keys built from strings and from
	 * conditions match.
	 */
	private static String getCombinedKey(String parentPackShortName, String conditionId) {
		return DDSCUserPackExportUtils.getCombinedConditionIdKey(parentPackShortName, conditionId);
	}

	private static String getCombinedKey(ConditionSet condition) {
		return DDSCUserPackExportUtils.getCombinedConditionIdKey(condition.getParentPackName(), condition.getConditionId());
	}
}
