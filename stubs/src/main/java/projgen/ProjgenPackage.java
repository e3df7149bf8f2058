/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The <b>Package</b> for the model: it contains accessors for the meta objects.
 *
 * @see projgen.ProjgenFactory
 * @model kind="package"
 */
public interface ProjgenPackage extends EPackage {
	String eNAME = "projgen";

	String eNS_URI = "http:///projgen.ecore";

	String eNS_PREFIX = "projgen";

	ProjgenPackage eINSTANCE = projgen.impl.ProjgenPackageImpl.init();

	int IDENTIFIER = 0;
	int IDENTIFIER__SHORT_NAME = 0;
	int IDENTIFIER_FEATURE_COUNT = 1;

	int I_HOLDS_PG_OPTIONS = 1;
	int I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS = 0;

	int CONTAINER = 2;
	int CONTAINER__TARGET = 0;
	int CONTAINER_FEATURE_COUNT = 1;

	int TARGET = 3;
	int TARGET__TARGET = 1;
	int TARGET__CPU_TYPE = 2;

	int CPU_TYPE = 4;
	int CPU_TYPE__BUILDER_OPTIONS = 1;
	int CPU_TYPE__COMPILER_CPU_TYPE = 2;
	int CPU_TYPE__IS_USED_IN_PG = 3;
	int CPU_TYPE__CPU = 4;
	int CPU_TYPE__PIN_COUNT = 5;
	int CPU_TYPE__VELRATOR_CPU = 6;
	int CPU_TYPE__VELRATOR_RX_CPU = 7;
	int CPU_TYPE__VELRATOR_RZ_CPU = 8;

	int CPU = 5;
	int CPU__BUILDER_OPTIONS = 1;
	int CPU__COMPILER_CPU_TYPE = 2;
	int CPU__DEVICE = 3;
	int CPU__PIN_COUNT_RXTC = 4;
	int CPU__PIN_COUNT_RZTC = 5;
	int CPU__FILE = 6;
	int CPU__DOC_FILE = 7;
	int CPU__PROJECT_GENERATOR_SETTINGS = 8;

	int PIN_COUNT = 6;
	int PIN_COUNT__PIN_NUMBER = 1;
	int PIN_COUNT__CPU = 2;

	int PIN_COUNT_RXTC = 7;
	int PIN_COUNT_RXTC__PIN_NUMBER = 1;
	int PIN_COUNT_RXTC__DEVICE = 2;

	int PIN_COUNT_RZTC = 8;
	int PIN_COUNT_RZTC__PIN_NUMBER = 1;
	int PIN_COUNT_RZTC__DEVICE = 2;

	int VELRATOR_CPU = 9;
	int VELRATOR_CPU__DEVICE = 1;

	int VELRATOR_RX_CPU = 10;
	int VELRATOR_RX_CPU__DEVICE = 1;
	int VELRATOR_RX_CPU__PIN_COUNT_RXTC = 2;

	int VELRATOR_RZ_CPU = 11;
	int VELRATOR_RZ_CPU__DEVICE = 1;
	int VELRATOR_RZ_CPU__PIN_COUNT_RZTC = 2;

	int DEVICE = 12;
	int DEVICE__BUILDER_OPTIONS = 1;
	int DEVICE__DEVICE_COMMAND = 2;
	int DEVICE__FILE = 3;
	int DEVICE__DOC_FILE = 4;
	int DEVICE__OVERRIDING_PROJECT_GENERATOR_SETTINGS = 5;

	int PROJECT_GENERATOR_SETTING = 13;
	int PROJECT_GENERATOR_SETTING__BUILDER_OPTIONS = 1;
	int PROJECT_GENERATOR_SETTING__FILE = 2;
	int PROJECT_GENERATOR_SETTING__DOC_FILE = 3;

	int FILE = 14;
	int FILE__FILEPATH = 1;
	int FILE__DESC = 2;

	int DOC_FILE = 15;
	int DOC_FILE__FILEPATH = 1;

	int BUILDER_OPTIONS = 16;
	int BUILDER_OPTIONS__TOOL_NAME = 0;
	int BUILDER_OPTIONS__OPTION_NAME = 1;
	int BUILDER_OPTIONS__VALUE = 2;

	int TARGET_LIST = 17;

	EClass getIdentifier();
	EAttribute getIdentifier_ShortName();

	EClass getIHoldsPGOptions();
	EReference getIHoldsPGOptions_BuilderOptions();

	EClass getContainer();
	EReference getContainer_Target();

