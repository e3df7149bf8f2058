/*
 * A mutable holder of build-settings flags and linker data, shared through one lazily created
 * static instance. Callers set values through the setters and read them back through the getters.
 * resetAll clears state on that same object, while resetInstance drops the object itself so the
 * next getInstance call builds a fresh one. The only method that computes anything is
 * isValidAddressSectionPair, which checks the stored address-to-sections map for blank section
 * names.
 */
package com.velrator.common.utils;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

@Deprecated(forRemoval = true)
public class GnuHelper {
    boolean isProjectBuildUnchecked = false;
    boolean isLinkerMiscEnableforH8 = false;
    String selectedSectionInH8 = null;
    /**
     * These three area flags start as true, not false, and resetAll puts them back to true rather
     * than clearing them.
     */
    boolean tdaArea = true;
    boolean sdaArea = true;
    boolean zdaArea = true;

    public String getSelectedSectionInH8() {
        return selectedSectionInH8;
    }

    public void setSelectedSectionInH8(String selectedSectionInH8) {
        this.selectedSectionInH8 = selectedSectionInH8;
    }

    public boolean isLinkerMiscEnableforH8() {
        return isLinkerMiscEnableforH8;
    }

    public void setLinkerMiscEnableforH8(boolean isLinkerMiscEnableforH8) {
        this.isLinkerMiscEnableforH8 = isLinkerMiscEnableforH8;
    }

    private String shcLinkercmd = null;
    private boolean shcIllegalInputExt = false;
    private boolean rxIllegalInputExt = false;
    private boolean isCompilerNoListChecked = false;
    private boolean isStdLibUseExistingLibEmpty = false;
    private boolean absoluteSysrofSelected = false;
    private boolean isCompilerAddressRegNone = false;

    /**
     * Keyed by address; each value is the list of section names placed at that address. The
     * TreeMap keeps the keys in sorted order when they are iterated.
     */
    private TreeMap<String, ArrayList<String>> addressSectionPair = new TreeMap<String, ArrayList<String>>();

    /**
     * Returns the live map, not a copy, so a caller's changes show up in isValidAddressSectionPair
     * and are wiped by resetAll.
     */
    public TreeMap<String, ArrayList<String>> getAddressSectionPair() {
        return addressSectionPair;
    }

    /**
     * Replaces the map reference, so a later resetAll clears the map the caller passed in.
     */
    public void setAddressSectionPair(TreeMap<String, ArrayList<String>> addressSectionPair) {
        this.addressSectionPair = addressSectionPair;
    }

    public boolean getTdaAreaApplicability() {
        return tdaArea;
    }

    public void setTdaAreaApplicability(boolean tdaArea) {
        this.tdaArea = tdaArea;
    }

    public boolean getSdaAreaApplicability() {
        return sdaArea;
    }

    public void setSdaAreaApplicability(boolean sdaArea) {
        this.sdaArea = sdaArea;
    }

    public boolean getZdaAreaApplicability() {
        return zdaArea;
    }

    public void setZdaAreaApplicability(boolean zdaArea) {
        this.zdaArea = zdaArea;
    }

    /**
     * Restores the listed fields to their declared defaults on the current object, and empties the
     * current address map in place. Any code holding this instance sees the cleared values.
     */
    public void resetAll() {
        shcLinkercmd = null;
        shcIllegalInputExt = false;
        isCompilerNoListChecked = false;
        isStdLibUseExistingLibEmpty = false;
        absoluteSysrofSelected = false;
        isCompilerAddressRegNone = false;
        addressSectionPair.clear();
        isProjectBuildUnchecked = false;
        isLinkerMiscEnableforH8 = false;
        selectedSectionInH8 = null;
        tdaArea = true;
        sdaArea = true;
        zdaArea = true;
    }

    public boolean isShcIllegalInputExt() {
        return shcIllegalInputExt;
    }

    public void setShcIllegalInputExt(boolean shcIllegalInputExt) {
        this.shcIllegalInputExt = shcIllegalInputExt;
    }

    public boolean isRXIllegalInputExt() {
        return rxIllegalInputExt;
    }

    public void setRXIllegalInputExt(boolean rxIllegalInputExt) {
        this.rxIllegalInputExt = rxIllegalInputExt;
    }

    public String getShcLinkercmd() {
        return shcLinkercmd;
    }

    public void setShcLinkercmd(String shcLinkercmd) {
        this.shcLinkercmd = shcLinkercmd;
    }

    boolean isAssemblerObjectLiteralPoolUnchecked = false;
    boolean isUserEntryPointUnchecked = false;
    boolean isUseExternalSubcommandFileUnchecked = false;
    /**
     * Both lists stay null until their setters are called; resetAll does not touch them.
     */
    private ArrayList<LinkerBytes> bytes;
    private ArrayList<String> labelList;

    private boolean linkerSectionEmptyFlag;

    public ArrayList<String> getLabelList() {
        return labelList;
    }

