package com.velrator.cdt.debug.adm.messages;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting.TriggerAction;

class ReplyDecodingTest {

	@Test
	void addingEventsSucceedsOnAnEmptyReply() throws Exception {
		AddRemoveEventsMessage message = new AddRemoveEventsMessage(null, "addEvents", List.of());
		message.setReplyOK(true);
		assertEquals(Message.MessageError.ME_SUCCESS, message.decodeParameters(""));
	}

	@Test
	void restartingTraceAcquisitionSucceedsOnAnEmptyReply() throws Exception {
		RestartTraceAcquisitionMessage message = new RestartTraceAcquisitionMessage(null, "restartTraceAcquisition");
		message.decodeParameters("");
		assertTrue(message.getResult());
	}

	@Test
	void triggerConditionReplyHasTenFields() throws Exception {
		GetTriggerConditionMessage message = new GetTriggerConditionMessage(null, "getTriggerCondition");
		message.decodeParameters("OVER,100,0,,,,STOP_PROGRAM,,,");
		assertEquals(TriggerAction.STOP_PROGRAM, message.getResult().getTriggerAction());
		assertThrows(MessageFormatException.class, () -> message.decodeParameters("OVER,100,0,,,,STOP_PROGRAM,,"));
	}
}
