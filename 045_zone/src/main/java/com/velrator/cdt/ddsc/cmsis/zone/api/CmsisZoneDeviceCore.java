package com.velrator.cdt.ddsc.cmsis.zone.api;

/**
 * The CMSIS TrustZone configuration of a device's core.
 */
public class CmsisZoneDeviceCore implements ICmsisZoneDeviceCore {
	/**
	 * All fields are final and set once by the last constructor. Every older constructor delegates
	 * to it.
	 */
	private final boolean fHasTrustZone;
	private final boolean fHasDsp;
	private final boolean fHasMpu;
	private final String fName;
	private final String fDisplay;
	private final String fCore;
	private final String fFpu;
	
	
	/**
	 * Constructor.
	 * 
	 * @param hasTrustZone If the core has TrustZone available.
	 * @deprecated Use the {@link #CmsisZoneDeviceCore(String, String, boolean)} constructor.
	 */
	@Deprecated(since = "1.11", forRemoval=true)
	public CmsisZoneDeviceCore(boolean hasTrustZone) {
		// The name and display are left null. The older constructors fill the missing values with
		// null or false.
		this(null, null, hasTrustZone);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param name The core's name.
	 * @param display The core's display name.
	 * @param hasTrustZone If the core has TrustZone available.
	 * @deprecated Use the {@link #CmsisZoneDeviceCore(String, String, String, String, boolean, boolean, boolean)} constructor.
	 */
	@Deprecated(since = "1.16", forRemoval=true)
	public CmsisZoneDeviceCore(String name, String display, boolean hasTrustZone) {
		this(null, name, display, hasTrustZone);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param core The core type.
	 * @param name The core's name.
	 * @param display The core's display name.
	 * @param hasTrustZone If the core has TrustZone available.
	 * @deprecated Use the {@link #CmsisZoneDeviceCore(String, String, String, String, boolean, boolean, boolean)} constructor. Replaced with version 1.17.
	 */
	@Deprecated(since = "1.17", forRemoval=true)
	public CmsisZoneDeviceCore(String core, String name, String display, boolean hasTrustZone) {
		// The FPU is null, and DSP and MPU default to false. Callers that need those values must
		// use the full constructor.
		this(core, name, null, display, hasTrustZone, false, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param core The core type.
	 * @param name The core's name.
	 * @param fpu FPU availability.
	 * @param display The core's display name.
	 * @param hasTrustZone If the core has TrustZone available.
	 * @param hasDsp If the core has DSP availability.
	 * @param hasMpu If the core has MPU capability.
	 */
	public CmsisZoneDeviceCore(String core, String name, String fpu, String display, boolean hasTrustZone, boolean hasDsp, boolean hasMpu) {
		// No argument is checked or copied, so null strings are stored as given and returned by
		// the getters.
		this.fCore = core;
		this.fName = name;
		this.fFpu = fpu;
		this.fDisplay = display;
		this.fHasTrustZone = hasTrustZone;
		this.fHasDsp = hasDsp;
		this.fHasMpu = hasMpu;
	}

	@Override
	public boolean getHasDsp() {
		return fHasDsp;
	}

	@Override
	public boolean getHasMpu() {
		return fHasMpu;
	}

	@Override
	public boolean getHasTrustZone() {
		return fHasTrustZone;
	}
	
	@Override
	public String getName() {
		return fName;
	}
	
	@Override
	public String getDisplay() {
		return fDisplay;
	}

	@Override
	public String getCore() {
		return fCore;
	}

	@Override
	public String getFpu() {
		return fFpu;
	}
}
