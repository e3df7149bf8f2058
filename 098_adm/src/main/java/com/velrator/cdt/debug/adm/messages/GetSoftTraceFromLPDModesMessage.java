package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * ADM message to get place output for the trace made by the ITRON task of soft-trace from LPD.
 *
 */
public class GetSoftTraceFromLPDModesMessage extends TraceMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetSoftTraceFromLPDModesMessage(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the response is a count followed by that many mode names.
		super(messageSender, functionName, false);
		setOutMessage( "" );
		
		softTraceFromLPDModes = new ArrayList<>();
	}
	
	
	//****** Methods *******************************************************

	/**
	 * Get the list of <code>SoftTraceModeFromLPD</code> place output for the trace made by the ITRON task of soft-trace from LPD.
	 */
	public List<ITraceData.SoftTraceModeFromLPD> getSoftTraceFromLPDModes() {
		// Returns a copy, so callers cannot change the decoded list.
		return new ArrayList<>(softTraceFromLPDModes);
	}


	//****** Overrides *****************************************************

	/* (non-javadoc)
	 * @see Message#decodeParameters(java.lang.String)
	 */
	@Override
	protected MessageError decodeParameters( String response ) throws MessageFormatException
	{
		// split the single string into separate parameters
		String[] params = response.split( String.valueOf( Message.getParameterSeparator() ) );

		// expecting at least one parameter
		if( params.length > 0 )
		{ 	
			int i = 0;
			int num = 0;
			try
			{
				// The count sits at index 0, so the mode names are at indices 1 to num inclusive,
				// which is why the loop runs while i <= num.
				num = Integer.parseInt(params[i++]);
				for ( ; i <= num; i++ )
				{
					// An unknown name or a count larger than the names sent is reported as
					// ME_PARAMETER_FORMAT, and entries already added are discarded.
					softTraceFromLPDModes.add(ITraceData.SoftTraceModeFromLPD.valueOf(params[i]));
				}
			}
			catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) 
			{
				softTraceFromLPDModes.clear();
				return MessageError.ME_PARAMETER_FORMAT;
			}
			return MessageError.ME_SUCCESS;
		}
		else
		{
			// invalid parameter(s)
			return MessageError.ME_PARAMETER_FORMAT;
		}
	}


	//****** Members *******************************************************

	private List<ITraceData.SoftTraceModeFromLPD> softTraceFromLPDModes;

}
