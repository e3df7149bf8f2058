package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.AdmPlugin;
import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.monitorpoint.MemoryAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * Class responsible for generating code and sending SetMonitorPoints message
 * 
 */
public class SetMonitorPointsMessage extends TargetMessage
{

    /**
     * String error saying that there is no parameter.
     */
    private static final String ERROR_NO_PARAMETER_MESSAGE = "Parameter string must contain at least one parameter.";
    /**
     * String error saying that parameter count is incorrect.
     */
    private static final String PARAMERTER_COUNT_ERROR_MESSAGE = "Incorrect parameter count.";
    /**
     * String error saying that is error occurred in parsing response.
     */
    private static final String ERROR_OCCURRED_MESSAGE = "Set monitor point: Error occurred.";
    /**
     * String saying that parameter string contains invalid data
     */
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////Variable//////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    private Map<Integer, Boolean> result;

    // ///////////////////////////////////////////////////////////////////////////
    // /////////////////Constructor/////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Constructor with default function name: setMonitorPoints
     * 
     * @param messageSender
     *            Pointer to message sender.
     * @param mpMap
     *            Map contains ID and MemoryAddress of monitor point to be added
     */
    public SetMonitorPointsMessage(IMessageSender messageSender,
            Map<Integer, MemoryAddress> mpMap)
    {
        // Uses "setMonitorPoints" as the function name.
        this(messageSender, "setMonitorPoints", mpMap);
    }

    /**
     * Constructor
     * 
     * @param messageSender
     *            Pointer to message sender.
     * @param functionName
     *            Function name
     * @param mpMap
     *            Map contains ID and MemoryAddress of monitor point to be added
     */
    public SetMonitorPointsMessage(IMessageSender messageSender,
            String functionName,
            Map<Integer, MemoryAddress> mpMap)
    {
        super(messageSender, functionName, false);
        this.setMessage(mpMap);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////Functions/////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException
    {
        // An empty reply is rejected, since at least the total count must be present.
        if (response.isEmpty())
        {
            throw new MessageFormatException(
                    SetMonitorPointsMessage.ERROR_NO_PARAMETER_MESSAGE);
        }

        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));
        // This always holds after the empty check, so the trailing return happens only after a
        // successful parse.
        if (parameters.length >= 1)
        {
            // first parameter is total sample
            int totalSample = 0;
            try
            {
                totalSample = Integer.parseInt(parameters[0]);
            }
            catch (Exception e)
            {
                AdmPlugin.log(SetMonitorPointsMessage.ERROR_OCCURRED_MESSAGE, e);
                throw new MessageFormatException(
                        SetMonitorPointsMessage.INVALID_DATA_MESSAGE);
            }

            // incorrect count
            if (totalSample == 0 && parameters.length > 1)
            {
                throw new MessageFormatException(
                        SetMonitorPointsMessage.PARAMERTER_COUNT_ERROR_MESSAGE);
            }
            // parsing data parameters
            Map<Integer, Boolean> receivedStatus = this.internalDecodeParameters(parameters);
            // Duplicate IDs collapse in the map, so a repeated ID makes the size fall short of the
            // total and is rejected.
            if (receivedStatus.size() == totalSample)
            {
                this.result = new HashMap<Integer, Boolean>(receivedStatus);
            }
            else
            {
                throw new MessageFormatException(
                        SetMonitorPointsMessage.PARAMERTER_COUNT_ERROR_MESSAGE);
            }
        }
        return Message.MessageError.ME_SUCCESS;
    }

    /**
     * private decode function for parameter string
     * 
     * @param parameters
     *            a list of parameters
     * @return a map contains ID of monitor point as keys and status of those monitor
     */
    private Map<Integer, Boolean> internalDecodeParameters(String[] parameters)
            throws MessageFormatException
    {
        Map<Integer, Boolean> returnedValue = new HashMap<Integer, Boolean>();
        // Pairs start after the total. For example, "2,5,true,7,false" gives {5=true, 7=false}.
        int index = 1;
        while (index < parameters.length)
        {
            // An odd number of trailing fields means an ID without a status.
            if (index + 1 >= parameters.length)
            {
                throw new MessageFormatException(
                        SetMonitorPointsMessage.PARAMERTER_COUNT_ERROR_MESSAGE);
            }
            else
            {
                try
                {
                    int key = Integer.parseInt(parameters[index++]);
                    // parseBoolean does not throw, so any text other than "true" in any case
                    // becomes false.
                    boolean status = Boolean.parseBoolean(parameters[index++]);
                    returnedValue.put(key, status);
                }
                catch (Exception e)
                {
                    AdmPlugin.log(SetMonitorPointsMessage.ERROR_OCCURRED_MESSAGE, e);
                    throw new MessageFormatException(
                            SetMonitorPointsMessage.INVALID_DATA_MESSAGE);
                }
            }
        }
        return returnedValue;
    }

    /**
     * @return a map contains ID of monitor point as keys and status of those monitor
     */
    public Map<Integer, Boolean> getResult()
    {
        // A new map is always returned, empty before a successful decode, so callers cannot change
        // the stored result.
        if (this.result == null)
        {
            return new HashMap<Integer, Boolean>();
        }

        return new HashMap<Integer, Boolean>(this.result);
    }

    /**
     * @param mpMap
     *            this map contains ID of monitor point and memory location value.
     */
    public void setMessage(Map<Integer, MemoryAddress> mpMap)
    {
        this.setOutMessage("");
        int count = 0;
        // Entries with a null address are skipped and not counted.
        for (Map.Entry<Integer, MemoryAddress> entry : mpMap.entrySet())
        {
            if (entry.getValue() != null)
            {
                this.setOutMessage(this.getOutMessage()
                        + Message.getParameterSeparator() + entry.getKey().toString());
                this.setOutMessage(this.getOutMessage()
                        + Message.getParameterSeparator()
                        + entry.getValue().getAddress().toString());
                ++count;
            }

        }
        // The count is prepended last; each entry already begins with a separator. For example,
        // {1→A, 2→B} gives "2,1,A,2,B".
        this.setOutMessage(count + this.getOutMessage());
    }

}
