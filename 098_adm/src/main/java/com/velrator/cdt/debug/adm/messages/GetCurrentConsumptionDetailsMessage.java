/*
 * Requests current-consumption details and decodes a three-field reply: an integer frame count,
 * then the maximum and average current as floats. getResult wraps the stored fields in an
 * anonymous ICurrentConsumptionDetails.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

public class GetCurrentConsumptionDetailsMessage extends TargetMessage {

	public GetCurrentConsumptionDetailsMessage(IMessageSender messageSender,
			String functionOrCommand) {
		super(messageSender, functionOrCommand, false);
		setOutMessage(new String());
	}

	public IAdmCurrentMonitorService.ICurrentConsumptionDetails getResult() {
		// Each call builds a new view that reads the fields at call time, so a later decode
		// changes what earlier views return. Before any decode the fields are null, and the
		// getters throw NullPointerException when unboxing them.
		return new IAdmCurrentMonitorService.ICurrentConsumptionDetails() {
			@Override
			public int getFrameCount() {return GetCurrentConsumptionDetailsMessage.this.count; }
			@Override
			public float getMaxCurrent() { return GetCurrentConsumptionDetailsMessage.this.maxCurrent; }
			@Override
			public float getAverageCurrent() { return GetCurrentConsumptionDetailsMessage.this.averageCurrent; }
			@Override
			public void print(){
				System.out.println("current consumption details, data count=" + 
						Integer.toString(GetCurrentConsumptionDetailsMessage.this.count) + 
						",max current=" + Float.toString(GetCurrentConsumptionDetailsMessage.this.maxCurrent) + 
						",average current=" + Float.toString(GetCurrentConsumptionDetailsMessage.this.averageCurrent));
			}
		};
	}

	public MessageError decodeParameters(String parameters) throws MessageFormatException {
		String separator = String.valueOf(getParameterSeparator());
		String[] paraArray = parameters.split(separator);
		// Exactly three fields are needed, and split drops trailing empty fields. A bad number
		// throws NumberFormatException instead of MessageFormatException.
		if (paraArray.length == 3) {
			this.count = new Integer(Integer.parseInt(paraArray[0]));
			this.maxCurrent = new Float(Float.parseFloat(paraArray[1]));
			this.averageCurrent = new Float(Float.parseFloat(paraArray[2]));

			return MessageError.ME_SUCCESS;
		}
		String error = String.format(
				"parameter string contains '%d' parameters, not 3", paraArray.length);
		throw new MessageFormatException(error);
	}

	private Integer count = null;
	private Float maxCurrent;
	private Float averageCurrent;
}
