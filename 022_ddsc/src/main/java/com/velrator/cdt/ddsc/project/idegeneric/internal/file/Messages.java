/*
 * Holds localized messages that NLS fills in when the class loads, from the messages properties
 * file in this package, matching each public static field to the key of the same name.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal.file;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

   private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

   public static String IdeProjectFreemarkerFileGenerator_FailedToCreateDir;
   public static String IdeProjectFreemarkerFileGenerator_FailedToProcessTemplate;
   public static String IdeProjectFreemarkerFileGenerator_TemplateNotFound;

   static {
      // initialize resource bundle
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }

   private Messages() {
   }
}
