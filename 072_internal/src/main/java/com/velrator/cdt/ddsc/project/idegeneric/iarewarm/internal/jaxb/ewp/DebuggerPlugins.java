package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the repeated plugin elements. The getter creates the list on demand and returns it live.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DebuggerPlugins", propOrder = {
    "plugin"
})
public class DebuggerPlugins {

    protected List<DebuggerPlugin> plugin;

    public List<DebuggerPlugin> getPlugin() {
        if (plugin == null) {
            plugin = new ArrayList<>();
        }
        return this.plugin;
    }

}
