package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.core.common.ObservableModel;

/**
 * Observable UI state of the MMU view; listeners receive property changes for support, suspension
 * and register edits.
 */
public class MmuState extends ObservableModel {
    /**
     * Supported property name
     */
    public static final String SUPPORTED_PROP_NAME = "supported"; //$NON-NLS-1$
    
    private boolean supported = false;
    /**
     * Suspended property name 
     */
    public static final String SUSPENDED_PROP_NAME = "suspended"; //$NON-NLS-1$
    
    /**
     * The target starts out treated as suspended.
     */
    private boolean suspended = true;
    /**
     * Register changed property name
     */
    public static final String REGISTER_CHANGED_PROP_NAME = "registerChanged";
    
    /**
     * Returns whether the MMU is supported
     * 
     * @return true if supported, else false
     */
    public boolean isSupported() {
        return supported;
    }

    /**
     * Set the MMU's supported state
     * 
     * @param supported true if supported else false 
     */
    public void setSupported(boolean supported) {
        boolean previousState = this.supported;
        this.supported = supported;
        
        firePropertyChange(SUPPORTED_PROP_NAME, previousState, supported);
    }
    
    /**
     * Returns whether the target is suspended
     * 
     * @return true if suspended, else false
     */
    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Set the target's suspended state
     * 
     * @param suspended true if suspended else false 
     */
    public void setSuspended(boolean suspended) {
        boolean previousState = this.suspended;
        this.suspended = suspended;
        firePropertyChange(SUSPENDED_PROP_NAME, previousState, suspended);
    }
    
    /**
     * Notifies listeners that a register value has changed
     * 
     * @param changed true if a register was changed
     */
    public void setRegisterChaged(boolean changed) {
        // The old value is always passed as false, so a call with true always reaches listeners
        // even when repeated.
        firePropertyChange(REGISTER_CHANGED_PROP_NAME, false, changed);
    }
}
