package com.velrator.cdt.debug.svdreader.element;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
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
	 * The empty namespace URI means these elements are unqualified. Documents that put device in a
	 * namespace will not match this QName.
	 */
	private final static QName _Device_QNAME = new QName("", "device");
	/**
	 * These three names are shared by the scoped declarations below. Inside a Region, access,
	 * limit and base resolve to String elements.
	 */
	private final static QName _CpuTypeSauRegionsConfigRegionAccess_QNAME = new QName(
			"", "access");
	private final static QName _CpuTypeSauRegionsConfigRegionLimit_QNAME = new QName(
			"", "limit");
	private final static QName _CpuTypeSauRegionsConfigRegionBase_QNAME = new QName(
			"", "base");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for this package.
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link WriteConstraintType }
	 * 
	 */
	public WriteConstraintType createWriteConstraintType() {
		// Each create method returns a fresh, unpopulated instance. Its list properties stay null
		// until first accessed through their getters.
		return new WriteConstraintType();
	}

	/**
	 * Create an instance of {@link CpuType }
	 * 
	 */
	public CpuType createCpuType() {
		return new CpuType();
	}

	/**
	 * Create an instance of {@link CpuType.SauRegionsConfig }
	 * 
	 */
	public CpuType.SauRegionsConfig createCpuTypeSauRegionsConfig() {
		return new CpuType.SauRegionsConfig();
	}

	/**
	 * Create an instance of {@link Device }
	 * 
	 */
	public Device createDevice() {
		// This no-argument overload builds the plain object. The createDevice(Device) overload
		// below wraps an existing one as a root element.
		return new Device();
	}

	/**
	 * Create an instance of {@link RegisterType }
	 * 
	 */
	public RegisterType createRegisterType() {
		return new RegisterType();
	}

	/**
	 * Create an instance of {@link PeripheralType }
	 * 
	 */
	public PeripheralType createPeripheralType() {
		return new PeripheralType();
	}

	/**
	 * Create an instance of {@link ClusterType }
	 * 
	 */
	public ClusterType createClusterType() {
		return new ClusterType();
	}

	/**
	 * Create an instance of {@link AddressBlockType }
	 * 
	 */
	public AddressBlockType createAddressBlockType() {
		return new AddressBlockType();
	}

	/**
	 * Create an instance of {@link InterruptType }
	 * 
	 */
	public InterruptType createInterruptType() {
		return new InterruptType();
	}

	/**
	 * Create an instance of {@link EnumeratedValueType }
	 * 
	 */
	public EnumeratedValueType createEnumeratedValueType() {
		return new EnumeratedValueType();
	}

	/**
	 * Create an instance of {@link DimArrayIndexType }
	 * 
	 */
	public DimArrayIndexType createDimArrayIndexType() {
		return new DimArrayIndexType();
	}

	/**
	 * Create an instance of {@link EnumerationType }
	 * 
	 */
	public EnumerationType createEnumerationType() {
		return new EnumerationType();
	}

	/**
	 * Create an instance of {@link RegistersType }
	 * 
	 */
	public RegistersType createRegistersType() {
		return new RegistersType();
	}

	/**
	 * Create an instance of {@link FieldType }
	 * 
	 */
	public FieldType createFieldType() {
		return new FieldType();
	}

	/**
	 * Create an instance of {@link FieldsType }
	 * 
	 */
	public FieldsType createFieldsType() {
		return new FieldsType();
	}

	/**
	 * Create an instance of {@link WriteConstraintType.Range }
	 * 
	 */
	public WriteConstraintType.Range createWriteConstraintTypeRange() {
		return new WriteConstraintType.Range();
	}

	/**
	 * Create an instance of {@link CpuType.SauRegionsConfig.Region }
	 * 
	 */
	public CpuType.SauRegionsConfig.Region createCpuTypeSauRegionsConfigRegion() {
		return new CpuType.SauRegionsConfig.Region();
	}

	/**
	 * Create an instance of {@link Device.Peripherals }
	 * 
	 */
	public Device.Peripherals createDevicePeripherals() {
		return new Device.Peripherals();
	}

	/**
	 * Create an instance of {@link Device.VendorExtensions }
	 * 
	 */
	public Device.VendorExtensions createDeviceVendorExtensions() {
		return new Device.VendorExtensions();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Device }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "device")
	public JAXBElement<Device> createDevice(Device value) {
		// The null scope makes device a global element, which lets a Device be marshalled as a
		// document root.
		return new JAXBElement<Device>(_Device_QNAME, Device.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "access", scope = CpuType.SauRegionsConfig.Region.class)
	public JAXBElement<String> createCpuTypeSauRegionsConfigRegionAccess(
			String value) {
		// The scope restricts this declaration to content inside CpuType.SauRegionsConfig.Region.
		// The same local name access elsewhere, for example the AccessType on fields, is
		// unaffected.
		return new JAXBElement<String>(
				_CpuTypeSauRegionsConfigRegionAccess_QNAME, String.class,
				CpuType.SauRegionsConfig.Region.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "limit", scope = CpuType.SauRegionsConfig.Region.class)
	public JAXBElement<String> createCpuTypeSauRegionsConfigRegionLimit(
			String value) {
		// The limit value is wrapped as String with no parsing, so any numeric format is passed
		// through unchanged.
		return new JAXBElement<String>(
				_CpuTypeSauRegionsConfigRegionLimit_QNAME, String.class,
				CpuType.SauRegionsConfig.Region.class, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link String }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "base", scope = CpuType.SauRegionsConfig.Region.class)
	public JAXBElement<String> createCpuTypeSauRegionsConfigRegionBase(
			String value) {
		// This has the same Region scope as access and limit. base is bound only inside a Region.
		return new JAXBElement<String>(
				_CpuTypeSauRegionsConfigRegionBase_QNAME, String.class,
				CpuType.SauRegionsConfig.Region.class, value);
	}

}
