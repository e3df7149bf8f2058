package com.velrator.cdt.synergy.packs.io;

import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.util.List;

/**
 * Interface describing the Velrator PACK file contents.
 * 
 * These contents can be used subsequently to provide pertinent details to a user and aid in
 * selecting required functional components to build Synergy EBD projects from.
 * 
 */
public interface IPackInfo {

  // The Velrator PACK file (full filesystem path) associated with this record
  public String getFilename();

  // The end filename - used for display, search filtering etc
  public String getShortName();

  // The location, usually short-name + '/' - used for copying files if required
  public String getLocation();

  // If the file is synergy platform data or not.
  public boolean isSynergySSPPack();

  // If the file does contain MCU specific information (some files don´t)
  public boolean hasMCUInformation();

  // The version (string) of the PACK file
  public String getPackVersionString();
  
  // The version of this pack file
  public SynergyVersion getPackVersion();

  // The vendor of this PACK file
  public String getPackVendor();

  // The name of this PACK file
  public String getPackName();

  // The description of this PACK file if available
  public String getPackDescription();

  // The support info in the file if provided and if not null
  public String getPackSupportInfo();

  // The license information text provided
  public String getPackLicenseInfo();
  
  // Set whether an MCU Information was found
  void setContainsMCUInformation(boolean containsMCUInformation);
  
  // Pack Read returns an error or not
  // - This refers to a 'bad' read of the file due to schema errors etc
  //   NOT files not found error that are associated with the MCU specific 
  //   / device support packs.
  public enum PackErrroStatus {
    /**
     * NOERROR is the only non-error state; the other two separate a bad read from an
     * installation-files problem.
     */
    NOERROR,
    ERROR_PACKREAD, 
    ERROR_INSTALLATION_FILES
  };
  
  
  // Get the PACK File errors
  PackErrroStatus getPackErrorStatus();
  
  // Get all pack errors encountered
  // Each key/value pair, the key is the summary - the value is
  // the detailed error - as a Java Exception stack trace
  // Always list (not null)
  List<StringPair> getPackErrors();
  
  // Set the Pack File error status
  void setPackErrorStatus(PackErrroStatus status);
  
  // Add a pack error - string
  void addPackError(String summary, String detail);
  
  // Add a pack error - exception
  void addPackError(String packFilePathname, Exception exc);

  // Clear pack errors
  void clearPackErrors();
  
}
