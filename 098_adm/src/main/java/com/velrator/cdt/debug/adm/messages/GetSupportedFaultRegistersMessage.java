package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/*
 * Message class to get the registers used by the given core
 * 
 */
public class GetSupportedFaultRegistersMessage extends AbstractADMTargetMessage {

	/**
	 * Constructor
	 * 
	 * @param messageSender
	 *            : the object which sends the message. It must implement the interface <code>IMessageSender</code>
	 * @param functionName
	 *            : the name of the function which created this message
	 * @param coreName : the name of the core
	 */
    public GetSupportedFaultRegistersMessage(IMessageSender messageSender, String functionName, String coreName) {
        // The request carries only the core name.
        super(messageSender, functionName, false);
        setOutMessage( "" );
        
        setOutMessage ( getOutMessage() + coreName);

    }


	//****** Methods *******************************************************

    /**
     * Return the Set of registers implemented for the given core.
     */
	public Set<String> getResult() {
		// A read-only view of the internal set; it reflects later decodes on this instance.
		return Collections.unmodifiableSet(registers);
	}

    //
    // Override base class: Message
    //
    // Evaluate string of parameters and set the message members' values here
    //
    @Override
    public MessageError decodeParameters(String response) throws MessageFormatException {
		// split the string into parameters
		String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));

		if (parameters != null) {
	        // Insertion order is kept and duplicate names collapse to one. An empty response still
	        // yields one empty-string entry, because split returns the original string when there
	        // is no separator.
	        registers = new LinkedHashSet<>(Arrays.asList(parameters));
			return MessageError.ME_SUCCESS;
		} else {
			throw new MessageFormatException("Error when decoding the parameter");
		}
	}


	//****** Members *******************************************************

    private Set<String> registers = new LinkedHashSet<>();

}
