/*
 * Holds the cluster and register children of a registers element, mixed in one ordered list.
 */
package com.velrator.cdt.synergy.pinmigrate.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registersType", propOrder = {
    "clusterOrRegister"
})
@XmlSeeAlso({
    ModelType.Registers.class
})
public class RegistersType {

    // The element name decides the class, so cluster entries become ClusterType and register
    // entries RegisterType, kept in document order, and readers must test each item's type.
    @XmlElements({
        @XmlElement(name = "cluster", type = ClusterType.class),
        @XmlElement(name = "register", type = RegisterType.class)
    })
    protected List<Object> clusterOrRegister;

    public List<Object> getClusterOrRegister() {
        if (clusterOrRegister == null) {
            clusterOrRegister = new ArrayList<Object>();
        }
        return this.clusterOrRegister;
    }

}