    public void setLabelList(ArrayList<String> labelList) {
        this.labelList = labelList;
    }

    public ArrayList<LinkerBytes> getBytes() {
        return bytes;
    }

    public void setBytes(ArrayList<LinkerBytes> bytes) {
        this.bytes = bytes;
    }

    public boolean getProjectBuildUnchecked() {
        return isProjectBuildUnchecked;
    }

    public void setProjectBuildUnchecked(boolean isProjectBuildUnchecked) {
        this.isProjectBuildUnchecked = isProjectBuildUnchecked;
    }

    public boolean isAssemblerObjectLiteralPoolUnchecked() {
        return isAssemblerObjectLiteralPoolUnchecked;
    }

    public void setAssemblerObjectLiteralPoolUnchecked(boolean isAssemblerObjectLiteralPoolUnchecked) {
        this.isAssemblerObjectLiteralPoolUnchecked = isAssemblerObjectLiteralPoolUnchecked;
    }

    public boolean isUserEntryPointUnchecked() {
        return isUserEntryPointUnchecked;
    }

    private int countLinkerSectionCount;
    private boolean isValid;

    /**
     * Writes the flag read back by isValidLinkerScript; the getter's name does not match this
     * setter's name.
     */
    public void setLinkerScript(boolean isVaild) {
        isValid = isVaild;
    }

    public boolean isValidLinkerScript() {
        return isValid;
    }

    public void setUserEntryPointUnchecked(boolean isUserEntryPointUnchecked) {
        this.isUserEntryPointUnchecked = isUserEntryPointUnchecked;
    }

    public boolean isUseExternalSubcommandFileUnchecked() {
        return isUseExternalSubcommandFileUnchecked;
    }

    /**
     * Sets the same field that isUseExternalSubcommandFileUnchecked returns.
     */
    public void setSubcommandFilePathNotSpecified(boolean isUseExternalSubcommandFileUnchecked) {
        this.isUseExternalSubcommandFileUnchecked = isUseExternalSubcommandFileUnchecked;
    }

    public boolean isCompilerNoListChecked() {
        return isCompilerNoListChecked;
    }

    /**
     * Pairs with isCompilerNoListChecked; the setter's name is spelled differently from the
     * getter's.
     */
    public void setCompilerNoListCkecked(boolean isCompilerNoListChecked) {
        this.isCompilerNoListChecked = isCompilerNoListChecked;
    }

    public boolean isStdLibUseExistingLibEmpty() {
        return isStdLibUseExistingLibEmpty;
    }

    public void setStdLibUseExistingLibEmpty(boolean isStdLibUseExistingLibEmpty) {
        this.isStdLibUseExistingLibEmpty = isStdLibUseExistingLibEmpty;
    }

    public void setCompilerAddressRegNone(boolean isCompilerAddressRegNone) {
        this.isCompilerAddressRegNone = isCompilerAddressRegNone;
    }

    public boolean isCompilerAddressRegNone() {
        return isCompilerAddressRegNone;
    }

    /* Shared singleton instance. */
    private static GnuHelper instance = null;

    /**
     * Package-private, so classes in this package can create separate instances that are not the
     * shared one.
     */
    GnuHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls, until
     * resetInstance clears it.
     */
    public static GnuHelper getInstance() {
        if (instance == null) {
            instance = new GnuHelper();
        }
        return instance;
    }

    /**
     * Walks every address and every section in its list, and stops at the first blank one. For
     * example, a map of {A=[P, ""]} returns false, and {A=[P], B=[Q]} returns true.
     */
    public boolean isValidAddressSectionPair() {
        Set<String> addressSet = getAddressSectionPair().keySet();
        for (String address : addressSet) {
            ArrayList<String> sections = getAddressSectionPair().get(address);
            for (String section : sections) {
                // A null entry and an empty string both count as a missing section name.
                if (section == null || "".equals(section)) { //$NON-NLS-1$
                    return false;
                }
            }
        }
        // Also reached when the map is empty, so an empty map counts as valid.
        return true;
    }

    public boolean isAbsoluteSysrofSelected() {
        return absoluteSysrofSelected;
    }

    public void setAbsoluteSysrofSelected(boolean absoluteSysrofSelected) {
        this.absoluteSysrofSelected = absoluteSysrofSelected;
    }

    public void setLinkerSectionEmptyFlag(boolean flag) {
        linkerSectionEmptyFlag = flag;
    }

    public boolean getLinkerSectionEmptyFlag() {
        return linkerSectionEmptyFlag;
    }

    public void setLinkerSectionCount(int countLinkerSectionCount) {
        this.countLinkerSectionCount = countLinkerSectionCount;
    }

    public int getLinkerSectionCount() {
        return countLinkerSectionCount;
    }

    /**
     * Unlike resetAll, this leaves the old object untouched; code still holding it keeps its
     * values, while the next getInstance call returns a new object with default values.
     */
    public static void resetInstance()
    {
        instance = null;
    }

}
