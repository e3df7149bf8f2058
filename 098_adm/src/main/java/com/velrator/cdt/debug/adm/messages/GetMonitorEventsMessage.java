package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.Address;
import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.MonitorEvents;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculation time monitor event get message.
 */
public class GetMonitorEventsMessage extends TargetMessage {
	/** Message: Incorrect parameter count. */
	private static final String PARAMERTER_COUNT_ERROR_MESSAGE = "Incorrect parameter count."; //$NON-NLS-1$
	/** Message: Get monitor events: Error occurred. */
	private static final String ERROR_OCCURRED_MESSAGE = "Get monitor events: Error occurred."; //$NON-NLS-1$
	/** Message: Parameter string must contain at least one parameter. */
	private static final String NO_DATA_MESSAGE = "Parameter string must contain at least one parameter."; //$NON-NLS-1$
	/** Message: Parameter string contains invalid data. */
	private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data."; //$NON-NLS-1$
	/** Message: Parameter error, no sample data, but extra parameters returned. */
	private static final String EXTRA_DATA_MESSAGE = "Parameter error, no sample data, but extra parameters returned."; //$NON-NLS-1$

	private IAdmCurrentMonitorService.IMonitorEvents result;

	/**
	 * The calculation time monitor event get message.
	 *
	 * @param messageSender message sender
	 * @param functionName message name
	 */
	public GetMonitorEventsMessage(IMessageSender messageSender, String functionName) {
		super(messageSender, functionName, false);
		setOutMessage(""); //$NON-NLS-1$
	}

	/** Get the calculation time monitor event value.
	* @return the calculation time monitor event value.
	*/
	public IAdmCurrentMonitorService.IMonitorEvents getResult() {
		return result;
	}

	/** Decode event parameters in string.
	 * @param response response for decode
	 * @return error code
	 */
	@Override
	protected MessageError decodeParameters(String response) throws MessageFormatException {
		if (response.isEmpty()){
			throw new MessageFormatException(NO_DATA_MESSAGE);
		}

		String[] parameters = response.split(String.valueOf(getParameterSeparator()));
		// there must be at least one parameter
		if (parameters.length > 0) {
			try {
	            // The count is a signed decimal int. An empty or non-numeric field throws
	            // MessageFormatException after logging.
	            int totalEvents = decodeIntegerValue(parameters[0]);

	            // Detect situation, if no data items and have an additional parameters on return code
	            if (totalEvents == 0 && parameters.length > 1) {
	            	throw new MessageFormatException(EXTRA_DATA_MESSAGE);
	            }
	            
	            if (totalEvents == 0 && parameters.length == 1) {
	            	return MessageError.ME_SUCCESS;
	            }

	            // decode parameter to get event object
	            internalDecodeParameter(totalEvents, parameters);
				return MessageError.ME_SUCCESS;

			} catch (MessageFormatException e) {
				result = null;
				throw e;
			}
		}

		// This point is not reached after a non-empty response, because split always yields at
		// least one field then.
		throw new MessageFormatException(NO_DATA_MESSAGE);
	}

	/**
	 * Reads totalEvents addresses starting at index 1, one decimal long each. Extra trailing
	 * fields beyond the count are ignored, not rejected.
	 */
	private void internalDecodeParameter(int totalEvents, String[] parameters) throws MessageFormatException {
		int paraIndex = 1;
		List<Address> events = new ArrayList<Address>();
		for (int event = 0; event < totalEvents; event++) {
			// col1 : event address
			if (paraIndex >= parameters.length){
				throw new MessageFormatException(PARAMERTER_COUNT_ERROR_MESSAGE);
			}
			long address = decodeLongValue(parameters[paraIndex++]);
			// Only the numeric address is set. The other Address fields are left null or zero.
			Address eventAddress = new Address(address, null, 0, null);
			events.add(eventAddress);
		}

		result = new MonitorEvents(events);
	}

	private int decodeIntegerValue(String parameter) throws MessageFormatException {
		if (!parameter.isEmpty()) {
			try {
				return Integer.parseInt(parameter);
			} catch (Exception e) {
				AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		}

		throw new MessageFormatException(INVALID_DATA_MESSAGE);
	}

	private long decodeLongValue(String parameter) throws MessageFormatException {
		if (!parameter.isEmpty()) {
			try {
				return Long.parseLong(parameter);
			} catch (Exception e) {
				AdmPlugin.log(ERROR_OCCURRED_MESSAGE, e);
				throw new MessageFormatException(INVALID_DATA_MESSAGE);
			}
		}

		throw new MessageFormatException(INVALID_DATA_MESSAGE);
	}
}
