package com.velrator.cdt.managedbuild.velrator.core;

/** VelratorProjectLogObject */
public class VelratorProjectLogObject
{
	/**
	 * Every field may be null, because the no-argument constructor leaves them all unset and the
	 * setters accept null.
	 */
	private String deviceName;

	private String tcName;

	private String tcVersion;

	private String rtosName;

	private String rtosVersion;

	private String deviceGroup;

	/**
	 * <p>
	 * Constructor VelratorProjectLogObject
	 * </p>
	 * 
	 */
	public VelratorProjectLogObject()
	{
	}

	/**
	 * <p>
	 * Constructor VelratorProjectLogObject
	 * </p>
	 * 
	 * @param deviceName device name
	 * @param tcName Toolchain name
	 * @param tcVersion Toolchain version
	 * @param rtosName RTOS name
	 * @param rtosVersion RTOS version
	 */
	public VelratorProjectLogObject(String deviceName, String tcName, String tcVersion, String rtosName, String rtosVersion)
	{
		// The five-argument form sets the device group to an empty string, not null, so callers
		// can tell it apart from an object built with the no-argument constructor.
		this(deviceName, tcName, tcVersion, rtosName, rtosVersion, "");
	}

	/**
	 * <p>
	 * Constructor VelratorProjectLogObject
	 * </p>
	 * 
	 * @param deviceName device Name
	 * @param tcName Toolchain Name
	 * @param tcVersion Toolchain Version
	 * @param rtosName RTOS Name
	 * @param rtosVersion RTOS Version
	 * @param deviceGroup device group
	 */
	public VelratorProjectLogObject(String deviceName, String tcName, String tcVersion, String rtosName, String rtosVersion, String deviceGroup)
	{
		// Values are stored as given, with no checks, so null or empty strings pass straight
		// through to the getters.
		this.deviceName = deviceName;
		this.tcName = tcName;
		this.tcVersion = tcVersion;
		this.rtosName = rtosName;
		this.rtosVersion = rtosVersion;
		this.deviceGroup = deviceGroup;
	}

	/**
	 * <p>
	 * Getter device name
	 * </p>
	 * 
	 * @return device name
	 */
	public String getDeviceName()
	{
		return deviceName;
	}

	/**
	 * <p>
	 * Setter device name
	 * </p>
	 * 
	 * @param deviceName device name
	 */
	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	/**
	 * <p>
	 * Getter Toolchain name
	 * </p>
	 * 
	 * @return Toolchain name
	 */
	public String getTcName()
	{
		return tcName;
	}

	/**
	 * <p>
	 * Setter Toolchain name
	 * </p>
	 * 
	 * @param tcName Toolchain name
	 */
	public void setTcName(String tcName)
	{
		this.tcName = tcName;
	}

	/**
	 * <p>
	 * Getter Toolchain version
	 * </p>
	 * 
	 * @return Toolchain version
	 */
	public String getTcVersion()
	{
		return tcVersion;
	}

	/**
	 * <p>
	 * Setter Toolchain version
	 * </p>
	 * 
	 * @param tcVersion Toolchain version
	 */
	public void setTcVersion(String tcVersion)
	{
		this.tcVersion = tcVersion;
	}

	/**
	 * <p>
	 * Getter RTOS name
	 * </p>
	 * 
	 * @return RTOS name
	 */
	public String getRtosName()
	{
		return rtosName;
	}

	/**
	 * <p>
	 * Setter RTOS name
	 * </p>
	 * 
	 * @param rtosName RTOS name
	 */
	public void setRtosName(String rtosName)
	{
		this.rtosName = rtosName;
	}

	/**
	 * <p>
	 * Getter RTOS version
	 * </p>
	 * 
	 * @return RTOS version
	 */
	public String getRtosVersion()
	{
		return rtosVersion;
	}

	/**
	 * <p>
	 * Setter RTOS version
	 * </p>
	 * 
	 * @param rtosVersion RTOS version
	 */
	public void setRtosVersion(String rtosVersion)
	{
		this.rtosVersion = rtosVersion;
	}

	/**
	 * <p>
	 * Getter device group
	 * </p>
	 * 
	 * @return device group
	 */
	public String getDeviceGroup()
	{
		return deviceGroup;
	}

	/**
	 * <p>
	 * Setter device group
	 * </p>
	 * 
	 * @param deviceGroup device group
	 */
	public void setDeviceGroup(String deviceGroup)
	{
		this.deviceGroup = deviceGroup;
	}

}
