/*
 * Sends a PMU setting as core, setting name and value under the fixed function name setPMUSetting.
 * It parses the reply as a single long that getResult returns, which is 0 until a reply is
 * decoded.
 */
package com.velrator.cdt.debug.adm.messages;

import com.velrator.cdt.debug.adm.IMessageSender;
import com.velrator.cdt.debug.adm.MessageFormatException;

public class SetPMUSettingMessage extends AnalysisMessage
{

    private static final String SET_PMU_SETTINGS_FUNC_NAME = "setPMUSetting";
    private long result;

    public SetPMUSettingMessage(IMessageSender messageSender, String core, String setting,
            String value)
    {
        super(messageSender, SetPMUSettingMessage.SET_PMU_SETTINGS_FUNC_NAME, false);
        // StringBuilder writes a null argument as the text null, so each of the three fields is
        // always present.
        StringBuilder message = new StringBuilder();
        message.append(core);
        message.append(Message.getParameterSeparator());
        message.append(setting);
        message.append(Message.getParameterSeparator());
        message.append(value);

        this.setOutMessage(message.toString());
    }

    @Override
    protected MessageError decodeParameters(String response)
            throws MessageFormatException
    {
        try
        {
            // Long.parseLong throws NumberFormatException for a null, empty or non-numeric reply,
            // so all of these are reported as format errors; "42" stores 42.
            this.result = Long.parseLong(response);
        }
        catch (NumberFormatException e)
        {
            String error = String.format(
                    "SetPMUSettingMessage parameter string contains '%s", response);
            throw new MessageFormatException(error);
        }
        return Message.MessageError.ME_SUCCESS;
    }

    public long getResult()
    {
        return this.result;
    }

}
