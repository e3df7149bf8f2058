package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITimerResult;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.TimerResult;

/**
 * Message class to get the result of a time measurement timer.
 *
 */
public class GetTimeMeasurementResultMessage extends AbstractTimeMeasurementMessage {

	/**
	 * Constructor of the message class
	 * 
	 * @param messageSender : the object which is sending the message
	 * @param functionName : the name of the function sending the message
	 * @param timerNo : the number of the timer
	 * @param coreName : the name of the core
	 * 
	 */
	public GetTimeMeasurementResultMessage(IMessageSender messageSender, String functionName, int timerNo, String coreName) {
		// The outbound message is the timer number and the core name joined by the parameter
		// separator.
		super(messageSender, functionName, false);
		
		String newString;
		newString = "";
		setOutMessage( newString );
		
		setOutMessage ( getOutMessage() + String.valueOf(timerNo) + Message.getParameterSeparator() +  coreName );
	}

	//****** Overrides *****************************************************

	/**
     * Evaluate String of parameters and set the message's return value here.
     * 
     * @param response the parameter string in the format
     *  <tt>&lt;overflow&gt;;&lt;frequency&gt;;&lt;total_count&gt;;&lt;accuracy&gt;</tt>
     * @return {@code ME_SUCCESS} if the four parameters were decoded
     * @throws MessageFormatException if the string does not contain four parameters
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException {

        // split the single string into separate parameters
        String[] parameters = response.split( String.valueOf( Message.getParameterSeparator() ) );

        if( parameters.length == 4 )
        {
            // Any value other than "true" (ignoring case) parses as false, so a malformed flag
            // cannot be detected here.
            boolean overFlow = Boolean.parseBoolean(parameters[0]);
            long freq = Long.parseLong(parameters[1]);
            long totalCount = Long.parseLong(parameters[2]);
            int accuracy = Integer.parseInt(parameters[3]);

            // Only overflow, frequency, total count and accuracy come from the target; the
            // remaining fields are filled with zeros.
            timerResult = new TimerResult(
                    0,
                    overFlow, // overflow
                    freq,
                    0L,
                    totalCount, 
                    0L,
                    0L,
                    accuracy
                    );
            return MessageError.ME_SUCCESS;
        }
        else
        {
            // invalid parameter(s)
            String error = String.format( "parameter string contains '%d' parameters, not 4", parameters.length );
            throw new MessageFormatException( error );
        }
    }

	/**
     * Get the decoded time measurement result.
     */
    public ITimerResult getResult() {
        // Null until a response has been decoded.
        return timerResult;
    }


	//****** Members *******************************************************

    private ITimerResult timerResult = null;

}
