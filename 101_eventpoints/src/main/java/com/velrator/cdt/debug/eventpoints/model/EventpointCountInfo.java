package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.adm.IEventCombination;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class keeps information of a number of resources which keep track of event point information as it is related
 * to target resources. It is used to determine if the current number of events in a combinations, while everything
 * else is kept constant, is still within target limits based on {@link EventCombinationSupportInfo}
 *
 */
public class EventpointCountInfo
{
    private int currentBpc = 0;
    private int currentOA = 0;
    private int currentAddressRanges = 0;
    private int currentTriggerCounts = 0;
    private boolean chainingAssigned = false;
    /**
     * Each action type appears at most once in a result of addCurrentNums, which acts as a set
     * union.
     */
    private IEventCombination.EventActionType[] enabledActions = new IEventCombination.EventActionType[0];

    public EventpointCountInfo()
    {

    }

    /**
     * Constructor for EventpointCountInfo.
     * Assumes no chaining is assigned
     *
     * @param currentBpc Sets the number of AE EventPoints
     * @param currentOA Sets the number of OA EventPoints
     * @param currentAddressRanges Sets the number of address ranges
     * @param currentTriggerCounts Sets the number of trigger counts
     */
    public EventpointCountInfo(int currentBpc, int currentOA, int currentAddressRanges, int currentTriggerCounts)
    {
        this();
        this.currentBpc = currentBpc;
        this.currentOA = currentOA;
        this.currentAddressRanges = currentAddressRanges;
        this.currentTriggerCounts = currentTriggerCounts;
        // Chaining is reset explicitly because constructors that take a flag set it after calling
        // this one.
        this.chainingAssigned = false;
    }

    public EventpointCountInfo(int currentNumBpc, int currentNumOa, int currentNumAddressRanges,
            int currentNumTriggerCounts, boolean chainingAssigned) {
        this(currentNumBpc, currentNumOa, currentNumAddressRanges, currentNumTriggerCounts);
        this.chainingAssigned = chainingAssigned;
    }

    public EventpointCountInfo(boolean chainingAssigned) {
        this();
        this.chainingAssigned = chainingAssigned;
    }

    public EventpointCountInfo(int currentNumBpc, int currentNumOa, int currentNumAddressRanges,
            int currentNumTriggerCounts, boolean chainingAssigned, IEventCombination.EventActionType[] mergedActions) {
        this(currentNumBpc, currentNumOa, currentNumAddressRanges, currentNumTriggerCounts, chainingAssigned);
        // The array is stored as given, and getActionTypes returns a list view over it.
        this.enabledActions = mergedActions;
    }

    public EventpointCountInfo(IEventCombination.EventActionType action) {
        this();
        this.enabledActions = new IEventCombination.EventActionType[] {action};
    }

    /**
     * Returns a new object and leaves both operands unchanged. Counts are summed, chaining is
     * ORed, and actions are unioned in order: this object's actions first, then any new ones.
     */
    public EventpointCountInfo addCurrentNums(EventpointCountInfo toAdd)
    {
        int currentNumBpc = this.currentBpc;
        int currentNumOa = this.currentOA;
        int currentNumTriggerCounts = this.currentTriggerCounts;
        int currentNumAddressRanges = this.currentAddressRanges;
        ArrayList<IEventCombination.EventActionType> mergedActions = new ArrayList<>();
        mergedActions.addAll(Arrays.asList(enabledActions));
        for(IEventCombination.EventActionType actType : toAdd.enabledActions)
        {
            if(!mergedActions.contains(actType))
            {
                mergedActions.add(actType);
            }
        }
        currentNumBpc = currentNumBpc + toAdd.getCurrentBpc();
        currentNumOa = currentNumOa + toAdd.getCurrentOA();
        currentNumAddressRanges = currentNumAddressRanges + toAdd.getCurrentAddressRanges();
        currentNumTriggerCounts += toAdd.getCurrentTriggerCounts();
        return new EventpointCountInfo(currentNumBpc, currentNumOa, currentNumAddressRanges, currentNumTriggerCounts,
                chainingAssigned || toAdd.chainingAssigned, mergedActions.toArray(new IEventCombination.EventActionType[0]));
    }

