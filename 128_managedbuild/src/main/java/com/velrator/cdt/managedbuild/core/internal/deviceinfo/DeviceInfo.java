/*
 * Mutable holder for one device's full and short names, pin count, group, series and architecture.
 * The names are set only by the constructor, while the other fields have setters. The pin count is
 * a boxed Integer that may be null.
 */
package com.velrator.cdt.managedbuild.core.internal.deviceinfo;

import com.velrator.projgen.model.IDeviceInfo;

/**
 * Device information: names, group, series, architecture and pin count.
 */
public class DeviceInfo implements IDeviceInfo {

    private String fullName;

    private String shortName;

    private String group;

    private String series;

    private String arch;

    /**
     * Boxed so that an unknown count can be null; getPincount returns it unchanged, including
     * null.
     */
    private Integer pinCount;

    public DeviceInfo(String fullname, String shortname, Integer pinCount) {

        this.fullName = fullname;
        this.shortName = shortname;
        this.pinCount = pinCount;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getShortName() {
        return this.shortName;
    }

    /**
     * @return True if the pin count is set and greater than zero.
     */
    public boolean hasValidPincount() {
        // The null test must come first, because unboxing a null Integer in the comparison would
        // throw a NullPointerException; zero and negative counts are also invalid.
        if (this.pinCount != null && this.pinCount > 0) {
            return true;
        }
        return false;
    }

    @Override
    public Integer getPincount() {
        return this.pinCount;
    }

    public void setPinCount(Integer pinCount) {
        this.pinCount = pinCount;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getArch() {
        return arch;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }
}