	EClass getTarget();
	EAttribute getTarget_Target();
	EReference getTarget_CpuType();

	EClass getCpuType();
	EAttribute getCpuType_CompilerCpuType();
	EAttribute getCpuType_IsUsedInPG();
	EReference getCpuType_Cpu();
	EReference getCpuType_PinCount();
	EReference getCpuType_Velrator_Cpu();
	EReference getCpuType_Velrator_RX_Cpu();
	EReference getCpuType_Velrator_RZ_Cpu();

	EClass getCpu();
	EAttribute getCpu_CompilerCpuType();
	EReference getCpu_Device();
	EReference getCpu_PinCountRXTC();
	EReference getCpu_PinCountRZTC();
	EReference getCpu_File();
	EReference getCpu_DocFile();
	EReference getCpu_ProjectGeneratorSettings();

	EClass getPinCount();
	EAttribute getPinCount_PinNumber();
	EReference getPinCount_Cpu();

	EClass getPinCountRXTC();
	EAttribute getPinCountRXTC_PinNumber();
	EReference getPinCountRXTC_Device();

	EClass getPinCountRZTC();
	EAttribute getPinCountRZTC_PinNumber();
	EReference getPinCountRZTC_Device();

	EClass getVelrator_Cpu();
	EReference getVelrator_Cpu_Device();

	EClass getVelrator_RX_Cpu();
	EReference getVelrator_RX_Cpu_Device();
	EReference getVelrator_RX_Cpu_PinCountRXTC();

	EClass getVelrator_RZ_Cpu();
	EReference getVelrator_RZ_Cpu_Device();
	EReference getVelrator_RZ_Cpu_PinCountRZTC();

	EClass getDevice();
	EAttribute getDevice_DeviceCommand();
	EReference getDevice_File();
	EReference getDevice_DocFile();
	EReference getDevice_OverridingProjectGeneratorSettings();

	EClass getProjectGeneratorSetting();
	EReference getProjectGeneratorSetting_File();
	EReference getProjectGeneratorSetting_DocFile();

	EClass getFile();
	EAttribute getFile_Filepath();
	EAttribute getFile_Desc();

	EClass getDocFile();
	EAttribute getDocFile_Filepath();

	EClass getBuilderOptions();
	EAttribute getBuilderOptions_ToolName();
	EAttribute getBuilderOptions_OptionName();
	EAttribute getBuilderOptions_Value();

	EEnum getTargetList();

	ProjgenFactory getProjgenFactory();

