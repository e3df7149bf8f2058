package com.velrator.cdt.synergy.packs.io;

import com.velrator.cdt.synergy.packs.io.internal.IPackInfoProvider;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringFilePair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.List;
import java.util.SortedSet;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A manager for the SDK / FSP support files that are pack based.
 * 
 * Handles initialising, determining which support files are actually installed, along with their
 * version, and providing supporting methods to accumulate data such as SVD, or IDEPlugin files.
 * 
 */
public interface ISynergyMCUSupportFilesManager {

  /**
   * Initialise the support files for the Velrator packs
   * 
   * @param packReader
   * @param monitor
   */
  void initSupportFiles(IPackInfoProvider packReader, IProgressMonitor monitor);

  /**
   * If device support files information is initialised.
   * 
   * @return FalseIf no initialisation performed. Initialisation is performed through the
   *         initSupportFiles(...) call.
   */
  boolean isInitialised();

  /**
   * Get the information regarding the support files in any found installed packs
   * 
   * @return <code>IInstalledPackSupportFilesInfo</code> for each pack - never NULL, could be an
   *         empty list.
   */
  List<IInstalledPackSupportFilesInfo> getInstalledPackSupportInfo();

  /**
   * Get a data driven list of support 'versions' of support files within the PACK files present.
   * 
   * The support files in question - as referenced by under '/mcu/device osm/packs/<pack group name
   * and version>/'
   * 
   * @param prependEclipseVersion If the Eclipse version should be prepended to version 0 (support
   *        files), if its not present. This will return version 0, but without the PaRSS 'eclipse'
   *        vendor part.
   * 
   * @return List of installed support file versions, or empty list.
   */
  SortedSet<SynergyVersion> getInstalledPackSupportVersions(boolean prependEclipseVersion);

  /**
   * Returns the list of file path names for the pinmappings per module associated with the
   * installed pack support files.
   * 
   * This is a list of path names of , for example;
   * 
   * C:/Users/xx/eclipse/.metadata/.plugins/com.velrator.cdt.synergy.packs.ssp/mcu/ra/fsp/packs
   * /Velrator.S124.5.1.3.pack/data/sp_device_o/pins/pinMapSummary-tsc5652.xml
   * 
   * @return List of available pin mapping index files. List can be empty if none found or a list of
   *         indexes found. On the BSP host - full path to .pack files - requires an OS copy to sync
   *         up to the OSM / SSPTK host.
   */
  List<StringFilePair> getAvailablePinMappingIndexFiles();
}
