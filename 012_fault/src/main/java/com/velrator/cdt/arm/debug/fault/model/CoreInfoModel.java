package com.velrator.cdt.arm.debug.fault.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

/**
 * Per-core state for fault display: the context, whether fault-register support has been checked
 * and found, the latest FaultStatus, and register and bit names.
 */
public class CoreInfoModel {

    private IDMContext fContext;
    private boolean isCheckedSupport;
    private boolean doesSupport;
    private FaultStatus fFaultStatus;
    private Set<String> faultRegisters;
    private HashMap<String, Set<String>> bitLists;
    private String coreName;
    
    /**
     * The constructor.
     * 
     * @param ctx The core context.
     */
    public CoreInfoModel(IDMContext ctx) {
        fContext = ctx;
        isCheckedSupport = false;
        fFaultStatus = null;
        doesSupport = false;
        // LinkedHashSet keeps registers in the order they were given, so the display order is
        // stable.
        faultRegisters = new LinkedHashSet<>();
        bitLists = new HashMap<>();
        coreName = "";
    }

    /**
     * Returns the isCheckedSupport flag to indicate if support for fault status registers has been checked.
     * 
     * @return Returns the isCheckedSupport flag.
     */
    public boolean isCheckedSupport() {
        return isCheckedSupport;
    }

    /**
     * Sets the isCheckedSupport flag to indicate if support for fault status registers has been checked.
     * 
     * @param isCheckedSupport The isCheckedSupport flag.
     */
    public void setCheckedSupport(boolean isCheckedSupport) {
        this.isCheckedSupport = isCheckedSupport;
    }

    /**
     * Returns the core context.
     * 
     * @return Returns the core context.
     */
    public IDMContext getContext() {
        return fContext;
    }

    /**
     * Sets the core context.
     * 
     * @param fContext The core context.
     */
    public void setContext(IDMContext fContext) {
        this.fContext = fContext;
    }

    /**
     * Returns the fault status of the core.
     * 
     * @return Returns the fault status of the core.
     */
    public FaultStatus getFaultStatus() {
        return fFaultStatus;
    }

    /**
     * Sets the fault status of the core.
     * 
     * @param fFaultStatus The fault status of the core.
     */
    public void setFaultStatus(FaultStatus fFaultStatus) {
        this.fFaultStatus = fFaultStatus;
    }

    /**
     * Returns the doesSupport flag to indicate if the target core supports fault status registers.
     * 
     * @return Returns the doesSupport flag.
     */
    public boolean doesSupport() {
        return doesSupport;
    }

    /**
     * Sets the doesSupport flag to indicate if the target core supports fault status registers.
     * 
     * @param doesSupport The doesSupport flag.
     */
    public void setSupport(boolean doesSupport) {
        this.doesSupport = doesSupport;
    }

    public void setFaultRegisters(Set<String> registerSet) {
        // A null argument leaves the current set unchanged. A non-null set is copied, so later
        // changes by the caller are not seen.
        if (registerSet != null) {
            faultRegisters = new LinkedHashSet<>(registerSet);
        }
    }
    
    public Set<String> getFaultRegisters() {
        return Collections.unmodifiableSet(faultRegisters);
    }
    
    public void addBitList(String registerName, Set<String> bitList) {
        if (registerName != null && bitList != null) {
            // Each bit list is copied. A null name or a null list is ignored, and the same name
            // replaces the earlier entry.
            bitLists.put(registerName, new LinkedHashSet<>(bitList));
        }
    }
    
    public Set<String> getBitList(String registerName) {
        // Throws NullPointerException when no bit list was added for registerName, because
        // unmodifiableSet does not accept null.
        return Collections.unmodifiableSet(bitLists.get(registerName));
    }
    
    public void setBitListMap(Map<String, Set<String>> bitLists) {
        if (bitLists != null) {
            // Only the map is copied. The inner sets are shared with the caller and are not
            // wrapped as read-only.
            this.bitLists = new HashMap<>(bitLists);
        }
    }
    
    public Map<String, Set<String>> getBitListMap() {
        return Collections.unmodifiableMap(bitLists);
    }

    /**
     * Returns the core name.
     * 
     * @return Returns the core name.
     */
    public String getCoreName() {
        return coreName;
    }

    /**
     * Sets the core name.
     * 
     * @param coreName The core name.
     */
    public void setCoreName(String coreName) {
        this.coreName = coreName;
    }
    
}