	/**
	 * Defines literals for the meta objects that represent each class, each feature of each class and each enum.
	 */
	interface Literals {
		EClass IDENTIFIER = eINSTANCE.getIdentifier();
		EAttribute IDENTIFIER__SHORT_NAME = eINSTANCE.getIdentifier_ShortName();
		EClass I_HOLDS_PG_OPTIONS = eINSTANCE.getIHoldsPGOptions();
		EReference I_HOLDS_PG_OPTIONS__BUILDER_OPTIONS = eINSTANCE.getIHoldsPGOptions_BuilderOptions();
		EClass CONTAINER = eINSTANCE.getContainer();
		EReference CONTAINER__TARGET = eINSTANCE.getContainer_Target();
		EClass TARGET = eINSTANCE.getTarget();
		EAttribute TARGET__TARGET = eINSTANCE.getTarget_Target();
		EReference TARGET__CPU_TYPE = eINSTANCE.getTarget_CpuType();
		EClass CPU_TYPE = eINSTANCE.getCpuType();
		EAttribute CPU_TYPE__COMPILER_CPU_TYPE = eINSTANCE.getCpuType_CompilerCpuType();
		EAttribute CPU_TYPE__IS_USED_IN_PG = eINSTANCE.getCpuType_IsUsedInPG();
		EReference CPU_TYPE__CPU = eINSTANCE.getCpuType_Cpu();
		EReference CPU_TYPE__PIN_COUNT = eINSTANCE.getCpuType_PinCount();
		EReference CPU_TYPE__VELRATOR_CPU = eINSTANCE.getCpuType_Velrator_Cpu();
		EReference CPU_TYPE__VELRATOR_RX_CPU = eINSTANCE.getCpuType_Velrator_RX_Cpu();
		EReference CPU_TYPE__VELRATOR_RZ_CPU = eINSTANCE.getCpuType_Velrator_RZ_Cpu();
		EClass CPU = eINSTANCE.getCpu();
		EAttribute CPU__COMPILER_CPU_TYPE = eINSTANCE.getCpu_CompilerCpuType();
		EReference CPU__DEVICE = eINSTANCE.getCpu_Device();
		EReference CPU__PIN_COUNT_RXTC = eINSTANCE.getCpu_PinCountRXTC();
		EReference CPU__PIN_COUNT_RZTC = eINSTANCE.getCpu_PinCountRZTC();
		EReference CPU__FILE = eINSTANCE.getCpu_File();
		EReference CPU__DOC_FILE = eINSTANCE.getCpu_DocFile();
		EReference CPU__PROJECT_GENERATOR_SETTINGS = eINSTANCE.getCpu_ProjectGeneratorSettings();
		EClass PIN_COUNT = eINSTANCE.getPinCount();
		EAttribute PIN_COUNT__PIN_NUMBER = eINSTANCE.getPinCount_PinNumber();
		EReference PIN_COUNT__CPU = eINSTANCE.getPinCount_Cpu();
		EClass PIN_COUNT_RXTC = eINSTANCE.getPinCountRXTC();
		EAttribute PIN_COUNT_RXTC__PIN_NUMBER = eINSTANCE.getPinCountRXTC_PinNumber();
		EReference PIN_COUNT_RXTC__DEVICE = eINSTANCE.getPinCountRXTC_Device();
		EClass PIN_COUNT_RZTC = eINSTANCE.getPinCountRZTC();
		EAttribute PIN_COUNT_RZTC__PIN_NUMBER = eINSTANCE.getPinCountRZTC_PinNumber();
		EReference PIN_COUNT_RZTC__DEVICE = eINSTANCE.getPinCountRZTC_Device();
		EClass VELRATOR_CPU = eINSTANCE.getVelrator_Cpu();
		EReference VELRATOR_CPU__DEVICE = eINSTANCE.getVelrator_Cpu_Device();
		EClass VELRATOR_RX_CPU = eINSTANCE.getVelrator_RX_Cpu();
		EReference VELRATOR_RX_CPU__DEVICE = eINSTANCE.getVelrator_RX_Cpu_Device();
		EReference VELRATOR_RX_CPU__PIN_COUNT_RXTC = eINSTANCE.getVelrator_RX_Cpu_PinCountRXTC();
		EClass VELRATOR_RZ_CPU = eINSTANCE.getVelrator_RZ_Cpu();
		EReference VELRATOR_RZ_CPU__DEVICE = eINSTANCE.getVelrator_RZ_Cpu_Device();
		EReference VELRATOR_RZ_CPU__PIN_COUNT_RZTC = eINSTANCE.getVelrator_RZ_Cpu_PinCountRZTC();
		EClass DEVICE = eINSTANCE.getDevice();
		EAttribute DEVICE__DEVICE_COMMAND = eINSTANCE.getDevice_DeviceCommand();
		EReference DEVICE__FILE = eINSTANCE.getDevice_File();
		EReference DEVICE__DOC_FILE = eINSTANCE.getDevice_DocFile();
		EReference DEVICE__OVERRIDING_PROJECT_GENERATOR_SETTINGS = eINSTANCE.getDevice_OverridingProjectGeneratorSettings();
		EClass PROJECT_GENERATOR_SETTING = eINSTANCE.getProjectGeneratorSetting();
		EReference PROJECT_GENERATOR_SETTING__FILE = eINSTANCE.getProjectGeneratorSetting_File();
		EReference PROJECT_GENERATOR_SETTING__DOC_FILE = eINSTANCE.getProjectGeneratorSetting_DocFile();
		EClass FILE = eINSTANCE.getFile();
		EAttribute FILE__FILEPATH = eINSTANCE.getFile_Filepath();
		EAttribute FILE__DESC = eINSTANCE.getFile_Desc();
		EClass DOC_FILE = eINSTANCE.getDocFile();
		EAttribute DOC_FILE__FILEPATH = eINSTANCE.getDocFile_Filepath();
		EClass BUILDER_OPTIONS = eINSTANCE.getBuilderOptions();
		EAttribute BUILDER_OPTIONS__TOOL_NAME = eINSTANCE.getBuilderOptions_ToolName();
		EAttribute BUILDER_OPTIONS__OPTION_NAME = eINSTANCE.getBuilderOptions_OptionName();
		EAttribute BUILDER_OPTIONS__VALUE = eINSTANCE.getBuilderOptions_Value();
		EEnum TARGET_LIST = eINSTANCE.getTargetList();
	}
}
