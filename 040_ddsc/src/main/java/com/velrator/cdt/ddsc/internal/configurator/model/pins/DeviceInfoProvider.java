/*
 * Holds device identity values (name, part number, family name, FSP version and board id) and
 * exposes them through the IDeviceInfoProvider getters. Each field starts null and is filled only
 * by its matching setter, so callers must set the values before passing the object to code that
 * reads them; no getter checks or defaults anything.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import com.velrator.tools.pinconfigurator.api.IDeviceInfoProvider;

public class DeviceInfoProvider implements IDeviceInfoProvider {

    private String deviceName;
    private String devicePartNumber;
    private String deviceFamilyName;
    private String fspVersion;
    private String boardId;

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getDevicePartNumber() {
        return devicePartNumber;
    }

    @Override
    public String getDeviceFamilyName() {
        return deviceFamilyName;
    }

    @Override
    public String getFspVersion() {
        return fspVersion;
    }

    @Override
    public String getBoardId() {
        return boardId;
    }

    /**
     * Setters replace the value outright and accept null, which the matching getter then returns.
     */
    public void setDeviceName(String name) {
        deviceName = name;
    }

    public void setDevicePartNumber(String partNum) {
        devicePartNumber = partNum;
    }

    public void setDeviceFamilyName(String familyName) {
        deviceFamilyName = familyName;
    }

    public void setFspVersion(String fspVersion) {
        this.fspVersion = fspVersion;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}
