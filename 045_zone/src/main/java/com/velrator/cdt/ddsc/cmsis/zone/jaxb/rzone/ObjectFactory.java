package com.velrator.cdt.ddsc.cmsis.zone.jaxb.rzone;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * A factory class for JAXB beans.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Empty namespace, so the rzone root element is unqualified.
     */
    private final static QName _Rzone_QNAME = new QName("", "rzone");

    /**
     * Constructor.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public ResourcesType createResourcesType() {
        return new ResourcesType();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public ResourcesType.Peripherals createResourcesTypePeripherals() {
        return new ResourcesType.Peripherals();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public ResourcesType.Memories createResourcesTypeMemories() {
        return new ResourcesType.Memories();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public SauInitType createSauInitType() {
        return new SauInitType();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public DeviceType createDeviceType() {
        return new DeviceType();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public Rzone createRzone() {
        return new Rzone();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public InterruptType createInterruptType() {
        return new InterruptType();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public SlotType createSlotType() {
        return new SlotType();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public PeripheralType createPeripheralType() {
        return new PeripheralType();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public SetupType createSetupType() {
        return new SetupType();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public CreatorType createCreatorType() {
        return new CreatorType();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public ResourcesType.Peripherals.Group createResourcesTypePeripheralsGroup() {
        return new ResourcesType.Peripherals.Group();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public ResourcesType.Memories.Mpc createResourcesTypeMemoriesMpc() {
        return new ResourcesType.Memories.Mpc();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public ResourcesType.Memories.Memory createResourcesTypeMemoriesMemory() {
        return new ResourcesType.Memories.Memory();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public SauInitType.Region createSauInitTypeRegion() {
        return new SauInitType.Region();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public DeviceType.Package createDeviceTypePackage() {
        return new DeviceType.Package();
    }

    /**
     * Create a new instance.
     * 
     * @return the new instance
     */
    public DeviceType.Processor createDeviceTypeProcessor() {
        return new DeviceType.Processor();
    }

    /**
     * Create a new wrapper instance.
     * 
     * @return the new wrapper instance
     */
    @XmlElementDecl(namespace = "", name = "rzone")
    public JAXBElement<Rzone> createRzone(Rzone value) {
        // Wraps a bean so it can be marshalled as a root rzone element; the null scope makes it a
        // global declaration rather than one local to a type.
        return new JAXBElement<Rzone>(_Rzone_QNAME, Rzone.class, null, value);
    }

}
