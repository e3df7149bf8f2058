package com.velrator.cdt.synergy.packs.io;

/**
 * Interface describing installed pack support files that can be used in managing / displaying a
 * given pack (GPDSC file)
 * 
 * Call possibly made from the UI thread
 * 
 */
public interface IInstalledPackSupportFilesInfo {

  /**
   * Pack short 'filename'
   * 
   * @return Pack shortname (as disk filename)
   */
  String getPackShortName();

  /**
   * Pack path - on disk
   * 
   * @return Path to pack
   */
  String getPackPath();

  /**
   * Pack version
   * 
   * @return Pack version as a string
   */
  String getPackVersion();

  /**
   * If the pack contains MCU Specific support or not (some don´t).
   * 
   * @return 'true' if the pack does contain device specific info or not
   */
  boolean hasSupportFiles();
}
