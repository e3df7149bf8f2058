/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import projgen.*;

/**
 * An implementation of the model <b>Package</b>: builds the meta objects of the model in code.
 */
public class ProjgenPackageImpl extends EPackageImpl implements ProjgenPackage {

	private EClass identifierEClass = null;
	private EClass iHoldsPGOptionsEClass = null;
	private EClass containerEClass = null;
	private EClass targetEClass = null;
	private EClass cpuTypeEClass = null;
	private EClass cpuEClass = null;
	private EClass pinCountEClass = null;
	private EClass pinCountRXTCEClass = null;
	private EClass pinCountRZTCEClass = null;
	private EClass velrator_CpuEClass = null;
	private EClass velrator_RX_CpuEClass = null;
	private EClass velrator_RZ_CpuEClass = null;
	private EClass deviceEClass = null;
	private EClass projectGeneratorSettingEClass = null;
	private EClass fileEClass = null;
	private EClass docFileEClass = null;
	private EClass builderOptionsEClass = null;
	private EEnum targetListEEnum = null;

	private ProjgenPackageImpl() {
		super(eNS_URI, ProjgenFactory.eINSTANCE);
	}

	private static boolean isInited = false;

	/**
	 * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
	 */
	public static ProjgenPackage init() {
		if (isInited) return (ProjgenPackage)EPackage.Registry.INSTANCE.getEPackage(ProjgenPackage.eNS_URI);

		// Obtain or create and register package
		Object registeredProjgenPackage = EPackage.Registry.INSTANCE.get(eNS_URI);
		ProjgenPackageImpl theProjgenPackage = registeredProjgenPackage instanceof ProjgenPackageImpl ? (ProjgenPackageImpl)registeredProjgenPackage : new ProjgenPackageImpl();

		isInited = true;

		// Create package meta-data objects
		theProjgenPackage.createPackageContents();

		// Initialize created meta-data
		theProjgenPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theProjgenPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put(ProjgenPackage.eNS_URI, theProjgenPackage);
		return theProjgenPackage;
	}

	@Override
	public EClass getIdentifier() {
		return identifierEClass;
	}

