/*
 * Holds localized strings for project generation processes. Each public static String field is
 * filled from the matching key in the named bundle.
 */
package com.velrator.cdt.ddsc.internal.projgeneration.processes;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.projgeneration.processes.messages";

  public static String GenerateDDSCProject_SavingConfigurationFile;
  public static String GenerateDDSCProject_GeneratingProjectContent;
  public static String GenerateDDSCCdtManagedProject_Task_CreatingLaunchConfig;
  public static String SecureLaunchConfiguration_InvalidTargetError;
  public static String SecureLaunchConfiguration_GroupLaunchConfigTypeNotFound;
  static {
    // Runs once at class load, so the fields hold their texts before any caller reads them.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
