package com.velrator.cdt.ddsc.packscore.conditions;

/**
 * Interface for keeping hold of any settings with respect to the project
 * so that provides the properly constraints for condition application
 */
public interface IProjectCmsisInfoProvider {

	/**
	 * @return Device Family (can return null)
	 */
	public String getDeviceFamily();

	/**
	 * @return Device SubFamily (can return null)
	 */
	public String getDeviceSubFamily();

	/**
	 * @return Device Variant (can return null)
	 */
	public String getDeviceVariant();

	/**
	 * @return Device Vendor (can return null)
	 */
	public String getDeviceVendor();

	/**
	 * @return Device name (can return null)
	 */
	public String getDeviceName();

	/**
	 * @return Device Core name (can return null)
	 */
	public String getDeviceCore();

	/**
	 * @return Compiler type for the toolchain setting (can return null )
	 */
	public ConditionsEnum.DCompilerType getDCompilerType();

	/**
	 * @return Enum type appropriate for specifying "float point support" option for D Compiler settings (can return null )
	 */
	public ConditionsEnum.DFPUEnum getDFPUEnum();

	/**
	 * @return Enum type appropriate for specifying "MPU support" option for D Compiler settings (can return null )
	 */
	public ConditionsEnum.DMPUEnum getDMPUEnum();

	/**
	 * @return Enum type appropriate for specifying "Endian" support for  Compiler settings (can return null )
	 */
	public ConditionsEnum.DEndianEnum getDEndianEnum();

	/**
	 *
	 * @return Enum type specifying Trust Zone support for  Compiler settings (can return null)
	 */
	public ConditionsEnum.DTZEnum getDTZEnum();

	/**
	 * @return Enum type specifying Secure Mode support for  Compiler settings (can return null).
	 */
	public ConditionsEnum.DSecureEnum getDSecureEnum();

	/**
	 *
	 * @return Enum type appropriate for specifying "DSP" support for  Compiler settings (can return null).
	 */
	public ConditionsEnum.DDSPEnum getDDSPEnum();

	/**
	 * @return Processor name of pdsc file
	 */
	public String getProcessorName();

	/**
	 * @return true if the project's device supports pin configuration references
	 */
	public boolean isSupportPincfgRef();

}
