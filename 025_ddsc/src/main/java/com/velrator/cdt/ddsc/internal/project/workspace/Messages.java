/*
 * Holds the localized strings for the stale-file warning dialog.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

   public static final String BUNDLE_NAME= "com.velrator.cdt.ddsc.internal.project.workspace.messages"; //$NON-NLS-1$

   private Messages() {
       // Do not instantiate
   }

   static {
       // Fills the static fields from the bundle by field name, so each field needs a matching
       // key.
       NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }

public static String EclipseWorkbenchServiceProvider_StaleFileWarningTitle;
public static String EclipseWorkbenchServiceProvider_StaleFileWarningMessage;
public static String EclipseWorkbenchServiceProvider_StaleFileWarningToggleMessage;
}
