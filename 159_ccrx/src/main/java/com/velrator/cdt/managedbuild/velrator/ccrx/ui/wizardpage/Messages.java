package com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
*
* Translated messages
*
*/
public class Messages extends NLS {

   /**
    * NLS fills the public static fields below from this bundle by field name. Each field needs a
    * key of the same name in the properties file.
    */
   private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrx.ui.wizardpage.messages"; //$NON-NLS-1$

   public static String CCRX_PG_HEW_Initialization_Rountine;
   public static String CCRX_PG_Use_Velrator_Debug_Virtual_Console;
   public static String CCRX_PG_HEW_Number_IO_Streams;

   public static String Summary_Lib_Project;
   public static String Summary_TCName;
   public static String Summary_TCVersion;
   public static String Summary_GenerationFiles;

   public static String librarianEnableAllName;
   public static String librarianEnableAllTip;

   // Code Assist Page:
   public static String CodeAssistPage_Page_Description;
   public static String SmcCodeAssistPage_SmcCheckbox_Label;
   public static String CGCodeAssistPage_Description;
   public static String SmcCodeAssistPage_Description;
   public static String SmcCodeAssistPage_Error_NoSupport;
   public static String CodeAssistPage_CgCheckbox_Label;
   public static String CodeAssistPage_Error_NoCgTool;
   
   public static String dspAssemblerCodeSectionStartInvalid;
   public static String dspAssemblerDataSectionStartInvalid;
   public static String missingRTOSVersion;
   

   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
           .getBundle(BUNDLE_NAME);

   static {
       // The fields are populated once, when the class is loaded.
       NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }

   private Messages() {
   }

   /**
    * Returns the translation of a specific message resource.
    *
    * @param key the message
    * @param parameter parameter to include in translation
    * @return translated text
    */
   public static String getFormattedString(String key, String parameter) {
       // MessageFormat patterns apply here, so a literal apostrophe in the translated text must be
       // doubled.
       return MessageFormat.format(getString(key), new Object[] { parameter });
   }

   /**
    * Returns the translation of a specific message resource.
    *
    * @param key the message
    * @param parameters parameters to include in translation
    * @return translated text
    */
   public static String getFormattedString(String key, String[] parameters) {
       return MessageFormat.format(getString(key), (Object[]) parameters);
   }

   /**
    * Returns the translation of a specific message resource.
    *
    * @param key the message
    * @return translated text
    */
   public static String getString(String key) {
       try {
           return RESOURCE_BUNDLE.getString(key);
       } catch (MissingResourceException e) {
           CCRXMBUIPluginUtils.logException("", e);
           // A missing key is logged and shown as !key!, rather than throwing, so the gap stays
           // visible in the UI.
           return '!' + key + '!';
       }
   }
}
