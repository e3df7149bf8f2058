/*
 * Binds one debugger plugin entry: the plugin file path and its load flag.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DebuggerPlugin", propOrder = {
    "file",
    "loadFlag"
})
public class DebuggerPlugin {

    @XmlElement(required = true)
    protected String file;
    // Primitive int, so a missing element reads as 0 and the value is always written on
    // marshalling.
    protected int loadFlag;

    public String getFile() {
        return file;
    }

    public void setFile(String value) {
        this.file = value;
    }

}
