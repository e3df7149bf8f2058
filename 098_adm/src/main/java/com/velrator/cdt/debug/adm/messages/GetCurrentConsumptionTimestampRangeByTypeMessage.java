/*
 * Asks for the current-consumption timestamp range of one range type, sending only type.toString()
 * and reusing the parent's start/end reply decoding.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

public class GetCurrentConsumptionTimestampRangeByTypeMessage extends GetCurrentConsumptionTimestampRangeMessage {

	public GetCurrentConsumptionTimestampRangeByTypeMessage(IMessageSender messageSender,
			String functionName, ICurrentConsumptionSetting.TimestampRangeType type)
			{
		super(messageSender, functionName);
		// The parent sets an empty out message; this replaces it with the type name alone.
		setOutMessage("");
		setOutMessage(type.toString());
	}
}
