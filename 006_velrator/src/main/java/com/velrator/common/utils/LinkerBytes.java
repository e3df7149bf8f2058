/*
 * Mutable record for one linker section: its name, numeric attributes, optional address label and
 * address, the section it follows, and a list of SubSections entries. InputFileWriter reads these
 * values in a fixed order to serialise the record. Fields are public and also have getters and
 * setters.
 */
package com.velrator.common.utils;

import java.util.ArrayList;

@Deprecated(forRemoval = true)
public class LinkerBytes {
  public String sections;
  public int color;
  public int reservedMemState;
   public String addressLabelValue;
    public int type;
    public String address;
    /**
     * noLoadState and keepState start at 0, so records that never set them are written with 0.
     */
    public int noLoadState = 0;
    public int keepState =0;
    /**
     * Defaults to empty rather than null, so getLinkerByteAfter can call equalsIgnoreCase on
     * records that never set it.
     */
    public String afterSection = "";
    /**
     * Starts as an empty list, which InputFileWriter's size check relies on. setFend stores the
     * given list reference itself.
     */
    public ArrayList<SubSections> fend = new ArrayList<SubSections>();

    public String getAfterSection() {
        return afterSection;
    }

    public void setAfterSection(String afterSection) {
        this.afterSection = afterSection;
    }

    public ArrayList<SubSections> getFend() {
        return fend;
    }

    /**
     * Searches only the given list and ignores this instance's own fields. It returns the first
     * record whose afterSection matches afterByte ignoring case, or null if none does or afterByte
     * is null. Example: for afterSection values "", ".data" and ".DATA", asking for ".data"
     * returns the second.
     */
    public LinkerBytes getLinkerByteAfter(ArrayList<LinkerBytes> bytes, String afterByte){
        for(LinkerBytes writeByte : bytes){
            if(writeByte.getAfterSection().equalsIgnoreCase(afterByte)){
                return writeByte;
            }
        }
        return null;
    }

    public void setFend(ArrayList<SubSections> fend) {
        this.fend = fend;
    }

    public String getSections() {
        return sections;
    }

    public void setSections(String sections) {
        this.sections = sections;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getReservedMemState() {
        return reservedMemState;
    }

    public void setReservedMemState(int reservedMemState) {
        this.reservedMemState = reservedMemState;
    }

    public String getAddressLabelValue() {
        return addressLabelValue;
    }

    public void setAddressLabelValue(String addressLabelValue) {
        this.addressLabelValue = addressLabelValue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getNoLoadState() {
        return noLoadState;
    }

    public void setNoLoadState(int noLoadState) {
        this.noLoadState = noLoadState;
    }

    public int getKeepState() {
        return keepState;
    }

    public void setKeepState(int keepState) {
        this.keepState = keepState;
    }

}
