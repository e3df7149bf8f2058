/*
 * Drives the ADM bus monitor for a session by sending one message per operation, through the base
 * class built from an IADM, helper and session name. Actions such as Clear, Enable, Start, Stop
 * and ReadBegin go through DoBusMonActionMessage with the action name. Settings such as Address,
 * Interval, Mode, Size and Socket go through SetBusMonSettingMessage with a name and a string
 * value. Boolean results come from the message's numeric result: an action counts as done only
 * when it returns 1, and a setting counts as accepted unless it returns -1. No method checks a
 * send error, and only TargetTimeoutException is thrown.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.BusMonitorGetDeviceInfoMessage;
import com.velrator.cdt.debug.adm.messages.DoBusMonActionMessage;
import com.velrator.cdt.debug.adm.messages.SetBusMonSettingMessage;

/**
 * This class implements IBusMonitor and is meant to be used for Bus Monitor
 * functionality offered by ADM
 * 
 */
public class BusMonitor extends AdmUtils implements IBusMonitor {
    /**
     * constructor
     * 
     * @param adm
     * @param helper
     * @param session
     */
    BusMonitor(IADM adm, IAdmHelper helper, String session) {
        super(adm, helper, session);
        // Assigned after super(...), replacing whatever the base constructor left in the inherited
        // field, as Analysis does with its own name.
        isSupportedFunctionName = "isAvailableForCoreAndSessionBusMonitor"; //$NON-NLS-1$
    }

    @Override
    public boolean clear() throws TargetTimeoutException {
        String paramName = "Clear"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        // The numeric result is compared to 1, so a numeric result of 1 gives true.
        return call.getResult() == 1;
    }

    @Override
    public boolean disable() throws TargetTimeoutException {
        String paramName = "Disable"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        // Any result other than 1, including 0 or -1, reads as false.
        return call.getResult() == 1;
    }

    @Override
    public boolean enable() throws TargetTimeoutException {
        String paramName = "Enable"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        return call.getResult() == 1;
    }

    @Override
    public boolean getOverFlowFlag() throws TargetTimeoutException {
        String paramName = "GetOverflow"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        // True only for 1; any other value, such as 0 or 2, reads as no overflow.
        return call.getResult() == 1;
    }

    @Override
    public boolean getWrapAround() throws TargetTimeoutException {
        String paramName = "GetWrapAround"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        // The numeric result is compared to 1, so 1 means wrap-around is on.
        return call.getResult() == 1;
    }

    @Override
    public boolean getStatus() throws TargetTimeoutException {
        String paramName = "GetStatus"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        // Status is reduced to a boolean, 1 giving true and every other value false, so any detail
        // carried by other values is lost.
        return call.getResult() == 1;
    }

    @Override
    public boolean initialise() throws TargetTimeoutException {
        String paramName = "Initialise"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        return call.getResult() == 1;
    }

    @Override
    public long beginReading() throws TargetTimeoutException {
        String paramName = "ReadBegin"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        // Unlike the other actions, the raw numeric result is returned as-is rather than compared
        // to 1, so callers get the full long value from ReadBegin.
        return call.getResult();
    }

    @Override
    public boolean endReading() throws TargetTimeoutException {
        String paramName = "ReadEnd"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        return call.getResult() == 1;
    }

    @Override
    public boolean setSystemAreaAddress(String address)
            throws TargetTimeoutException {
        String paramName = "Address"; //$NON-NLS-1$
        SetBusMonSettingMessage call = new SetBusMonSettingMessage(this,
                paramName, address, false);
        call.send();
        // Settings succeed unless the result is exactly -1, so 0, 1 or any other value counts as
        // success; the actions above instead need exactly 1.
        return call.getResult() != -1;
    }

    @Override
    public boolean setInterval(String interval) throws TargetTimeoutException {
        String paramName = "Interval"; //$NON-NLS-1$
        SetBusMonSettingMessage call = new SetBusMonSettingMessage(this,
                paramName, interval, false);
        call.send();
        return call.getResult() != -1;
    }

    @Override
    public boolean setMonitorMode(MonitorMode monitorMode)
            throws TargetTimeoutException {
        String paramName = "Mode"; //$NON-NLS-1$
        // The mode is sent as monitorMode.toString(), so the string form of the value is what the
        // target receives.
        SetBusMonSettingMessage call = new SetBusMonSettingMessage(this,
                paramName, monitorMode.toString(), false);
        call.send();
        return call.getResult() != -1;
    }

    @Override
    public boolean setWorkingAreaSize(String workAreaSize)
            throws TargetTimeoutException {
        String paramName = "Size"; //$NON-NLS-1$
        SetBusMonSettingMessage call = new SetBusMonSettingMessage(this,
                paramName, workAreaSize, false);
        call.send();
        return call.getResult() != -1;
    }

    @Override
    public boolean setSocketNumber(String socketNumber)
            throws TargetTimeoutException {
        String paramName = "Socket"; //$NON-NLS-1$
        SetBusMonSettingMessage call = new SetBusMonSettingMessage(this,
                paramName, socketNumber, false);
        call.send();
        return call.getResult() != -1;
    }

    @Override
    public boolean start() throws TargetTimeoutException {
        String paramName = "Start"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        return call.getResult() == 1;
    }

    @Override
    public boolean stop() throws TargetTimeoutException {
        String paramName = "Stop"; //$NON-NLS-1$
        DoBusMonActionMessage call = new DoBusMonActionMessage(this, paramName,
                false);
        call.send();
        return call.getResult() == 1;
    }

    @Override
    public String getDeviceInfo() throws TargetTimeoutException {
        String paramName = "deviceInfo"; //$NON-NLS-1$
        BusMonitorGetDeviceInfoMessage call = new BusMonitorGetDeviceInfoMessage(
                this, paramName, false);
        call.send();
        // The answer is read with getDeviceInfo() rather than getResult(), giving the device text
        // directly; the lowercase name deviceInfo is what is sent.
        return call.getDeviceInfo();
    }

    @Override
    public boolean setOptions(String paramName, String value)
            throws TargetTimeoutException {
        // General form of the setters above: setInterval(x) sends the same message as
        // setOptions("Interval", x), so any setting name can be sent under the same -1 failure
        // rule.
        SetBusMonSettingMessage call = new SetBusMonSettingMessage(this,
                paramName, value, false);
        call.send();
        return call.getResult() != -1;
    }
}
