package com.velrator.cdt.managedbuild.llvm.core.file.generation;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized messages object for all the conversion files UI items
 */
public class ConversionFilesMessages extends NLS {
   /** Bundle name for the plugin that drives the conversion files bundle */
   private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.core.file.generation.conversionfilesmessages";  //$NON-NLS-1$

   public static String AbstractConversionPGFileGeneration_Error_MissingPgModel;

   public static String AbstractConversionPGFileGeneration_Error_MissingTemplateFile;

   public static String AbstractConversionPGFileGeneration_Job_CalculatingFiles;

   static {
      // Fills the public static fields from the properties bundle named above; each field name
      // must match a key in that bundle.
      NLS.initializeMessages( BUNDLE_NAME, ConversionFilesMessages.class );
   }

   /**
    * Private constructor to make this a static class
    */
   private ConversionFilesMessages() {
      // Nothing to do
   }
}