    /**
     * Counts may become negative if more is subtracted than was added. Chaining keeps this
     * object's value and ignores the subtracted one's.
     */
    public EventpointCountInfo subtractCurrentNum(EventpointCountInfo toSubtract)
    {
        int currentNumBpc = this.currentBpc;
        int currentNumOa = this.currentOA;
        int currentNumTriggerCounts = this.currentTriggerCounts;
        int currentNumAddressRanges = this.currentAddressRanges;
        currentNumBpc = currentNumBpc - toSubtract.getCurrentBpc();
        currentNumOa = currentNumOa - toSubtract.getCurrentOA();
        currentNumAddressRanges = currentNumAddressRanges - toSubtract.getCurrentAddressRanges();
        currentNumTriggerCounts -= toSubtract.getCurrentTriggerCounts();
        // Actions present on only one side are kept, actions present on both are removed
        ArrayList<IEventCombination.EventActionType> mergedActions = new ArrayList<>();
        mergedActions.addAll(Arrays.asList(enabledActions));
        for(IEventCombination.EventActionType actType : toSubtract.enabledActions)
        {
        	// remove(Object) drops only the first match, so duplicates already present in this
        	// object's actions survive one removal.
        	if(mergedActions.contains(actType))
        	{
	            mergedActions.remove(actType);
        	}
        	else
        	{
                mergedActions.add(actType);
        	}
        }
        return new EventpointCountInfo(currentNumBpc, currentNumOa, currentNumAddressRanges, currentNumTriggerCounts,
                chainingAssigned, mergedActions.toArray(new IEventCombination.EventActionType[0]));
    }


    public boolean isChainingAssigned() {
        return chainingAssigned;
    }

    /**
     * @return the current numBpc
     */
    public int getCurrentBpc()
    {
        return currentBpc;
    }

    /**
     * @return the current numOa
     */
    public int getCurrentOA()
    {
        return currentOA;
    }

    /**
     * @return the current number of address ranges
     */
    public int getCurrentAddressRanges()
    {
        return currentAddressRanges;
    }

	public int getCurrentTriggerCounts() {
		return currentTriggerCounts;
	}

    /**
     * Determines the status of this {@link EventpointCountInfo} object against a set of limits provided via the {@link EventCombinationSupportInfo} to
     * determine if the status is acceptable. Note that it only considers {@link EventCombinationSupportInfo} which are limited;
     * also if the support info is not limited the status is a always considered supported.
     *
     * @param limits The limits of the assigned channel/trigger condition
     *
     * @return Returns the current status of the this check object against a set of limits.
     */
    public IEventpointLimitStatus isWithinCombinationLimits(EventCombinationSupportInfo limits)
    {
        // Later failing checks overwrite earlier ones, so only the last exceeded limit is
        // reported. Priority, from lowest to highest: AE, OA, total, OA range, pass count,
        // chaining.
        IEventpointLimitStatus status = new EventpointLimitStatus(EventpointSupportStatusType.Supported);

        if(limits.getAddressSupport().hasLimit())
        {
            if(currentBpc > limits.getMaxEa())
            {
                status = new EventpointLimitStatus(EventpointSupportStatusType.LimitExceeded_AE);
            }
        }
        if(limits.getOaSupport().hasLimit())
        {
            if(currentOA > limits.getMaxOa())
            {
                status = new EventpointLimitStatus(EventpointSupportStatusType.LimitExceeded_OA);
            }
        }
        if(limits.hasEventpointLimit())
        {
            // The total limit counts AE and OA together. For example, 2 AE plus 3 OA against a
            // maximum of 4 is exceeded even when each type is within its own limit.
            if(currentOA + currentBpc > limits.getMaxEventsSupported())
            {
                status = new EventpointLimitStatus(EventpointSupportStatusType.LimitExceeded_Eventpoints);
            }
        }
        if(limits.getOaSupport().hasRangeLimit())
        {
            if(currentAddressRanges > limits.getOaSupport().getMaxRangeSupported())
            {
                status = new EventpointLimitStatus(EventpointSupportStatusType.LimitExceeded_OA_Range);
            }
        }
        
        // Need to check the trigger counts
        if(limits.hasPassCountLimit())
        {
        	if(currentTriggerCounts > limits.getSupportedPassCounts())
        	{
        		status = new EventpointLimitStatus(EventpointSupportStatusType.LimitExceeded_PassCount);
        	}
        }
        // Checked last, so an unsupported chaining setup overrides every count-based status.
        if (chainingAssigned && !limits.doesSupportsComplexChaining()) {
            status = new EventpointLimitStatus(EventpointSupportStatusType.Unsupported_ChainingType);
        }

        return status;
    }

    /**
     * Returns the EventActionTypes for the this EventpointCountInfo.
     * 
     * @return the list of EventActionTypes 
     */
    public List<IEventCombination.EventActionType> getActionTypes() {
        return Arrays.asList(enabledActions);
    }

	/**
	 * Returns the current number of event points.
	 * 
	 * @return current number of event points
	 */
	public int getCurrentEventpoints() {
		// Address ranges and trigger counts are not included in this total.
		return getCurrentBpc() + getCurrentOA();
	}


}
