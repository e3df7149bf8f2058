/*
 * Builds the outgoing text of a set-ranges call: the range count, then the start address, end
 * address and enabled flag of each of four ranges, joined by the message parameter separator. All
 * four ranges are always written, whatever the count says, so the text always holds thirteen
 * values and twelve separators. The reply carries nothing to decode.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

public class setRangesMessage extends AnalysisMessage {
    
    public setRangesMessage( IMessageSender messageSender, String functionName,
    		int	num_of_ranges,
    		String first_start_addr,
    		String first_end_addr,  
    		boolean first_enabled,   
    		String second_start_addr, 
    		String second_end_addr,  
    		boolean second_enabled,   
    		String third_start_addr, 
    		String third_end_addr,  
    		boolean third_enabled,   
    		String fourth_start_addr, 
    		String fourth_end_addr,  
    		boolean fourth_enabled   
    		 ) {
        super  ( messageSender, functionName, false);
        
        // number of ranges, then start address, end address and enabled flag of each of the four ranges
        setOutMessage(new String ());
        // The count goes first; num_of_ranges = 2 gives the text 2 here, and nothing below limits
        // the ranges by it.
        setOutMessage(getOutMessage() + String.valueOf(num_of_ranges));
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        // Addresses are appended exactly as passed, with no parsing or checks; a null address
        // appears as the text null.
        setOutMessage(getOutMessage() + first_start_addr);
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + first_end_addr);
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        // String.valueOf writes the flag as true or false. For count 2 and a first range 100, 1FF,
        // true, the text so far is 2S100S1FFStrue, where S is the separator.
        setOutMessage(getOutMessage() + String.valueOf(first_enabled));
        
        // Each remaining range repeats the same three-value pattern, so reordering any step moves
        // every later value into another slot.
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + second_start_addr);
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + second_end_addr);
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() +String.valueOf(second_enabled));

        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + third_start_addr);
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + third_end_addr);
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + String.valueOf(third_enabled));

        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + fourth_start_addr);
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + fourth_end_addr);
        setOutMessage((getOutMessage()) + Message.getParameterSeparator());
        setOutMessage(getOutMessage() + String.valueOf(fourth_enabled));

    }

    /**
     * Specific decode function of the message
     * <p>
     * Decodes nothing.
     * @param message the content of the message
     * @return always null
     */

    @Override
    protected MessageError decodeParameters(String message) throws MessageFormatException {
        return null;
    }

	
	
}
