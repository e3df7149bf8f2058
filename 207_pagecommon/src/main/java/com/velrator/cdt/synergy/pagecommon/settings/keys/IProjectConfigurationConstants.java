/*
 * Declares getters that return the key names and fixed values of the project configuration, so
 * callers ask an implementation for a key instead of writing its string themselves. Most keys are
 * followed by getters for the values that key may take, such as the endian key with its big and
 * little variants. An implementation must answer every getter;
 * AbstractProjectConfigurationConstants answers only the four constant words at the end.
 */
package com.velrator.cdt.synergy.pagecommon.settings.keys;

/**
 * Interface representing group of constants used to access project configuration
 * settings
 */
public interface IProjectConfigurationConstants {
	
	// Common configuration keys for project generation MVD
	String getKeyProjectName();
	String getKeyProjectNameBase();
	String getKeyProjectNameBaseUpper();
	String getKeyProjectNameBaseLower();
	String getKeyProjectPath();
	String getKeyProjectPathUri();

	String getKeyToolchainName();
	// Project has not been selected toolchain but default toolchain
	// for particular CPU/CPU type
	String getKeyToolchainSelected();
	String getKeyToolchainVersion();
	
	String getKeyCPU();
	String getKeyCPUType();

	String getKeyUsePeripheralCodeGenerator();

	String getKeyLibGenSource();
	String getKeyLibGenSource_Optimized();
	String getKeyLibGenSource_NewLibrary();
	
	/**
	 * Each group pairs a key with getters for its allowed values, and the suffix after the
	 * underscore names the value.
	 */
	String getKeyLibGenType();
	String getKeyLibGenType_ProjectBuilt();
	String getKeyLibGenType_PreBuilt();
	
	public String getKeyLibGenName_CTYPE();
	public String getKeyLibGenName_MATH();
	public String getKeyLibGenName_STDIO();
	public String getKeyLibGenName_STDLIB();
	public String getKeyLibGenName_STRING();
	
	String getKeyBuildConfig();
	String getKeyBuildConfig_HardwareDebug();
	String getKeyBuildConfig_Debug();
	String getKeyBuildConfig_Release();

	String getKeyEndian();
	String getKeyEndian_Big();
	String getKeyEndian_Little();
	
	String getKeyTargetSelected();
	
	String getKeyTargetPinCount();

	String getKeyDevice();
	
	String getKeyDeviceShortName();

	String getKeyCPUOption_InstructionSet();
	String getKeyCPUOption_InstructionSet_Thumb();
	String getKeyCPUOption_InstructionSet_Arm();
	String getKeyCPUOption_InstructionSet_InterWorking();
	

	String getKeyCPUOption_FloatingPointABI();
	String getKeyCPUOption_FloatingPointABI_Soft();
	String getKeyCPUOption_FloatingPointABI_SoftFP();
	String getKeyCPUOption_FloatingPointABI_Hard();
	

	String getKeyCPUOption_TargetFPU();
	String getKeyCPUOption_TargetFPU_None();
	String getKeyCPUOption_TargetFPU_VFP();
	
	String getKeyRTOS();
	String getKeyRTOS_None();
	
	String getKeyBoardName();
	
	String getKeyPredefinedProjectTemplate();
	
	/**
	 * Both toolchain groups have the same three getters: a name, a type and a prefix for IDs of
	 * that type.
	 */
	String getKeyToolchainName_ARM_NONE();
	public String getKeyToolchainType_ARM_NONE();
	public String getKeyToolchainType_IDPrefix_ARMNONE();
	
	String getKeyTargetType_RZA();
	String getKeyTargetType_RZA1H();
	String getKeyTargetType_RZA1H_256PIN();
	
	String getKeyToolchainName_IAR_SC32();
	public String getKeyToolchainType_IAR_SC32();
	public String getKeyToolchainType_IDPrefix_IARSC32();
	
	// Constants used within Project Module
	public String getConstantEmptyString();
	/**
	 * AbstractProjectConfigurationConstants returns fixed words for these four, so its subclasses
	 * need only supply the key getters.
	 */
	public String getConstantWordNone();
	public String getConstantWordInternal();
	public String getConstantWordProjectgen();
	
}
