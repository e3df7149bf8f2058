package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.ITraceData;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * ADM message to get "force enabled API" for the trace made by the ITRON task of soft-trace from LPD.
 *
 */
public class GetSoftTraceTypesFromLPDForceEnabledMessage extends TraceMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 */
	public GetSoftTraceTypesFromLPDForceEnabledMessage(IMessageSender messageSender, String functionName) {
		// Sends an empty request; the response is a count followed by that many type names.
		super(messageSender, functionName, false);
		setOutMessage( "" );
		
		softTraceTypesFromLPDForceEnabled = new ArrayList<>();
	}
	
	
	//****** Methods *******************************************************

	/**
	 * Get the list of <code>SoftTraceTypesFromLPD</code> "force enabled API" for the trace made by the ITRON task of soft-trace from LPD.
	 */
	public List<ITraceData.SoftTraceTypesFromLPD> getSoftTraceTypesFromLPDForceEnabled() {
		// Returns a copy, so callers cannot change the decoded list.
		return new ArrayList<>(softTraceTypesFromLPDForceEnabled);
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
			int num = 0;
			try
			{
				// A count larger than the names sent is reported as ME_PARAMETER_FORMAT.
				// Entries added before the failure are discarded.
				num = Integer.parseInt(params[0]);
				for (int i = 1; i <= num; i++ )
				{
					// An unknown name throws IllegalArgumentException, which the catch below
					// reports as ME_PARAMETER_FORMAT.
					softTraceTypesFromLPDForceEnabled.add(ITraceData.SoftTraceTypesFromLPD.valueOf(params[i]));
				}
			}
			catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) 
			{
				softTraceTypesFromLPDForceEnabled.clear();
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

	private List<ITraceData.SoftTraceTypesFromLPD> softTraceTypesFromLPDForceEnabled;

}
