package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.io.OutputStream;
import java.util.List;
import java.util.Optional;

/**
 * The assignments of memory and peripheral resource to zones.
 */
public interface ICmsisZoneAssignments {
	/**
	 * Enumeration for security state.
	 */
	enum Security {
		/** Secure domain flag */
		SECURE("s"),
		/** Non-secure callable domain flag */
		NON_SECURE_CALLABLE("c"),
		/** Non-secure domain flag */
		NON_SECURE("n"),
		/** Undefined security state */
		UNDEFINED("");
		
		
		/**
		 * The XML value for each constant. UNDEFINED uses the empty string, and it is the result
		 * wherever an unknown value is mapped.
		 */
		private String fValue;


		/**
		 * Constructor.
		 * 
		 * @param value Value of security type.
		 */
		Security(String value) {
			// Set only here, once per constant.
			this.fValue = value;
		}
		
		/**
		 * Get security value to be used in XML file. 
		 * 
		 * @return Security as value, used in XML.
		 */
		public String getValue() {
			// Used to match the security attribute when memory resources are parsed, and to build
			// zone names.
			return this.fValue;
		}
	}
	
	
	/**
	 * Assign a memory region to a zone.
	 * 
	 * @param memory Memory region parameters.
	 * @throws CmsisZoneException
	 */
	public void setMemory(CmsisZoneMemoryPartition memory) throws CmsisZoneException;
	

	/**
	 * Assign a list of memory regions to zones.
	 * 
	 * @param memories Memory region parameters.
	 * @throws CmsisZoneException
	 */
	public void setMemories(List<CmsisZoneMemoryPartition> memories) throws CmsisZoneException;
	

	/**
	 * Assign a memory region to a zone.
	 * 
	 * @param core Zone's core that is owner of the memory region.
	 * @param zone Zone's security state that is owner of the memory region.
	 * @param start Start of memory region.
	 * @param size Size of memory region.
	 */
	public void setMemory(String core, String zone, String start, String size);
	

	/**
	 * Assign a peripheral to a zone.
	 * 
	 * @param peripheral Peripheral parameters.
	 * @throws CmsisZoneException
	 */
	public void setPeripheral(ICmsisZonePeripheralPartition peripheral) throws CmsisZoneException;
	

	/**
	 * Write complete partitioning to a stream.
	 * 
	 * @param stream OutputStream that defines the output content.
	 * @throws CmsisZoneException
	 */
	public void writeStream(OutputStream stream) throws CmsisZoneException;
	
	/**
	 * Write complete partitioning to an R-Zone compatible stream.
	 * 
	 * @param stream OutputStream that defines the output content.
	 * @throws CmsisZoneException
	 */
	public void writeRzoneStream(OutputStream stream) throws CmsisZoneException;
	
	
	/**
	 * Get all memory regions.
	 * 
	 * @return List of memory regions.
	 */
	public List<ICmsisZoneMemoryPartition> getMemories();
	
	
	/**
	 * Get all peripherals.
	 * 
	 * @return List of peripherals.
	 */
	public List<ICmsisZonePeripheralPartition> getPeripherals();

	/**
	 * Get all zones.
	 * 
	 * @return List of zones.
	 */
	public List<ICmsisZoneZone> getZones();

	/**
	 * Get the name for the rzone file.
	 * 
	 * @return Name of rzone file.
	 */
	public String getRzoneName();


	/**
	 * Get the list of memory resources for default assignments.
	 * 
	 * @return The memory resource list.
	 */
	public List<ICmsisZoneMemoryResource> getMemoryResources();

	
	/**
	 * Set the security state for a memory resource.
	 * 
	 * @param type The memory resource's type.
	 * @param start The memory resource's start.
	 * @param size The memory resource's size.
	 * @param security The security flag. 
	 */
	public void setMemoryResource(String type, String start, String size, String security);
	
	
	/**
	 * Get the user provided information for a peripheral. The information is provided in XML
	 * comments in the final file.
	 * 
	 * @param peripheral Peripheral name.
	 * @return Peripheral information.
	 * @deprecated Use {@link #getPeripheralInfo(String, String)}. Replaced with version 1.18.
	 */
	@Deprecated(since="1.18", forRemoval=true)
	public Optional<String> getPeripheralInfo(String peripheral);
	
	
	/**
	 * Get the user provided information for a peripheral group. The information is provided in XML
	 * comments in the final file.
	 * 
	 * @param group  Group name.
	 * @param peripheral Peripheral name.
	 * @return The information string.
	 */
	public Optional<String> getPeripheralInfo(String group, String peripheral);
	
	
	/**
	 * Get the core of the last peripheral group that was registered with the specified name.
	 * 
	 * @param group The group name.
	 * @param name The peripheral name.
	 * @return The core of the last peripheral group registered with this name.
	 * */
	Optional<String> getPeripheralGroupCore(String group, String name);
	
	
	/**
	 * Get the core of a peripheral resource with the given name.
	 * 
	 * @param pname The name of a peripheral resource.
	 * @param name The name of a peripheral resource.
	 * @return Core of the peripheral resource. Empty optional if the resource doesn't exist.
	 */
	Optional<String> getPeripheralResourceCore(String pname, String name);
	
	
	/**
	 * Get the peripheral with a given name and its assignment to zones.
	 * 
	 * @param name Name of the peripheral.
	 * @return ZonePeripheral object with configuration of peripheral.
	 */
	public Optional<ICmsisZonePeripheralPartition> getPeripheral(String name);
	
	
	/**
	 * Set the security state for a peripheral.
	 * 
	 * @param name Peripheral name.
	 * @param security The peripheral's security state.
	 * @throws CmsisZoneException Is thrown if name refers to multiple peripherals, or none at all.
	 * @deprecated Use the {@link #setPeripheralSecurity(String, String, Security)} method. Replaced with version 1.18.
	 */
	@Deprecated(since="1.18", forRemoval=true)
	public void setPeripheralSecurity(String name, Security security) throws CmsisZoneException;
	

	/**
	 * Set the security state for a peripheral.
	 * 
	 * @param group The group the peripheral belongs to.
	 * @param name Peripheral name.
	 * @param security The peripheral's security state.
	 * @throws CmsisZoneException Is thrown if name refers to multiple peripherals, or none at all.
	 */
	public void setPeripheralSecurity(String group, String name, Security security) throws CmsisZoneException;
	
	
	/**
	 * Get the zone available for a specific memory resource.
	 * 
	 * @param type Memory resource type.
	 * @return ZoneConfig object of zone or empty if zone does not exist.
	 */
	public Optional<ICmsisZoneZone> getMemoryZone(String type);


	/**
	 * Get the zone available for a specific peripheral.
	 * 
	 * @param type Peripheral type.
	 * @return ZoneConfig object of zone or empty if zone does not exist.
	 */
	public Optional<ICmsisZoneZone> getPeripheralZone(String type);

	
	/**
	 * Set a zone configuration. This will overwrite a potential existing configuration for this zone.
	 * 
	 * @param zone The zone's configuration.
	 * @throws CmsisZoneException Is thrown if zone is already defined and belongs to another core.
	 */
	public void setZone(ICmsisZoneZone zone) throws CmsisZoneException;
	

	/**
	 * Get the CMSIS-TrustZone configuration of a device.
	 * 
	 * @return The device configuration.
	 */
	public ICmsisZoneDevice getDevice();
}
