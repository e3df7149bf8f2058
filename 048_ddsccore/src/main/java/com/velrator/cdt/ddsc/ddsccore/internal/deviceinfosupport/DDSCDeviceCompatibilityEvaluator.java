package com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport;

/**
 * Decides whether two devices can stand in for each other based on their capability descriptors.
 */
public class DDSCDeviceCompatibilityEvaluator {
	
	
	public DDSCDeviceCompatibilityEvaluator() {
		
	}
	
	/**
	 * Depending on the capabilities descriptions of the two devices handed over, this method checks
	 * if the two devices are compatible
	 * 
	 * @param capA device to be checked
	 * @param capB device to be checked
	 * @param projectUsesTrustZone whether the project uses TrustZone
	 * @return false if one of the descriptors is null; true if both are equal; otherwise true unless the project
	 *         uses TrustZone and one of the devices lacks TrustZone support or is TrustZone flat only
	 */
	public boolean isDeviceCompatible(IDDSCDeviceCapabilityDescriptor capA, IDDSCDeviceCapabilityDescriptor capB, boolean projectUsesTrustZone) {
		
		if (capA != null && capB != null){
			
			if (capA.equals(capB)) {	//just equal
				return true;
			}else {	//we implement project related criteria here 
				
				// Differing descriptors are compatible unless the project uses TrustZone and
				// either device lacks TrustZone or is TrustZone flat only. Capabilities other than
				// these two are ignored here.
				if (projectUsesTrustZone) {	//if the project uses Trustzone, we expect the device to support TZ and it must be normal device to use for both
					if (!capA.getTrustZoneSupport() || ! capB.getTrustZoneSupport() ||
							(capA.isTrustZoneFlatOnly() || capB.isTrustZoneFlatOnly())) {
						return false;
					}							
				}
				return true;
			}				
		}else {
			//incompatible if one of the values is null
			return false; 
		}
	}



}
