/*
 * Holds the localized message texts used while creating projects. NLS fills each public static
 * String field at class load from the bundle key that matches the field's name. The private
 * constructor keeps the class from being instantiated, so callers read the fields statically.
 * Adding a message needs both a new field here and a matching key in the bundle's properties file.
 */
package com.velrator.cdt.ddsc.projectgen.helper;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  /**
   * Unlike the processes package's class, the bundle name here is private and is read only by the
   * static initializer.
   */
  private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.projectgen.helper.messages";

  public static String ProjectCreationHelper_ApplyingSettings;
  public static String ProjectCreationHelper_ConfigExtractFailure;
  public static String ProjectCreationHelper_CreateProject;
  public static String ProjectCreationHelper_CreateRaProject;
  public static String ProjectCreationHelper_NoGnuVersionSelected;
  public static String ProjectCreationHelper_NoTemplateFound;
  public static String ProjectCreationHelper_ProcessingTemplate;
  public static String ProjectCreationHelper_ProjectAlreadyExists;
  public static String ProjectCreationHelper_SettingNature;
  public static String ProjectCreationHelper_SettingProjDesc;
  public static String ProjectCreationHelper_TcNotAvailable;
  public static String ProjectCreationHelper_TcOptionsError;
  public static String ProjectCreationHelper_TcSettingError;
  public static String ProjectCreationHelper_TemplateProcStatus;
  public static String ProjectCreationHelper_UnableToGetSecureBundle;
  public static String ProjectCreationHelper_UnableToGetSecureProject;
  public static String ProjectCreationHelper_UnexpectedToolchain;
  public static String ProjectCreationHelper_UnrecognisedTcType;
  public static String ProjectCreationHelper_ProjectAdapterNotFound;
  public static String ProjectCreationHelper_DeviceFamilyContextNotFound;
  
  static {
    // Binds the fields to their keys before any caller reads them.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
