package com.velrator.cdt.ddsc.internal.trustzone.api;

/**
 * Interface for managing linker regions in FreeMarker templates.
 */
public interface IFreeMarkerLinkerRegions {

  // Constants
  String DATA_REGIONS = "regions";

}
