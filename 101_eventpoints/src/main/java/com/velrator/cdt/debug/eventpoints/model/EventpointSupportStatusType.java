package com.velrator.cdt.debug.eventpoints.model;

import com.velrator.cdt.debug.eventpoints.EventpointsMessages;

/**
 * Support status of an eventpoint in a channel; only Supported means no restriction.
 */
public enum EventpointSupportStatusType {
	Supported, //Supported by the channel
	LimitExceeded_AE, //Only a limited number of address events are supported
	LimitExceeded_OA, //Only a limited number of OA events are supported
	LimitExceeded_OA_Range, //Address range limit exceeded
	LimitExceeded_OA_AddrMask, //Address mask limit exceeded
	LimitExceeded_OA_DataComp, //Only a limited number of Data Compares are supported
	LimitExceeded_OA_DataMask, //Data mask limit exceeded
	LimitExceeded_PassCount, //Pass count limit exceeded
	LimitExceeded_Eventpoints, //Max number of eventpoints exceeded
	LimitExceeded_ExclusiveUse, //Exclusive use limit exceeded
	Unsupported_ChainingType, //Eventpoint chaining type is not supported in this channel
	Unsupported_ActionType, //This action type is not supported by this channel
	Unsupported, //This eventpoint type is not supported in this channel
	Multi; //This eventpoint causes multiple restrictions in this channel
	
	/**
	 * Returns a user message for each restriction. Supported has no case and falls to the unknown
	 * message; Multi returns fixed text rather than a message constant.
	 */
	public String getMessage()
	{
		switch (this)
		{
		case LimitExceeded_AE:
			return EventpointsMessages.EventpointSupportStatusType_aeLimit;
		case LimitExceeded_OA:
			return EventpointsMessages.EventpointSupportStatusType_oaLimit;
		case LimitExceeded_OA_Range:
			return EventpointsMessages.EventpointSupportStatusType_addressRangeLimit;
		case LimitExceeded_OA_AddrMask:
			return EventpointsMessages.EventpointSupportStatusType_addressMaskLimit;
		case LimitExceeded_OA_DataComp:
			return EventpointsMessages.EventpointSupportStatusType_dataCompareLimit;
		case LimitExceeded_OA_DataMask:
			return EventpointsMessages.EventpointSupportStatusType_dataMaskLimit;
		case LimitExceeded_PassCount:
			return EventpointsMessages.EventpointSupportStatusType_passCountLimit;
		case LimitExceeded_Eventpoints:
			return EventpointsMessages.EventpointSupportStatusType_eventpointLimit;
		case LimitExceeded_ExclusiveUse:
			return EventpointsMessages.EventpointSupportStatusType_typeIncompatiable;
		case Unsupported_ChainingType:
			return EventpointsMessages.EventpointSupportStatusType_chainingTypeUnsupported;
		case Unsupported_ActionType:
			return EventpointsMessages.EventpointSupportStatusType_actionTypeUnsupported;
		case Unsupported:
			return EventpointsMessages.EventpointSupportStatusType_unsupported;
		case Multi:
			return "Multiple errors";
		default:
			return EventpointsMessages.EventpointSupportStatusType_unknown;
		}
	}
}
