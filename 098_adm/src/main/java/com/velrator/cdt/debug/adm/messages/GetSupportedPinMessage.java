package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmVirtualBoardService;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines a message to get all pin information of the virtual board
 *
 */
public class GetSupportedPinMessage extends AbstractVirtualBoardMessage {

	/**
	 * Constructor creates and formats the outbound message
	 * 
	 * @param messageSender : the object which is sending the message
	 * @param functionName : the name of the function sending the message
	 * 
	 */
	public GetSupportedPinMessage(IMessageSender messageSender, String functionName)
	{
		// The outbound message is just the receive buffer size set here.
		super(messageSender, functionName, false);
		setReceiveBufferSize( Short.MAX_VALUE );
		
		setOutMessage( "" );

		setOutMessage ( getOutMessage() + String.valueOf( getReceiveBufferSize()) );
	}

	/**
	 * Returns null when the response had zero pins, since the list is only built for a nonzero
	 * count.
	 */
	public IAdmVirtualBoardService.IVirtualBoardSupportedPin[] getResult() {
		IAdmVirtualBoardService.IVirtualBoardSupportedPin pin[] = null;
		if (allPinInformation != null) {
			pin = allPinInformation.toArray(new VirtualBoardSupportedPin[allPinInformation.size()]);
		}
		return pin;
	}
	
	/**
	 * Plain holder for one decoded pin's name and ID.
	 */
	class VirtualBoardSupportedPin implements IAdmVirtualBoardService.IVirtualBoardSupportedPin {
		
		public VirtualBoardSupportedPin(String pinName, int pinID) {
			name = pinName;
			id = pinID;
		}
		
	
		@Override
		public String getPinName() {
			return name;
		}

	
		@Override
		public int getPinID() {
			return id;
		}
		private String name = "";
		private int id = -1;
	}


	//****** Overrides *****************************************************

	@Override
	protected MessageError decodeParameters( String response ) throws MessageFormatException
	{
		// split the single string into separate parameters
		String[] parameters = response.split( String.valueOf( Message.getParameterSeparator() ) );

		// expecting at least one parameter
		if( parameters.length > 0 )
		{
			// A non-numeric count throws NumberFormatException out of this method.
			int totalPinNumber = Integer.parseInt(parameters[0]);
			if (0 == totalPinNumber) {
				// in this case no pin information will be returned
				if (1 != parameters.length ) {// if more parameters, it is an error
				    String error = "Parameter error, no pin information, but extra parameters returned";
				    throw new MessageFormatException( error );
				}
			} else {
				// decode for every pin
				decodeEachPinInformation(parameters, totalPinNumber);
			}
			return MessageError.ME_SUCCESS;
		}
		else
		{
			// invalid parameter(s)
			String error = "parameter string must contain at least one parameter";
			throw new MessageFormatException( error );
		}
	}


	/**
	 * Pins come in name/ID pairs after the count. Extra trailing parameters beyond totalPinNumber
	 * pairs are ignored.
	 */
	private void decodeEachPinInformation(String[] parameters, int totalPinNumber) throws MessageFormatException {
		// parameter is in below format:
		// "totalPinNumber" "pin_name1" "pin_ID1" "pin_name2" "pin_ID2"....
		allPinInformation = new ArrayList<VirtualBoardSupportedPin>();
		int parameterIndex = 1;// this will be the index in "parameters"
		for (int pinIndex = 0; pinIndex < totalPinNumber; pinIndex++) {
			// Checks that both the name and the ID of this pin exist before reading them; for
			// example, a count of 2 needs at least 5 parameters.
			if ( (parameterIndex+ELEMENT_NUMBER_OF_PININFO) > parameters.length) {// not enough parameter or format error
			    String error = "Parameter error, not enough pin information or format error";
			    throw new MessageFormatException( error );
			}// else: enough
			
			String pinName = parameters[parameterIndex];
			parameterIndex++;
			// A non-numeric ID throws NumberFormatException rather than MessageFormatException.
			int pinID = Integer.parseInt(parameters[parameterIndex]);
			parameterIndex++;
			VirtualBoardSupportedPin pinInfo = new VirtualBoardSupportedPin (pinName, pinID);
			allPinInformation.add(pinInfo);
		}
	}

	private List<VirtualBoardSupportedPin> allPinInformation = null;
	private static final int ELEMENT_NUMBER_OF_PININFO = 2;

}
