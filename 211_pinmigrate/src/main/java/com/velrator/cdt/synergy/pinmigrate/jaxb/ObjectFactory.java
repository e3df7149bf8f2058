package com.velrator.cdt.synergy.pinmigrate.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * in the com.velrator.cdt.synergy.pinmigrate.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All four names use the empty namespace, so the elements carry no namespace prefix; a
     * document in some other namespace will not match.
     */
    private final static QName _Device_QNAME = new QName("", "device");
    /**
     * access, limit and base share one QName constant each for the method below that uses it. They
     * are only recognised inside CpuType.SauRegionsConfig.Region, because of the scope on each
     * XmlElementDecl.
     */
    private final static QName _CpuTypeSauRegionsConfigRegionAccess_QNAME = new QName("", "access");
    private final static QName _CpuTypeSauRegionsConfigRegionLimit_QNAME = new QName("", "limit");
    private final static QName _CpuTypeSauRegionsConfigRegionBase_QNAME = new QName("", "base");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.velrator.cdt.synergy.pinmigrate.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Function }
     * 
     */
    public Function createFunction() {
        // Each create method just calls the no-argument constructor and returns a new, unshared
        // instance with every field null. This class holds no state, so one factory can be reused.
        return new Function();
    }

    /**
     * Create an instance of {@link Mcu }
     * 
     */
    public Mcu createMcu() {
        return new Mcu();
    }

    /**
     * Create an instance of {@link FunctionType }
     * 
     */
    public FunctionType createFunctionType() {
        return new FunctionType();
    }

    /**
     * Create an instance of {@link FunctionType.MemoryRegions }
     * 
     */
    public FunctionType.MemoryRegions createFunctionTypeMemoryRegions() {
        return new FunctionType.MemoryRegions();
    }

    /**
     * Create an instance of {@link FunctionType.MemoryRegions.MemoryRegion }
     * 
     */
    public FunctionType.MemoryRegions.MemoryRegion createFunctionTypeMemoryRegionsMemoryRegion() {
        return new FunctionType.MemoryRegions.MemoryRegion();
    }

    /**
     * Create an instance of {@link FunctionType.Events }
     * 
     */
    public FunctionType.Events createFunctionTypeEvents() {
        return new FunctionType.Events();
    }

    /**
     * Create an instance of {@link FunctionType.Signals }
     * 
     */
    public FunctionType.Signals createFunctionTypeSignals() {
        return new FunctionType.Signals();
    }

    /**
     * Create an instance of {@link FunctionType.Features }
     * 
     */
    public FunctionType.Features createFunctionTypeFeatures() {
        return new FunctionType.Features();
    }

    /**
     * Create an instance of {@link WriteConstraintType }
     * 
     */
    public WriteConstraintType createWriteConstraintType() {
        return new WriteConstraintType();
    }

    /**
     * Create an instance of {@link PeripheralType }
     * 
     */
    public PeripheralType createPeripheralType() {
        return new PeripheralType();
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
     * Create an instance of {@link FieldType }
     * 
     */
    public FieldType createFieldType() {
        return new FieldType();
    }

    /**
     * Create an instance of {@link RangeType }
     * 
     */
    public RangeType createRangeType() {
        return new RangeType();
    }

    /**
     * Create an instance of {@link ClockDivisorType }
     * 
     */
    public ClockDivisorType createClockDivisorType() {
        return new ClockDivisorType();
    }

    /**
     * Create an instance of {@link ClockPllInstanceType }
     * 
     */
    public ClockPllInstanceType createClockPllInstanceType() {
        return new ClockPllInstanceType();
    }

    /**
     * Create an instance of {@link ClockPllInstanceType.StageSettings }
     * 
     */
    public ClockPllInstanceType.StageSettings createClockPllInstanceTypeStageSettings() {
        return new ClockPllInstanceType.StageSettings();
    }

    /**
     * Create an instance of {@link FeatureSet }
     * 
     */
    public FeatureSet createFeatureSet() {
        return new FeatureSet();
    }

    /**
     * Create an instance of {@link Mcu.PinMap }
     * 
     */
    public Mcu.PinMap createMcuPinMap() {
        return new Mcu.PinMap();
    }

    /**
     * Create an instance of {@link Mcu.PartNumbers }
     * 
     */
    public Mcu.PartNumbers createMcuPartNumbers() {
        return new Mcu.PartNumbers();
    }

    /**
     * Create an instance of {@link Mcu.PartNumbers.PartNumber }
     * 
     */
    public Mcu.PartNumbers.PartNumber createMcuPartNumbersPartNumber() {
        return new Mcu.PartNumbers.PartNumber();
    }

    /**
     * Create an instance of {@link Mcu.Die }
     * 
     */
    public Mcu.Die createMcuDie() {
        return new Mcu.Die();
    }

    /**
     * Create an instance of {@link Mcu.Die.Pads }
     * 
     */
    public Mcu.Die.Pads createMcuDiePads() {
        return new Mcu.Die.Pads();
    }

    /**
     * Create an instance of {@link Mcu.Die.Pads.Pad }
     * 
     */
    public Mcu.Die.Pads.Pad createMcuDiePadsPad() {
        return new Mcu.Die.Pads.Pad();
    }

    /**
     * Create an instance of {@link Mcu.Die.Cores }
     * 
     */
    public Mcu.Die.Cores createMcuDieCores() {
        return new Mcu.Die.Cores();
    }

    /**
     * Create an instance of {@link Device }
     * 
     */
    public Device createDevice() {
        return new Device();
    }

    /**
     * Create an instance of {@link Function.Export }
     * 
     */
    public Function.Export createFunctionExport() {
        return new Function.Export();
    }

    /**
     * Create an instance of {@link Function.Export.Pinmapping }
     * 
     */
    public Function.Export.Pinmapping createFunctionExportPinmapping() {
        return new Function.Export.Pinmapping();
    }

    /**
     * Create an instance of {@link Function.Import }
     * 
     */
    public Function.Import createFunctionImport() {
        return new Function.Import();
    }

    /**
     * Create an instance of {@link Function.Import.MpcXls }
     * 
     */
    public Function.Import.MpcXls createFunctionImportMpcXls() {
        return new Function.Import.MpcXls();
    }

    /**
     * Create an instance of {@link Function.Behavior }
     * 
     */
    public Function.Behavior createFunctionBehavior() {
        return new Function.Behavior();
    }

    /**
     * Create an instance of {@link Function.Behavior.Signals }
     * 
     */
    public Function.Behavior.Signals createFunctionBehaviorSignals() {
        return new Function.Behavior.Signals();
    }

    /**
     * Create an instance of {@link Function.Behavior.Modes }
     * 
     */
    public Function.Behavior.Modes createFunctionBehaviorModes() {
        return new Function.Behavior.Modes();
    }

    /**
     * Create an instance of {@link ModelType }
     * 
     */
    public ModelType createModelType() {
        return new ModelType();
    }

    /**
     * Create an instance of {@link ModelType.Clocks }
     * 
     */
    public ModelType.Clocks createModelTypeClocks() {
        return new ModelType.Clocks();
    }

    /**
     * Create an instance of {@link ModelType.Events }
     * 
     */
    public ModelType.Events createModelTypeEvents() {
        return new ModelType.Events();
    }

    /**
     * Create an instance of {@link ModelType.Signals }
     * 
     */
    public ModelType.Signals createModelTypeSignals() {
        return new ModelType.Signals();
    }

    /**
     * Create an instance of {@link ModelType.Features }
     * 
     */
    public ModelType.Features createModelTypeFeatures() {
        return new ModelType.Features();
    }

    /**
     * Create an instance of {@link PllPrototype }
     * 
     */
    public PllPrototype createPllPrototype() {
        return new PllPrototype();
    }

    /**
     * Create an instance of {@link ClockDefinitions }
     * 
     */
    public ClockDefinitions createClockDefinitions() {
        return new ClockDefinitions();
    }

    /**
     * Create an instance of {@link Description }
     * 
     */
    public Description createDescription() {
        return new Description();
    }

    /**
     * Create an instance of {@link Mcu.Strings }
     * 
     */
    public Mcu.Strings createMcuStrings() {
        return new Mcu.Strings();
    }

    /**
     * Create an instance of {@link ClockSelectorType }
     * 
     */
    public ClockSelectorType createClockSelectorType() {
        return new ClockSelectorType();
    }

    /**
     * Create an instance of {@link ClockSubscriptionType }
     * 
     */
    public ClockSubscriptionType createClockSubscriptionType() {
        return new ClockSubscriptionType();
    }

    /**
     * Create an instance of {@link ClusterType }
     * 
     */
    public ClusterType createClusterType() {
        return new ClusterType();
    }

    /**
     * Create an instance of {@link RegistersType }
     * 
     */
    public RegistersType createRegistersType() {
        return new RegistersType();
    }

    /**
     * Create an instance of {@link ClockPublicationType }
     * 
     */
    public ClockPublicationType createClockPublicationType() {
        return new ClockPublicationType();
    }

    /**
     * Create an instance of {@link RegisterType }
     * 
     */
    public RegisterType createRegisterType() {
        return new RegisterType();
    }

    /**
     * Create an instance of {@link ClockTransformationType }
     * 
     */
    public ClockTransformationType createClockTransformationType() {
        return new ClockTransformationType();
    }

    /**
     * Create an instance of {@link AddressBlockType }
     * 
     */
    public AddressBlockType createAddressBlockType() {
        return new AddressBlockType();
    }

    /**
     * Create an instance of {@link ClockOscillatorType }
     * 
     */
    public ClockOscillatorType createClockOscillatorType() {
        return new ClockOscillatorType();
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
     * Create an instance of {@link FieldsType }
     * 
     */
    public FieldsType createFieldsType() {
        return new FieldsType();
    }

    /**
     * Create an instance of {@link FunctionType.Clocks }
     * 
     */
    public FunctionType.Clocks createFunctionTypeClocks() {
        return new FunctionType.Clocks();
    }

    /**
     * Create an instance of {@link FunctionType.MemoryRegions.MemoryRegion.WaitState }
     * 
     */
    public FunctionType.MemoryRegions.MemoryRegion.WaitState createFunctionTypeMemoryRegionsMemoryRegionWaitState() {
        return new FunctionType.MemoryRegions.MemoryRegion.WaitState();
    }

    /**
     * Create an instance of {@link FunctionType.Events.Event }
     * 
     */
    public FunctionType.Events.Event createFunctionTypeEventsEvent() {
        return new FunctionType.Events.Event();
    }

    /**
     * Create an instance of {@link FunctionType.Signals.Signal }
     * 
     */
    public FunctionType.Signals.Signal createFunctionTypeSignalsSignal() {
        return new FunctionType.Signals.Signal();
    }

    /**
     * Create an instance of {@link FunctionType.Features.Feature }
     * 
     */
    public FunctionType.Features.Feature createFunctionTypeFeaturesFeature() {
        return new FunctionType.Features.Feature();
    }

    /**
     * Create an instance of {@link WriteConstraintType.Range }
     * 
     */
    public WriteConstraintType.Range createWriteConstraintTypeRange() {
        return new WriteConstraintType.Range();
    }

    /**
     * Create an instance of {@link PeripheralType.Dim }
     * 
     */
    public PeripheralType.Dim createPeripheralTypeDim() {
        return new PeripheralType.Dim();
    }

    /**
     * Create an instance of {@link CpuType.SauRegionsConfig.Region }
     * 
     */
    public CpuType.SauRegionsConfig.Region createCpuTypeSauRegionsConfigRegion() {
        return new CpuType.SauRegionsConfig.Region();
    }

    /**
     * Create an instance of {@link FieldType.Switch }
     * 
     */
    public FieldType.Switch createFieldTypeSwitch() {
        return new FieldType.Switch();
    }

    /**
     * Create an instance of {@link RangeType.Flash }
     * 
     */
    public RangeType.Flash createRangeTypeFlash() {
        return new RangeType.Flash();
    }

    /**
     * Create an instance of {@link RangeType.Ram }
     * 
     */
    public RangeType.Ram createRangeTypeRam() {
        return new RangeType.Ram();
    }

    /**
     * Create an instance of {@link RangeType.Peripheral }
     * 
     */
    public RangeType.Peripheral createRangeTypePeripheral() {
        return new RangeType.Peripheral();
    }

    /**
     * Create an instance of {@link ClockDivisorType.Outputs }
     * 
     */
    public ClockDivisorType.Outputs createClockDivisorTypeOutputs() {
        return new ClockDivisorType.Outputs();
    }

    /**
     * Create an instance of {@link ClockPllInstanceType.StageSettings.ExcludeValueRange }
     * 
     */
    public ClockPllInstanceType.StageSettings.ExcludeValueRange createClockPllInstanceTypeStageSettingsExcludeValueRange() {
        return new ClockPllInstanceType.StageSettings.ExcludeValueRange();
    }

    /**
     * Create an instance of {@link FeatureSet.FeatureValue }
     * 
     */
    public FeatureSet.FeatureValue createFeatureSetFeatureValue() {
        return new FeatureSet.FeatureValue();
    }

    /**
     * Create an instance of {@link Mcu.PinMap.Alias }
     * 
     */
    public Mcu.PinMap.Alias createMcuPinMapAlias() {
        return new Mcu.PinMap.Alias();
    }

    /**
     * Create an instance of {@link Mcu.PinMap.Pin }
     * 
     */
    public Mcu.PinMap.Pin createMcuPinMapPin() {
        return new Mcu.PinMap.Pin();
    }

    /**
     * Create an instance of {@link Mcu.PartNumbers.PartNumber.MemorySize }
     * 
     */
    public Mcu.PartNumbers.PartNumber.MemorySize createMcuPartNumbersPartNumberMemorySize() {
        return new Mcu.PartNumbers.PartNumber.MemorySize();
    }

    /**
     * Create an instance of {@link Mcu.PartNumbers.PartNumber.OperatingTemperature }
     * 
     */
    public Mcu.PartNumbers.PartNumber.OperatingTemperature createMcuPartNumbersPartNumberOperatingTemperature() {
        return new Mcu.PartNumbers.PartNumber.OperatingTemperature();
    }

    /**
     * Create an instance of {@link Mcu.PartNumbers.PartNumber.PackageType }
     * 
     */
    public Mcu.PartNumbers.PartNumber.PackageType createMcuPartNumbersPartNumberPackageType() {
        return new Mcu.PartNumbers.PartNumber.PackageType();
    }

    /**
     * Create an instance of {@link Mcu.Die.Clocks }
     * 
     */
    public Mcu.Die.Clocks createMcuDieClocks() {
        return new Mcu.Die.Clocks();
    }

    /**
     * Create an instance of {@link Mcu.Die.Pads.Pad.Power }
     * 
     */
    public Mcu.Die.Pads.Pad.Power createMcuDiePadsPadPower() {
        return new Mcu.Die.Pads.Pad.Power();
    }

    /**
     * Create an instance of {@link Mcu.Die.Pads.Pad.Phy }
     * 
     */
    public Mcu.Die.Pads.Pad.Phy createMcuDiePadsPadPhy() {
        return new Mcu.Die.Pads.Pad.Phy();
    }

    /**
     * Create an instance of {@link Mcu.Die.Pads.Pad.Port }
     * 
     */
    public Mcu.Die.Pads.Pad.Port createMcuDiePadsPadPort() {
        return new Mcu.Die.Pads.Pad.Port();
    }

    /**
     * Create an instance of {@link Mcu.Die.Cores.Core }
     * 
     */
    public Mcu.Die.Cores.Core createMcuDieCoresCore() {
        return new Mcu.Die.Cores.Core();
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
     * Create an instance of {@link Function.Export.FactoryFlash }
     * 
     */
    public Function.Export.FactoryFlash createFunctionExportFactoryFlash() {
        return new Function.Export.FactoryFlash();
    }

    /**
     * Create an instance of {@link Function.Export.PSELIdentity }
     * 
     */
    public Function.Export.PSELIdentity createFunctionExportPSELIdentity() {
        return new Function.Export.PSELIdentity();
    }

    /**
     * Create an instance of {@link Function.Export.Pinmapping.Portconfig }
     * 
     */
    public Function.Export.Pinmapping.Portconfig createFunctionExportPinmappingPortconfig() {
        return new Function.Export.Pinmapping.Portconfig();
    }

    /**
     * Create an instance of {@link Function.Export.Pinmapping.Property }
     * 
     */
    public Function.Export.Pinmapping.Property createFunctionExportPinmappingProperty() {
        return new Function.Export.Pinmapping.Property();
    }

    /**
     * Create an instance of {@link Function.Import.IpXls }
     * 
     */
    public Function.Import.IpXls createFunctionImportIpXls() {
        return new Function.Import.IpXls();
    }

    /**
     * Create an instance of {@link Function.Import.EventXls }
     * 
     */
    public Function.Import.EventXls createFunctionImportEventXls() {
        return new Function.Import.EventXls();
    }

    /**
     * Create an instance of {@link Function.Import.MpcXls.SignalColumn }
     * 
     */
    public Function.Import.MpcXls.SignalColumn createFunctionImportMpcXlsSignalColumn() {
        return new Function.Import.MpcXls.SignalColumn();
    }

    /**
     * Create an instance of {@link Function.Behavior.Signals.Signal }
     * 
     */
    public Function.Behavior.Signals.Signal createFunctionBehaviorSignalsSignal() {
        return new Function.Behavior.Signals.Signal();
    }

    /**
     * Create an instance of {@link Function.Behavior.Modes.Mode }
     * 
     */
    public Function.Behavior.Modes.Mode createFunctionBehaviorModesMode() {
        return new Function.Behavior.Modes.Mode();
    }

    /**
     * Create an instance of {@link ModelType.Registers }
     * 
     */
    public ModelType.Registers createModelTypeRegisters() {
        // Creates the nested ModelType.Registers that ModelType.setRegisters needs;
        // createRegistersType gives the base type, which does not fit that setter.
        return new ModelType.Registers();
    }

    /**
     * Create an instance of {@link ModelType.Clocks.Clock }
     * 
     */
    public ModelType.Clocks.Clock createModelTypeClocksClock() {
        return new ModelType.Clocks.Clock();
    }

    /**
     * Create an instance of {@link ModelType.Events.Event }
     * 
     */
    public ModelType.Events.Event createModelTypeEventsEvent() {
        return new ModelType.Events.Event();
    }

    /**
     * Create an instance of {@link ModelType.Signals.Signal }
     * 
     */
    public ModelType.Signals.Signal createModelTypeSignalsSignal() {
        return new ModelType.Signals.Signal();
    }

    /**
     * Create an instance of {@link ModelType.Features.Feature }
     * 
     */
    public ModelType.Features.Feature createModelTypeFeaturesFeature() {
        return new ModelType.Features.Feature();
    }

    /**
     * Create an instance of {@link PllPrototype.TransformationStage }
     * 
     */
    public PllPrototype.TransformationStage createPllPrototypeTransformationStage() {
        return new PllPrototype.TransformationStage();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Device }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "device")
    public JAXBElement<Device> createDevice(Device value) {
        // Wraps a Device as the root element "device" in the empty namespace, so it can be
        // marshalled with its element name. The null scope makes it a global declaration.
        return new JAXBElement<Device>(_Device_QNAME, Device.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "access", scope = CpuType.SauRegionsConfig.Region.class)
    public JAXBElement<String> createCpuTypeSauRegionsConfigRegionAccess(String value) {
        // The Region.class scope ties this "access" element to Region content only; the same local
        // name elsewhere is not bound by this declaration.
        return new JAXBElement<String>(_CpuTypeSauRegionsConfigRegionAccess_QNAME, String.class, CpuType.SauRegionsConfig.Region.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "limit", scope = CpuType.SauRegionsConfig.Region.class)
    public JAXBElement<String> createCpuTypeSauRegionsConfigRegionLimit(String value) {
        // Same scoping as access: "limit" maps to String only inside Region, and the text is kept
        // raw with no numeric parsing.
        return new JAXBElement<String>(_CpuTypeSauRegionsConfigRegionLimit_QNAME, String.class, CpuType.SauRegionsConfig.Region.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "base", scope = CpuType.SauRegionsConfig.Region.class)
    public JAXBElement<String> createCpuTypeSauRegionsConfigRegionBase(String value) {
        // "base" is also an unparsed string scoped to Region; any numeric handling must happen in
        // the code that reads it.
        return new JAXBElement<String>(_CpuTypeSauRegionsConfigRegionBase_QNAME, String.class, CpuType.SauRegionsConfig.Region.class, value);
    }

}
