package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IFunctionProfileData;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

/**
 * This message will request function profiler data (current execution count and
 * execution time) from the target. Parameters: String {@link Long} the current
 * execution count, String format: decode as signed long {@link Long} the
 * current execution time, String format: decoded as signed long
 */
public class GetFunctionMessage extends AnalysisMessage
{
    private IFunctionProfileData functionProfileData;

    /**
     * Creates instance of the get function message.
     * 
     * @param messageSender
     *            The message sender to be used.
     * @param function
     *            Name of the requested function (arguments are not supported).
     * @param functionProfileData
     *            values
     */
    public GetFunctionMessage(IMessageSender messageSender, String function,
        IFunctionProfileData functionProfileData)
    {
        super(messageSender, function, false);
        // The caller's profile data object is kept and updated in place, not copied.
        this.functionProfileData = functionProfileData;
        setOutMessage(new String());
        // The request carries only the function's start address, taken from the supplied profile
        // data.
        setOutMessage(getOutMessage() + functionProfileData.getStartAddress());
    }

    /*
     * Adds the received execution count and time to the profile data and
     * updates the average execution time.
     */
    @Override
    protected MessageError decodeParameters(String response) throws MessageFormatException
    {
        // The count and time are added to the values already in the profile data, so repeated
        // decodes accumulate. Fewer than two fields, or non-numeric ones, throw runtime exceptions
        // rather than MessageFormatException.
        String[] parameters = response.split(String.valueOf(getParameterSeparator()));

        this.functionProfileData.setExecutionCount(this.functionProfileData.getExecutionCount()
            + Long.parseLong(parameters[0]));
        this.functionProfileData.setExecutionTime(this.functionProfileData.getExecutionTime()
            + Long.parseLong(parameters[1]));
        // This guard avoids division by zero. The average uses integer division, for example a
        // time of 10 over a count of 3 gives 3.
        if (this.functionProfileData.getExecutionCount() > 0)
        {
            this.functionProfileData
                .setAverageExecutionTime(this.functionProfileData.getExecutionTime()
                    / this.functionProfileData.getExecutionCount());
        }
        return MessageError.ME_SUCCESS;
    }

    /**
     * Returns the function profile data.
     * 
     * @return The function profile data.
     */
    public IFunctionProfileData getResult()
    {
        return this.functionProfileData;
    }
}