	@Override
	public EAttribute getIdentifier_ShortName() {
		return (EAttribute)identifierEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getIHoldsPGOptions() {
		return iHoldsPGOptionsEClass;
	}

	@Override
	public EReference getIHoldsPGOptions_BuilderOptions() {
		return (EReference)iHoldsPGOptionsEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getContainer() {
		return containerEClass;
	}

	@Override
	public EReference getContainer_Target() {
		return (EReference)containerEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getTarget() {
		return targetEClass;
	}

	@Override
	public EAttribute getTarget_Target() {
		return (EAttribute)targetEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getTarget_CpuType() {
		return (EReference)targetEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getCpuType() {
		return cpuTypeEClass;
	}

	@Override
	public EAttribute getCpuType_CompilerCpuType() {
		return (EAttribute)cpuTypeEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getCpuType_IsUsedInPG() {
		return (EAttribute)cpuTypeEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getCpuType_Cpu() {
		return (EReference)cpuTypeEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getCpuType_PinCount() {
		return (EReference)cpuTypeEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EReference getCpuType_Velrator_Cpu() {
		return (EReference)cpuTypeEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EReference getCpuType_Velrator_RX_Cpu() {
		return (EReference)cpuTypeEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EReference getCpuType_Velrator_RZ_Cpu() {
		return (EReference)cpuTypeEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EClass getCpu() {
		return cpuEClass;
	}

	@Override
	public EAttribute getCpu_CompilerCpuType() {
		return (EAttribute)cpuEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getCpu_Device() {
		return (EReference)cpuEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getCpu_PinCountRXTC() {
		return (EReference)cpuEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getCpu_PinCountRZTC() {
		return (EReference)cpuEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EReference getCpu_File() {
		return (EReference)cpuEClass.getEStructuralFeatures().get(4);
	}

	@Override
	public EReference getCpu_DocFile() {
		return (EReference)cpuEClass.getEStructuralFeatures().get(5);
	}

	@Override
	public EReference getCpu_ProjectGeneratorSettings() {
		return (EReference)cpuEClass.getEStructuralFeatures().get(6);
	}

	@Override
	public EClass getPinCount() {
		return pinCountEClass;
	}

	@Override
	public EAttribute getPinCount_PinNumber() {
		return (EAttribute)pinCountEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getPinCount_Cpu() {
		return (EReference)pinCountEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getPinCountRXTC() {
		return pinCountRXTCEClass;
	}

	@Override
	public EAttribute getPinCountRXTC_PinNumber() {
		return (EAttribute)pinCountRXTCEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getPinCountRXTC_Device() {
		return (EReference)pinCountRXTCEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getPinCountRZTC() {
		return pinCountRZTCEClass;
	}

	@Override
	public EAttribute getPinCountRZTC_PinNumber() {
		return (EAttribute)pinCountRZTCEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getPinCountRZTC_Device() {
		return (EReference)pinCountRZTCEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getVelrator_Cpu() {
		return velrator_CpuEClass;
	}

	@Override
	public EReference getVelrator_Cpu_Device() {
		return (EReference)velrator_CpuEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getVelrator_RX_Cpu() {
		return velrator_RX_CpuEClass;
	}

	@Override
	public EReference getVelrator_RX_Cpu_Device() {
		return (EReference)velrator_RX_CpuEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getVelrator_RX_Cpu_PinCountRXTC() {
		return (EReference)velrator_RX_CpuEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getVelrator_RZ_Cpu() {
		return velrator_RZ_CpuEClass;
	}

	@Override
	public EReference getVelrator_RZ_Cpu_Device() {
		return (EReference)velrator_RZ_CpuEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getVelrator_RZ_Cpu_PinCountRZTC() {
		return (EReference)velrator_RZ_CpuEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getDevice() {
		return deviceEClass;
	}

	@Override
	public EAttribute getDevice_DeviceCommand() {
		return (EAttribute)deviceEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getDevice_File() {
		return (EReference)deviceEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EReference getDevice_DocFile() {
		return (EReference)deviceEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getDevice_OverridingProjectGeneratorSettings() {
		return (EReference)deviceEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EClass getProjectGeneratorSetting() {
		return projectGeneratorSettingEClass;
	}

	@Override
	public EReference getProjectGeneratorSetting_File() {
		return (EReference)projectGeneratorSettingEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getProjectGeneratorSetting_DocFile() {
		return (EReference)projectGeneratorSettingEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getFile() {
		return fileEClass;
	}

	@Override
	public EAttribute getFile_Filepath() {
		return (EAttribute)fileEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getFile_Desc() {
		return (EAttribute)fileEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getDocFile() {
		return docFileEClass;
	}

	@Override
	public EAttribute getDocFile_Filepath() {
		return (EAttribute)docFileEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getBuilderOptions() {
		return builderOptionsEClass;
	}

	@Override
	public EAttribute getBuilderOptions_ToolName() {
		return (EAttribute)builderOptionsEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getBuilderOptions_OptionName() {
		return (EAttribute)builderOptionsEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getBuilderOptions_Value() {
		return (EAttribute)builderOptionsEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EEnum getTargetList() {
		return targetListEEnum;
	}

	@Override
	public ProjgenFactory getProjgenFactory() {
		return (ProjgenFactory)getEFactoryInstance();
	}

	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package.
	 */
	public void createPackageContents() {
		if (isCreated) return;
		isCreated = true;

		// Create classes and their features
		identifierEClass = createEClass(IDENTIFIER);
		createEAttribute(identifierEClass, IDENTIFIER__SHORT_NAME);

		iHoldsPGOptionsEClass = createEClass(I_HOLDS_PG_OPTIONS);
		createEReference(iHoldsPGOptionsEClass, I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS);

		containerEClass = createEClass(CONTAINER);
		createEReference(containerEClass, CONTAINER__TARGET);

		targetEClass = createEClass(TARGET);
		createEAttribute(targetEClass, TARGET__TARGET);
		createEReference(targetEClass, TARGET__CPU_TYPE);

		cpuTypeEClass = createEClass(CPU_TYPE);
		createEAttribute(cpuTypeEClass, CPU_TYPE__COMPILER_CPU_TYPE);
		createEAttribute(cpuTypeEClass, CPU_TYPE__IS_USED_IN_PG);
		createEReference(cpuTypeEClass, CPU_TYPE__CPU);
		createEReference(cpuTypeEClass, CPU_TYPE__PIN_COUNT);
		createEReference(cpuTypeEClass, CPU_TYPE__VELRATOR_CPU);
		createEReference(cpuTypeEClass, CPU_TYPE__VELRATOR_RX_CPU);
		createEReference(cpuTypeEClass, CPU_TYPE__VELRATOR_RZ_CPU);

		cpuEClass = createEClass(CPU);
		createEAttribute(cpuEClass, CPU__COMPILER_CPU_TYPE);
		createEReference(cpuEClass, CPU__DEVICE);
		createEReference(cpuEClass, CPU__PIN_COUNT_RXTC);
		createEReference(cpuEClass, CPU__PIN_COUNT_RZTC);
		createEReference(cpuEClass, CPU__FILE);
		createEReference(cpuEClass, CPU__DOC_FILE);
		createEReference(cpuEClass, CPU__PROJECT_GENERATOR_SETTINGS);

		pinCountEClass = createEClass(PIN_COUNT);
		createEAttribute(pinCountEClass, PIN_COUNT__PIN_NUMBER);
		createEReference(pinCountEClass, PIN_COUNT__CPU);

		pinCountRXTCEClass = createEClass(PIN_COUNT_RXTC);
		createEAttribute(pinCountRXTCEClass, PIN_COUNT_RXTC__PIN_NUMBER);
		createEReference(pinCountRXTCEClass, PIN_COUNT_RXTC__DEVICE);

		pinCountRZTCEClass = createEClass(PIN_COUNT_RZTC);
		createEAttribute(pinCountRZTCEClass, PIN_COUNT_RZTC__PIN_NUMBER);
		createEReference(pinCountRZTCEClass, PIN_COUNT_RZTC__DEVICE);

		velrator_CpuEClass = createEClass(VELRATOR_CPU);
		createEReference(velrator_CpuEClass, VELRATOR_CPU__DEVICE);

		velrator_RX_CpuEClass = createEClass(VELRATOR_RX_CPU);
		createEReference(velrator_RX_CpuEClass, VELRATOR_RX_CPU__DEVICE);
		createEReference(velrator_RX_CpuEClass, VELRATOR_RX_CPU__PIN_COUNT_RXTC);

		velrator_RZ_CpuEClass = createEClass(VELRATOR_RZ_CPU);
		createEReference(velrator_RZ_CpuEClass, VELRATOR_RZ_CPU__DEVICE);
		createEReference(velrator_RZ_CpuEClass, VELRATOR_RZ_CPU__PIN_COUNT_RZTC);

		deviceEClass = createEClass(DEVICE);
		createEAttribute(deviceEClass, DEVICE__DEVICE_COMMAND);
		createEReference(deviceEClass, DEVICE__FILE);
		createEReference(deviceEClass, DEVICE__DOC_FILE);
		createEReference(deviceEClass, DEVICE__OVERRIDING_PROJECT_GENERATOR_SETTINGS);

		projectGeneratorSettingEClass = createEClass(PROJECT_GENERATOR_SETTING);
		createEReference(projectGeneratorSettingEClass, PROJECT_GENERATOR_SETTING__FILE);
		createEReference(projectGeneratorSettingEClass, PROJECT_GENERATOR_SETTING__DOC_FILE);

		fileEClass = createEClass(FILE);
		createEAttribute(fileEClass, FILE__FILEPATH);
		createEAttribute(fileEClass, FILE__DESC);

		docFileEClass = createEClass(DOC_FILE);
		createEAttribute(docFileEClass, DOC_FILE__FILEPATH);

		builderOptionsEClass = createEClass(BUILDER_OPTIONS);
		createEAttribute(builderOptionsEClass, BUILDER_OPTIONS__TOOL_NAME);
		createEAttribute(builderOptionsEClass, BUILDER_OPTIONS__OPTION_NAME);
		createEAttribute(builderOptionsEClass, BUILDER_OPTIONS__VALUE);

		// Create enums
		targetListEEnum = createEEnum(TARGET_LIST);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model.
	 */
	public void initializePackageContents() {
		if (isInitialized) return;
		isInitialized = true;

		// Initialize package
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Add supertypes to classes
		targetEClass.getESuperTypes().add(this.getIdentifier());
		cpuTypeEClass.getESuperTypes().add(this.getIdentifier());
		cpuTypeEClass.getESuperTypes().add(this.getIHoldsPGOptions());
		cpuEClass.getESuperTypes().add(this.getIdentifier());
		cpuEClass.getESuperTypes().add(this.getIHoldsPGOptions());
		pinCountEClass.getESuperTypes().add(this.getIdentifier());
		pinCountRXTCEClass.getESuperTypes().add(this.getIdentifier());
		pinCountRZTCEClass.getESuperTypes().add(this.getIdentifier());
		velrator_CpuEClass.getESuperTypes().add(this.getIdentifier());
		velrator_RX_CpuEClass.getESuperTypes().add(this.getIdentifier());
		velrator_RZ_CpuEClass.getESuperTypes().add(this.getIdentifier());
		deviceEClass.getESuperTypes().add(this.getIdentifier());
		deviceEClass.getESuperTypes().add(this.getIHoldsPGOptions());
		projectGeneratorSettingEClass.getESuperTypes().add(this.getIdentifier());
		projectGeneratorSettingEClass.getESuperTypes().add(this.getIHoldsPGOptions());
		fileEClass.getESuperTypes().add(this.getIdentifier());
		docFileEClass.getESuperTypes().add(this.getIdentifier());

		// Initialize classes and features; add operations and parameters
		initEClass(identifierEClass, Identifier.class, "Identifier", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIdentifier_ShortName(), ecorePackage.getEString(), "shortName", null, 0, 1, Identifier.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(iHoldsPGOptionsEClass, IHoldsPGOptions.class, "IHoldsPGOptions", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getIHoldsPGOptions_BuilderOptions(), this.getBuilderOptions(), null, "builderOptions", null, 0, -1, IHoldsPGOptions.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(containerEClass, projgen.Container.class, "Container", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getContainer_Target(), this.getTarget(), null, "target", null, 0, -1, projgen.Container.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(targetEClass, Target.class, "Target", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTarget_Target(), this.getTargetList(), "target", null, 0, 1, Target.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTarget_CpuType(), this.getCpuType(), null, "cpuType", null, 0, -1, Target.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cpuTypeEClass, CpuType.class, "CpuType", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCpuType_CompilerCpuType(), ecorePackage.getEString(), "compilerCpuType", null, 0, 1, CpuType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getCpuType_IsUsedInPG(), ecorePackage.getEBoolean(), "isUsedInPG", null, 0, 1, CpuType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpuType_Cpu(), this.getCpu(), null, "cpu", null, 0, -1, CpuType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpuType_PinCount(), this.getPinCount(), null, "pinCount", null, 0, -1, CpuType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpuType_Velrator_Cpu(), this.getVelrator_Cpu(), null, "velrator_Cpu", null, 0, -1, CpuType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpuType_Velrator_RX_Cpu(), this.getVelrator_RX_Cpu(), null, "velrator_RX_Cpu", null, 0, -1, CpuType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpuType_Velrator_RZ_Cpu(), this.getVelrator_RZ_Cpu(), null, "velrator_RZ_Cpu", null, 0, -1, CpuType.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(cpuEClass, Cpu.class, "Cpu", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getCpu_CompilerCpuType(), ecorePackage.getEString(), "compilerCpuType", null, 0, 1, Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpu_Device(), this.getDevice(), null, "device", null, 0, -1, Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpu_PinCountRXTC(), this.getPinCountRXTC(), null, "pinCountRXTC", null, 0, -1, Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpu_PinCountRZTC(), this.getPinCountRZTC(), null, "pinCountRZTC", null, 0, -1, Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpu_File(), this.getFile(), null, "file", null, 0, -1, Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpu_DocFile(), this.getDocFile(), null, "docFile", null, 0, -1, Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getCpu_ProjectGeneratorSettings(), this.getProjectGeneratorSetting(), null, "projectGeneratorSettings", null, 0, -1, Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(pinCountEClass, PinCount.class, "PinCount", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPinCount_PinNumber(), ecorePackage.getEString(), "pinNumber", null, 0, 1, PinCount.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getPinCount_Cpu(), this.getCpu(), null, "cpu", null, 0, -1, PinCount.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(pinCountRXTCEClass, PinCountRXTC.class, "PinCountRXTC", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPinCountRXTC_PinNumber(), ecorePackage.getEString(), "pinNumber", null, 0, 1, PinCountRXTC.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getPinCountRXTC_Device(), this.getDevice(), null, "device", null, 0, -1, PinCountRXTC.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(pinCountRZTCEClass, PinCountRZTC.class, "PinCountRZTC", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPinCountRZTC_PinNumber(), ecorePackage.getEString(), "pinNumber", null, 0, 1, PinCountRZTC.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getPinCountRZTC_Device(), this.getDevice(), null, "device", null, 0, -1, PinCountRZTC.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(velrator_CpuEClass, Velrator_Cpu.class, "Velrator_Cpu", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getVelrator_Cpu_Device(), this.getDevice(), null, "device", null, 0, -1, Velrator_Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(velrator_RX_CpuEClass, Velrator_RX_Cpu.class, "Velrator_RX_Cpu", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getVelrator_RX_Cpu_Device(), this.getDevice(), null, "device", null, 0, -1, Velrator_RX_Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVelrator_RX_Cpu_PinCountRXTC(), this.getPinCountRXTC(), null, "pinCountRXTC", null, 0, -1, Velrator_RX_Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(velrator_RZ_CpuEClass, Velrator_RZ_Cpu.class, "Velrator_RZ_Cpu", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getVelrator_RZ_Cpu_Device(), this.getDevice(), null, "device", null, 0, -1, Velrator_RZ_Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getVelrator_RZ_Cpu_PinCountRZTC(), this.getPinCountRZTC(), null, "pinCountRZTC", null, 0, -1, Velrator_RZ_Cpu.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(deviceEClass, Device.class, "Device", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDevice_DeviceCommand(), ecorePackage.getEString(), "deviceCommand", null, 0, 1, Device.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDevice_File(), this.getFile(), null, "file", null, 0, -1, Device.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDevice_DocFile(), this.getDocFile(), null, "docFile", null, 0, -1, Device.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getDevice_OverridingProjectGeneratorSettings(), this.getProjectGeneratorSetting(), null, "overridingProjectGeneratorSettings", null, 0, -1, Device.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(projectGeneratorSettingEClass, ProjectGeneratorSetting.class, "ProjectGeneratorSetting", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getProjectGeneratorSetting_File(), this.getFile(), null, "file", null, 0, -1, ProjectGeneratorSetting.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProjectGeneratorSetting_DocFile(), this.getDocFile(), null, "docFile", null, 0, -1, ProjectGeneratorSetting.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(fileEClass, File.class, "File", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getFile_Filepath(), ecorePackage.getEString(), "filepath", null, 0, 1, File.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getFile_Desc(), ecorePackage.getEString(), "desc", null, 0, 1, File.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(docFileEClass, DocFile.class, "DocFile", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDocFile_Filepath(), ecorePackage.getEString(), "filepath", null, 0, 1, DocFile.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(builderOptionsEClass, BuilderOptions.class, "BuilderOptions", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getBuilderOptions_ToolName(), ecorePackage.getEString(), "toolName", null, 0, 1, BuilderOptions.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBuilderOptions_OptionName(), ecorePackage.getEString(), "optionName", null, 0, 1, BuilderOptions.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getBuilderOptions_Value(), ecorePackage.getEString(), "value", null, 0, 1, BuilderOptions.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(targetListEEnum, TargetList.class, "TargetList");
		addEEnumLiteral(targetListEEnum, TargetList.GNU_RX);
		addEEnumLiteral(targetListEEnum, TargetList.GNU_SH);
		addEEnumLiteral(targetListEEnum, TargetList.GNU_RL78);
		addEEnumLiteral(targetListEEnum, TargetList.GNU_RH850);
		addEEnumLiteral(targetListEEnum, TargetList.ARM_NONE);
		addEEnumLiteral(targetListEEnum, TargetList.ARM_RZ);
		addEEnumLiteral(targetListEEnum, TargetList.ARM_RA);
		addEEnumLiteral(targetListEEnum, TargetList.ARM_RE);
		addEEnumLiteral(targetListEEnum, TargetList.SYNERGY);
		addEEnumLiteral(targetListEEnum, TargetList.VELRATOR_RXC);
		addEEnumLiteral(targetListEEnum, TargetList.VELRATOR_SHC);
		addEEnumLiteral(targetListEEnum, TargetList.VELRATOR_CCRL);
		addEEnumLiteral(targetListEEnum, TargetList.VELRATOR_CCRH);
		addEEnumLiteral(targetListEEnum, TargetList.LLVM_RL78);
		addEEnumLiteral(targetListEEnum, TargetList.LLVM_RISCV_ASSP);

		// Create resource
		createResource(eNS_URI);
	}
}
