package com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.Activator;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import projgen.Device;

/**
 * Parses a semicolon separated capability string, such as "trustzone;nocorechange", into a fixed
 * set. Equality depends only on that set, so two descriptors are equal when they have the same
 * capabilities.
 */
public class DDSCDeviceCapabilityDescriptor implements IDDSCDeviceCapabilityDescriptor {

	private static final Map<String, Capability> capabilityIDtoEnumMap;
	private static final Set<String> capabilityDeprecated;

	public static final String CAPABILITY_DESCRIPTOR_KEY = "Capabilities";

	static {
		Map<String, Capability> capMap = new HashMap<>();

		capMap.put("trustzone", Capability.TRUSTZONE);
		capMap.put("trustzone_flatonly", Capability.TRUSTZONE_FLATONLY);
		capMap.put("subcore_startstate_support", Capability.SUBCORE_STARTSTATE_SUPPORT);
		capMap.put("support_pincfgRef", Capability.SUPPORT_PINCFGREF);
		capMap.put("nocorechange", Capability.NO_CORE_CHANGE);

		capabilityIDtoEnumMap = Collections.unmodifiableMap(capMap);	//make sure the map will be immutable		
		// Deprecated IDs are dropped without a warning. Any other unknown ID is dropped too, with
		// a warning logged once.
		Set<String> capDepSet = Set.of("renesaspincfg");	//deprecated capability IDs (no warning is logged for them)
		capabilityDeprecated = Collections.unmodifiableSet(capDepSet);
	}


	private enum Capability {
		TRUSTZONE,
		TRUSTZONE_FLATONLY,
		SUBCORE_STARTSTATE_SUPPORT,
		SUPPORT_PINCFGREF,
		NO_CORE_CHANGE
	}

	/**
	 * The descriptor 
	 */
	private final Set<Capability> capabilityDescriptor;


	/**
	 * @param capabilityDescriptorValue
	 *            may be NUll or empty, this constructor just provides the capabilities map and returns false on all queries
	 */
	public DDSCDeviceCapabilityDescriptor(String capabilityDescriptorValue) {

		Set<Capability> capabilityDescritporLocal = EnumSet.noneOf(Capability.class);

		if (capabilityDescriptorValue!=null && !capabilityDescriptorValue.isEmpty()) {
			
			// The ID lookup is exact and case sensitive, with no trimming, so "trustzone;
			// nocorechange" loses the second entry.
			String[] caps = capabilityDescriptorValue.split(";");
			for (String cap : caps) {
				Capability eCap = capabilityIDtoEnumMap.get(cap);
				if (eCap != null) {
					capabilityDescritporLocal.add(eCap);
				}else {
					if (!capabilityDeprecated.contains(cap)) {
						Activator.logWarningOnce("Unexpected Device Descriptor value: " + cap);						
					}
				}
			}
		}
		this.capabilityDescriptor = Collections.unmodifiableSet(capabilityDescritporLocal);
	}


	@Override
	public boolean getTrustZoneSupport() {
		return capabilityDescriptor.contains(Capability.TRUSTZONE);
	}

	
	@Override
	public boolean isTrustZoneFlatOnly() {
		return capabilityDescriptor.contains(Capability.TRUSTZONE_FLATONLY);
	}

	
	@Override
	public boolean getSubCoreStartSupport() {
		return capabilityDescriptor.contains(Capability.SUBCORE_STARTSTATE_SUPPORT);
	}

	
	@Override
	public boolean isSupportPincfgRef() {
		return capabilityDescriptor.contains(Capability.SUPPORT_PINCFGREF);
	}
	
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// The hash is derived only from the set, which keeps it consistent with equals.
		result = prime * result + capabilityDescriptor.hashCode();

		return result;
	}


	/**
	 * equals for device filtering. All Items must be same.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof DDSCDeviceCapabilityDescriptor))
			return false;

		DDSCDeviceCapabilityDescriptor other = (DDSCDeviceCapabilityDescriptor) obj;

		return capabilityDescriptor.equals(other.capabilityDescriptor);
	}
	

	//----- Methods to construct the descriptor ------


	/**
	 * @return the controller descriptor or an empty descriptor, if none was found
	 */
	public static IDDSCDeviceCapabilityDescriptor createCapabilityDescriptor(Device device) {

		return createCapabilityDescriptorFromBuilderOptions(DDSCDeviceInfoUtils.getDeviceBuilderOptions(device));
	}

	/**
	 * Collects descriptor info from BuilderOptions list
	 */
	public static IDDSCDeviceCapabilityDescriptor createCapabilityDescriptorFromBuilderOptions(List<StringPair> builderOptions) {

		if (builderOptions!=null && !builderOptions.isEmpty()) {
			for (StringPair option : builderOptions) {
				String optionKey = option.getKey();
				//cut off tool name if there is one
				optionKey = (optionKey.contains("."))? optionKey.substring(optionKey.lastIndexOf('.')+1) : optionKey;
				
				if (optionKey.equals(CAPABILITY_DESCRIPTOR_KEY)) {	//capability descriptor found	
					// An empty value is skipped and the search continues, so a later non-empty
					// Capabilities option can still be used. A null value throws a
					// NullPointerException.
					if(!option.getValue().isEmpty()) {	//empty values are skipped
						return new DDSCDeviceCapabilityDescriptor(option.getValue());
					}
				}
			}
		}
		return new DDSCDeviceCapabilityDescriptor(null);	//none found, will always return false
	}



	/**
	 * @return the controller descriptor or an empty descriptor, if none was found
	 */
	public static IDDSCDeviceCapabilityDescriptor createCapabilityDescriptor(IDeviceFamilyContext context, SemVersion fspVersion, String deviceName) {

		return createCapabilityDescriptorFromBuilderOptions(new DDSCDeviceInfoUtils(context).getDeviceBuilderOptions(fspVersion, deviceName));
	}

	@Override
	public boolean hasCapabilities() {
		return !capabilityDescriptor.isEmpty();
	}


	@Override
	public boolean isCoreChangeDisabled() {
		return capabilityDescriptor.contains(Capability.NO_CORE_CHANGE);
	}

}
