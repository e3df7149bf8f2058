/*
 * Model behind a conditions viewer. It holds the list of condition sets, an optional focused
 * condition, and a map of checked conditions keyed by a combined key built from the parent pack
 * name and the condition ID. Adding, removing, editing or checking a condition notifies the
 * registered ISimpleChangedListeners with a flag: 0 after an add, 1 after a removal, 2 after an
 * edit or check change. Checked state restored from persisted keys resolves only against
 * conditions already loaded, so init must run before restoreSelectionStates(Set).
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ISimpleChangedListener;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyUserPackExportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConditionsUIModel
{
	/**
	 * A HashSet, so registering the same listener twice has no extra effect, and the order in
	 * which listeners are notified is not defined.
	 */
	protected HashSet<ISimpleChangedListener> contentChangedlisteners = new HashSet<>();

	private List<ConditionSet> conditions = new ArrayList<>();
	// currently selected Condition
	private ConditionSet selectedCondition = null;
	// the selected data for restore from persistent data
	private Map<String, ConditionSet> checkedConditions = new HashMap<>();

	public ConditionsUIModel()
	{
	}

	/**
	 * Appends to the list without notifying listeners. Repeated calls accumulate.
	 */
	public void init(List<ConditionSet> availableConditions)
	{
		conditions.addAll( availableConditions );
	}

	/**
	 * Keys that match no loaded condition are dropped silently. No listener is notified.
	 */
	public void restoreSelectionStates(Set<String> conditionsCombinedKeys)
	{
		for(String combinedKey : conditionsCombinedKeys)
		{
			ConditionSet condition = getConditionFromCombinedKey( combinedKey );
			if( condition != null )
			{
				checkedConditions.put( combinedKey, condition );
			}
		}
	}

	/**
	 * Marks the given conditions as checked even if they are not in the list. A later condition
	 * with the same key replaces an earlier one.
	 */
	public void restoreSelectionStates(List<ConditionSet> selectedConditions )
	{
		for( ConditionSet selectedCondition : selectedConditions )
		{
			checkedConditions.put( getCombinedKey( selectedCondition ), selectedCondition );
		}
	}

	public void setSelectedCondition(ConditionSet condition)
	{
		selectedCondition = condition ;
	}

	public ConditionSet getSelectedCondition()
	{
		return selectedCondition ;
	}

	/**
	 * Read-only view of the live list, so it reflects later adds and removals.
	 */
	public List<ConditionSet> getConditions()
	{
		return Collections.unmodifiableList( conditions );
	}

	public boolean getConditionSelectionState(ConditionSet condition)
	{
		String combinedKey = getCombinedKey( condition );
		return checkedConditions.containsKey( combinedKey );
	}

	/**
	 * Live read-only view of the checked keys.
	 */
	public Set<String> getConditionSelectionStates()
	{
		return Collections.unmodifiableSet( checkedConditions.keySet() );
	}

	/**
	 * A snapshot copy in HashMap order. It does not follow later changes.
	 */
	public List<ConditionSet> getConditionSelections()
	{
		return Collections.unmodifiableList( new ArrayList<>( checkedConditions.values() ));
	}

	/**
	 * A null condition is ignored. The update then goes through editedCondition with no old ID;
	 * the old and new keys are equal, so it only sends the flag-2 notification.
	 */
	public void setConditionSelectionState(ConditionSet condition, boolean checked)
	{
		if( condition == null )
		{
			return;
		}

		if( checked )
		{
			checkedConditions.put( getCombinedKey (condition), condition );
		}
		else
		{
			checkedConditions.remove( getCombinedKey (condition) );
		}
		editedCondition( condition, null );
	}

	private void notifyListeners(ConditionSet conditionChanged, Object data, int flags )
	{
		for( ISimpleChangedListener listener : contentChangedlisteners )
		{
			listener.contentChanged( conditionChanged, data, flags );
		}
	}

	public void addContentChangedListener(ISimpleChangedListener listener)
	{
		contentChangedlisteners.add( listener );
	}

	public void removeContentChangedListener(ISimpleChangedListener listener)
	{
		contentChangedlisteners.remove( listener );
	}

	/**
	 * Appends even if an equal condition is already present, then sends flag 0.
	 */
	public void addCondition(ConditionSet condition)
	{
		conditions.add( condition );
		notifyListeners( condition, null, 0 );
	}

	/**
	 * Removes each condition without notifying, then sends a single flag-1 notification with a
	 * null condition, so listeners refresh once for the whole batch.
	 */
	public void removeConditions(List<ConditionSet> conditionsRemove )
	{
		for( ConditionSet conditionRemove : conditionsRemove )
		{
			removeCondition( conditionRemove, false );
		}

		notifyListeners( null, null, 1 );
	}

	public void removeCondition(ConditionSet conditionRemove )
	{
		removeCondition( conditionRemove, true );
	}

	/**
	 * The focused condition is cleared only on reference identity. The checked entry is removed by
	 * key, so another checked condition with the same pack and ID also loses its check.
	 */
	private void removeCondition(ConditionSet conditionRemove, boolean refreshViewer )
	{
		if( selectedCondition == conditionRemove )
		{
			selectedCondition = null ;
		}

		conditions.remove( conditionRemove );

		if( checkedConditions.containsKey( getCombinedKey( conditionRemove  ) ) )
		{
			checkedConditions.remove(  getCombinedKey( conditionRemove ) );
		}

		if( refreshViewer )
		{
			notifyListeners( conditionRemove, null, 1 );
		}
	}

	/**
	 * Example: a checked condition in pack "P" renamed from "A" to "B". The key for (P, A) is
	 * found and differs from the key for (P, B), so the entry moves to the new key. An unchecked
	 * condition moves nothing. Flag 2 is sent in every case, and the condition must be non-null.
	 */
	public void editedCondition(ConditionSet condition, String oldConditionId)
	{
		// synchronize the checked state when the user change the condition id
		String conditionId = oldConditionId != null ? oldConditionId : condition.getConditionId();
		String conditionPreviousCombinedKey = getCombinedKey( condition.getParentPackName(), conditionId);
		String conditionCombinedKey = getCombinedKey( condition.getParentPackName(), condition.getConditionId());

		if( checkedConditions.containsKey( conditionPreviousCombinedKey ) )
		{
			if( !conditionCombinedKey.equals( conditionPreviousCombinedKey ) )
			{
				// remove the condition with the old description
				checkedConditions.remove( conditionPreviousCombinedKey );
				checkedConditions.put( conditionCombinedKey, condition );
			}
		}

		notifyListeners( condition, null, 2 );
	}

	/**
	 * Linear search over the loaded conditions only.
	 */
	public boolean existCondition(String combinedKey)
	{
		if( getConditionFromCombinedKey( combinedKey ) != null )
		{
			return true;
		}

		return false;
	}

	private ConditionSet getConditionFromCombinedKey(String combinedKey)
	{
		for(ConditionSet condition : conditions)
		{
			if( getCombinedKey ( condition).equals( combinedKey ) )
			{
				return condition;
			}
		}

		return null;
	}

	/**
	 * Both overloads use the same builder, so keys made from raw IDs and keys made from condition
	 * sets compare equal.
	 */
	private static String getCombinedKey(String parentPackShortName, String conditionId)
	{
		return SynergyUserPackExportUtils.getCombinedConditionIdKey( parentPackShortName, conditionId );
	}

	private static String getCombinedKey(ConditionSet condition)
	{
		return SynergyUserPackExportUtils.getCombinedConditionIdKey( condition.getParentPackName(), condition.getConditionId() );
	}
}
