/*
 * Shares one enabled flag, false by default, through a lazily created instance.
 */
package com.velrator.cdt.debug.realtimemanager;

public class RealtimeEnabled {


    public static synchronized RealtimeEnabled getInstance() {
        // Being synchronized, concurrent first calls still create only one instance.
        if(instance==null)
        {
            instance = new RealtimeEnabled();
        }
        return instance;
    }


    private Boolean Enabled = false;
    private static RealtimeEnabled instance;

    public Boolean getEnabled() {
        return Enabled;
    }

    public void setEnabled(Boolean enabled) {
        Enabled = enabled;
    }




}
