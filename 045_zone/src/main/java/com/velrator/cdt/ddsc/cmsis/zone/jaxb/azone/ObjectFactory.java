package com.velrator.cdt.ddsc.cmsis.zone.jaxb.azone;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * An empty namespace URI, so the root element is the unqualified "azone".
     */
    private final static QName _Azone_QNAME = new QName("", "azone");

    public ObjectFactory() {
    }

    public ZonesType createZonesType() {
        return new ZonesType();
    }

    public ZonesType.Zone createZonesTypeZone() {
        return new ZonesType.Zone();
    }

    /**
     * Each nested type has its own factory method, and the names join the enclosing class names,
     * so Zone.Assign becomes createZonesTypeZoneAssign.
     */
    public ZonesType.Zone.Assign createZonesTypeZoneAssign() {
        return new ZonesType.Zone.Assign();
    }

    public PartitionType createPartitionType() {
        return new PartitionType();
    }

    public PartitionType.Peripheral createPartitionTypePeripheral() {
        return new PartitionType.Peripheral();
    }

    public ConfigureType createConfigureType() {
        return new ConfigureType();
    }

    public Azone createAzone() {
        return new Azone();
    }

    public RzoneFileRefType createRzoneFileRefType() {
        return new RzoneFileRefType();
    }

    public ZonesType.Zone.Assign.Interrupt createZonesTypeZoneAssignInterrupt() {
        return new ZonesType.Zone.Assign.Interrupt();
    }

    public PartitionType.Memory createPartitionTypeMemory() {
        return new PartitionType.Memory();
    }

    public PartitionType.Peripheral.Slot createPartitionTypePeripheralSlot() {
        return new PartitionType.Peripheral.Slot();
    }

    public ConfigureType.Type createConfigureTypeType() {
        return new ConfigureType.Type();
    }

    /**
     * The root element is declared here. createAzone() only builds the bare object; use this
     * overload to wrap it as an azone element before marshalling.
     */
    @XmlElementDecl(namespace = "", name = "azone")
    public JAXBElement<Azone> createAzone(Azone value) {
        // A null scope makes this a global element rather than one local to a class.
        return new JAXBElement<Azone>(_Azone_QNAME, Azone.class, null, value);
    }

}
