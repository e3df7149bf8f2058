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
public class GetSoftTraceFromLPDOutputsMessage extends TraceMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetSoftTraceFromLPDOutputsMessage(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the response is a count followed by that many output names.
		super(messageSender, functionName, false);
		setOutMessage( "" );
		
		softTraceFromLPDOutputs = new ArrayList<>();
	}
	
	
	//****** Methods *******************************************************

	/**
	 * Get the list of <code>SoftTraceOutputFromLPD</code> place output for the trace made by the ITRON task of soft-trace from LPD.
	 */
	public List<ITraceData.SoftTraceOutputFromLPD> getSoftTraceFromLPDOutputs() {
		// Returns a copy, so callers cannot change the decoded list.
		return new ArrayList<>(softTraceFromLPDOutputs);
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
				// The count sits at index 0 and the names follow, so with num = 2 the names are
				// read from indices 1 and 2.
				num = Integer.parseInt(params[i++]);
				for ( ; i <= num; i++ )
				{
					// Entries are appended, so decoding twice on the same instance accumulates
					// results. An unknown name or a short response gives ME_PARAMETER_FORMAT.
					softTraceFromLPDOutputs.add(ITraceData.SoftTraceOutputFromLPD.valueOf(params[i]));
				}
			}
			catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) 
			{
				softTraceFromLPDOutputs.clear();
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

	private List<ITraceData.SoftTraceOutputFromLPD> softTraceFromLPDOutputs;

}
