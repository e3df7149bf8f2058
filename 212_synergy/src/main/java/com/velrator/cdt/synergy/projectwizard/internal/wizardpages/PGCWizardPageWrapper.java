package com.velrator.cdt.synergy.projectwizard.internal.wizardpages;

import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ProjectCreationHelper;
import com.velrator.cdt.synergy.simpleprojectwizard.pages.AbstractConfigurationPageWizardPage;

/**
 * Generalised Wizard page which wraps a given configuration page content.
 *
 */
public class PGCWizardPageWrapper extends AbstractConfigurationPageWizardPage 
{      
   public PGCWizardPageWrapper(IConfigurationPage pageContent, String title)
   {
      // The wrapped page supplies the content, so the name and description passed to the base page
      // are left empty and only the title is shown.
      super("", "", title); //$NON-NLS-1$ //$NON-NLS-2$
      pageConfigComposite = pageContent;
   } 
   
   /**
    * Returns the model storage of the properties and values gained by
    * the wizard. The storage is shared by all instances.
    */
   protected ConfigurationSettings getConfigurationSettings()
   {
      // All wrapper pages read and write this one shared settings object, so a value set on one
      // page is visible to every other page and to project generation.
      return ProjectCreationHelper.getConfigurationSettings();
   }
}
