/*
 * Builds the two-field parameter string that sets the current monitor sampling mode. It decodes
 * the target's single true/false reply into result, which getResult returns and which stays false
 * until a reply sets it.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

/**
 * 
 * Class responsible for generating code and sending SetCurrentMonitorSamplingMode
 * message
 * 
 */
public class SetCurrentMonitorSamplingModeMessage extends TargetMessage
{
    /**
     * String saying that parameter string contains invalid data
     */
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";
    /**
     * String saying that the parameter count is not 1
     */
    private static final String INVALID_DATA_COUNT = "Parameter string contains '%d' parameters, not 1";

    /**
     * Result, true if success
     */
    private boolean result = false;

    /**
     * @param messageSender
     *            the message sender
     * @param functionName
     *            the function name
     * @param samplingMode
     *            the sampling mode setting
     */
    public SetCurrentMonitorSamplingModeMessage(
            IMessageSender messageSender,
            String functionName,
            IAdmCurrentMonitorService.ICurrentMonitorSamplingMode samplingMode)
    {
        super(messageSender, functionName, false);
        this.setOutMessage("");
        // The mode field is always SamplingMode.NORMAL and only the rate comes from samplingMode.
        // A rate of 1000 gives the text of NORMAL, the separator, then 1000.
        this.setOutMessage(this.getOutMessage() + ICurrentConsumptionSetting.SamplingMode.NORMAL);
        this.setOutMessage(this.getOutMessage() + Message.getParameterSeparator());
        this.setOutMessage(this.getOutMessage() + String.valueOf(samplingMode.getSamplingRate()));
    }

    /**
     * @return true, if success
     */
    public boolean getResult()
    {
        return this.result;
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.debug.adm.messages.Message#decodeParameters(java.lang.String)
     */
    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException
    {
        // String.split drops trailing empty strings, so "true" followed by one separator still
        // counts as one parameter. An empty reply gives one empty parameter.
        String[] parameters = response.split(String.valueOf(Message.getParameterSeparator()));
        if (parameters.length == 1)
        {
            // Matching is case-sensitive, so "TRUE" or an empty reply falls through to the
            // invalid-data error.
            if ("true".equals(parameters[0]))
            {
                this.result = true;
            }
            else if ("false".equals(parameters[0]))
            {
                this.result = false;
            }
            else
            {
                // result keeps its earlier value when this throws.
                throw new MessageFormatException(
                        SetCurrentMonitorSamplingModeMessage.INVALID_DATA_MESSAGE);
            }
            return Message.MessageError.ME_SUCCESS;
        }
        else
        {
            // Reached for two or more fields; "true", sep, "x" reports 2.
            String error = String.format(
                    SetCurrentMonitorSamplingModeMessage.INVALID_DATA_COUNT,
                    parameters.length);
            throw new MessageFormatException(error);
        }
    }

}
