/*
 * JAXB binding that collects the repeated plugin entries of a debugger plugins element, bound by
 * field.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.List;

/**
 * Wraps the repeated plugin elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DebuggerPlugins", propOrder = {
    "plugin"
})
public class DebuggerPlugins {

    // No getter exists; stays null when no plugin element is read.
    protected List<DebuggerPlugin> plugin;

}
