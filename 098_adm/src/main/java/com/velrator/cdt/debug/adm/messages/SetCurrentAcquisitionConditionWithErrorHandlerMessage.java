/*
 * Builds the four-field parameter string that sets a current acquisition condition on the target,
 * then turns the target's reply into a trigger setting status. The constructor chooses the field
 * values by the runtime type of the condition and fills MESSAGE_FORMAT. decodeParameters later
 * maps the reply to a status, which getResult returns. Until a reply is decoded, getResult returns
 * null.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;
import com.velrator.cdt.debug.adm.currentconsumption.FetchingAcquisitionCondition;
import com.velrator.cdt.debug.adm.currentconsumption.SignalAcquisitionCondition;
import com.velrator.cdt.debug.adm.services.IAdmCurrentMonitorService;
import com.velrator.cdt.debug.adm.services.ICurrentConsumptionSetting;

/**
 * 
 * Class responsible for generating code and sending SetCurrentAcquisitionCondition message
 * 
 */
public class SetCurrentAcquisitionConditionWithErrorHandlerMessage extends TargetMessage
{
    /**
     * ICurrentConsumptionSetting.TriggerSettingStatus
     */
    private ICurrentConsumptionSetting.TriggerSettingStatus result;

    /**
     * Format for message
     */
    private final static String MESSAGE_FORMAT = "%1$s%5$s%2$s%5$s%3$s%5$s%4$s";
    /**
     * String saying that parameter string contains invalid data
     */
    private static final String INVALID_DATA_MESSAGE = "Parameter string contains invalid data.";

    /**
     * @param messageSender
     *            the message sender
     * @param functionName
     *            the function name
     * @param condition
     *            Acquisition condition
     */
    public SetCurrentAcquisitionConditionWithErrorHandlerMessage(
            IMessageSender messageSender,
            String functionName,
            IAdmCurrentMonitorService.ICurrentAcquisitionCondition condition)
    {
        super(messageSender, functionName, false);
        // The out message is cleared first, so the append at the end of the constructor leaves
        // exactly the built fields.
        this.setOutMessage("");
        String messageBuilder = "";
        // A condition of any other type matches no branch, so messageBuilder stays empty and so
        // does the out message.
        if (condition == null)
        {
            // A null condition sends all four fields as the text null; format argument 5, the
            // separator, goes between each pair of fields.
            messageBuilder += String.format(
                    SetCurrentAcquisitionConditionWithErrorHandlerMessage.MESSAGE_FORMAT,
                    "null",
                    "null",
                    "null",
                    "null",
                    Message.getParameterSeparator());
        }
        else if (condition instanceof FetchingAcquisitionCondition)
        {
           
            // Fetching conditions leave both signal fields null and send the monitor point IDs: a
            // start of 3 and an end of 7 give null, sep, null, sep, 3, sep, 7.
            messageBuilder += String.format(
                    SetCurrentAcquisitionConditionWithErrorHandlerMessage.MESSAGE_FORMAT,
                    "null",
                    "null",
                    condition.getStartMonitorPointID(),
                    condition.getEndMonitorPointID(),
                    Message.getParameterSeparator());
        }
        else if (condition instanceof SignalAcquisitionCondition)
        {
            // Because equals is called on CHANNEL_0, a null channel falls to the else branch and
            // sends 1.
            if (ICurrentConsumptionSetting.SignalChannel.CHANNEL_0.equals(condition.getSignalChannel()))
            {
                // Signal conditions send the signal type and the channel number, with both monitor
                // point fields null.
                messageBuilder += String.format(
                        SetCurrentAcquisitionConditionWithErrorHandlerMessage.MESSAGE_FORMAT,
                        String.valueOf(condition.getSignalType()),
                        0,
                        "null",
                        "null",
                        Message.getParameterSeparator());
            }
            else
            {
                messageBuilder += String.format(
                        SetCurrentAcquisitionConditionWithErrorHandlerMessage.MESSAGE_FORMAT,
                        String.valueOf(condition.getSignalType()),
                        1,
                        "null",
                        "null",
                        Message.getParameterSeparator());
            }
        }
        this.setOutMessage(this.getOutMessage() + messageBuilder);
    }

    /**
     * @return the trigger setting status reported by the target
     */
    public ICurrentConsumptionSetting.TriggerSettingStatus getResult()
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
        this.result = ICurrentConsumptionSetting.TriggerSettingStatus.getEnumValue(response);
        // getEnumValue gives null when the reply matches no status.
        if (this.result == null)
        {
            // Set before throwing, so after a malformed reply getResult reports F_UNKNOWN rather
            // than null.
            this.result = ICurrentConsumptionSetting.TriggerSettingStatus.F_UNKNOWN;
            throw new MessageFormatException(
                    SetCurrentAcquisitionConditionWithErrorHandlerMessage.INVALID_DATA_MESSAGE);
        }
        return Message.MessageError.ME_SUCCESS;
    }
}
