/*
 * Migrates an existing DDSC managed project to a new toolchain selection instead of generating it
 * from scratch. The project's configuration XML is parsed, its selected toolchain and toolchain
 * version are overwritten with the wizard's values, and the document is written back. The same
 * happens to the optional secure XML file when it exists. Then the family's toolchain settings
 * contributor applies the wizard data, project content is regenerated and type-specific resources
 * are created, all under one progress monitor. A failure at any step surfaces as a
 * GenerateDDSCException.
 */
package com.velrator.cdt.ddsc.internal.projgeneration.processes;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCProjectBuilder;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.projectgen.helper.GenerateDDSCException;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.text.MessageFormat;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

class MigrateDdscCdtManagedProject extends GenerateDDSCCdtManagedProject {

  /**
   * Kept here for updateToolchainSettings and for the toolchain contributor, both of which read
   * the wizard choices.
   */
  private ConfigurationSettings wizardPageData;
  /**
   * Selects which toolchain settings contributor the factory hands back.
   */
  private IDeviceFamilyContext familyContext;

  public MigrateDdscCdtManagedProject(ConfigurationSettings wizardPageData,
          IDeviceFamilyContext familyContext,
          String toolchainTypeId, String deviceName, String debuggerName) {
      super(wizardPageData, familyContext, toolchainTypeId, deviceName, debuggerName);
      this.wizardPageData = wizardPageData;
      this.familyContext = familyContext;
  }

  @Override
  public IStatus mainProcess(IDDSCProject ddscProject, IProgressMonitor monitor)
          throws GenerateDDSCException {

      final int docSaveWork = 1;
      final int generateWork = 1;
      final int configSaveWork = 1;
      final int typeSpecificWork = 1;
      // Each stage weighs one unit, four units in all.
      final int totalWork = docSaveWork + generateWork + configSaveWork + typeSpecificWork;
      SubMonitor subMon = SubMonitor.convert(monitor, totalWork);
      subMon.subTask(Messages.GenerateDDSCProject_SavingConfigurationFile);
      // Marks the first unit done before the configuration files are touched.
      subMon.split(docSaveWork);

      // Load existing dconf ProjectDescription file
      Document configDoc = loadExistingConfigFile(ddscProject);
      // The new toolchain values must be written into the in-memory document before it is saved,
      // otherwise the old selection is written back unchanged.
      updateToolchainSettings(configDoc);
      // Store data to Project
      saveProjectConfigurationFile(ddscProject, configDoc);

      // Null when no secure XML file exists, in which case that file is left alone.
      Document smartDoc = loadExistingSmartConfigFile(ddscProject);
      if (smartDoc != null) {
          updateToolchainSettings(smartDoc);
          // Store data to Project
          saveProjectSmartDocFile(ddscProject, smartDoc);
      }

      // Runs only after both files are saved, so content generation sees the updated settings.
      return generateContentAndTypeSpecificResources(ddscProject, subMon);
  }

  private IStatus generateContentAndTypeSpecificResources(IDDSCProject ddscProject,
            SubMonitor subMon) throws GenerateDDSCException {
    // The contributor is looked up for this device family and applies the wizard data to the
    // project before content is generated.
    IToolchainSettingsContributor toolchainSettingsContributor =
            ToolchainSettingsContributorFactory.getInstance().getToolchainSettingsContributor(
                    familyContext);
    toolchainSettingsContributor.applyToolchainSettings(ddscProject, wizardPageData);

    subMon.subTask(Messages.GenerateDDSCProject_GeneratingProjectContent);
    try {
        // The build path comes from getBuildPath, which subclasses may override, and one progress
        // unit is given to the builder.
        new DDSCProjectBuilder().generateContent(ddscProject, getBuildPath(ddscProject),
                ddscProject.getSecureBundlePath(null), true, subMon.split(1));
    } catch (CoreException e) {
        // Pulls the underlying cause's message out of the CoreException's status; if the status or
        // its exception is null, the detail is empty and the message ends after "content. ".
        Throwable statusException =
                e.getStatus() != null ? e.getStatus().getException() : null;
        String detailErrorMessage = statusException != null ? statusException.getMessage() : "";
        throw new GenerateDDSCException("Error generating project content. "
                + detailErrorMessage, e);
    }

    // The last progress unit goes to the type-specific step, whose status becomes the result of
    // mainProcess.
    return createProjectTypeSpecificResources(ddscProject, subMon.split(1));
}

  /**
   * Save Configuration data to dconf ProjectDescription file
   */
  private void saveProjectConfigurationFile(IDDSCProject project, Document configDoc) throws GenerateDDSCException {
      File configFile = project.getConfigurationFile();
      saveDocument(configDoc, configFile);
  }

  /**
   * Save Configuration data to Smart Document file
   */
  private void saveProjectSmartDocFile(IDDSCProject ddscProject, Document smartDoc) throws GenerateDDSCException {
      File newSecureFile = getSecureXmlFile(ddscProject);
      saveDocument(smartDoc, newSecureFile);
  }

  /**
   * Get Smart document file for secure contents
   */
  private File getSecureXmlFile(IDDSCProject ddscProject) {
      // The secure XML file always sits directly under the project location with this fixed name.
      return ddscProject.getLocation().append(".secure_xml").toFile(); //$NON-NLS-1$
  }

  /**
   * Load Configuration data in dconf ProjectDescription file
   */
  private Document loadExistingConfigFile(IDDSCProject ddscProject) throws GenerateDDSCException {
      File fConfigFile = ddscProject.getConfigurationFile();
      return parseDocument(fConfigFile);
  }

  /**
   * Load Configuration data in Smart Document file for secure contents
   */
  private Document loadExistingSmartConfigFile(IDDSCProject ddscProject) throws GenerateDDSCException {
      File secureFile = getSecureXmlFile(ddscProject);
      // Absence is not an error; the caller treats null as nothing to migrate.
      if (secureFile.exists()) {
          return parseDocument(secureFile);
      }
      return null;
  }

  /**
   * Write xml document to a file.
   */
  private void saveDocument(Document configDoc, File configFile)
          throws GenerateDDSCException {
      try {
          Transformer transformer;
          // A new transformer created without a stylesheet copies the DOM to the output unchanged.
          transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
          // INDENT set to no keeps the transformer from adding whitespace.
          transformer.setOutputProperty(OutputKeys.INDENT, "no"); //$NON-NLS-1$
          transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2"); //$NON-NLS-1$ $NON-NLS-2$
          // Writing to a File result replaces the file's previous content.
          transformer.transform(new DOMSource(configDoc), new StreamResult(configFile));
      } catch (TransformerFactoryConfigurationError | TransformerException e) {
          String msg = MessageFormat.format("Error: Failed to save file ({0})", configFile); //$NON-NLS-1$
          // The full exception goes to the log; the thrown exception carries only the message
          // naming the file.
          ILog.get().error(msg, e);
          throw new GenerateDDSCException(msg);
      }
  }

  private Document parseDocument(File secureFile) throws GenerateDDSCException {
      try {
          // Parse errors are wrapped so callers deal with a single exception type.
          return DocumentUtils.parseDocument(secureFile);
      } catch (SAXException e) {
          throw new GenerateDDSCException(e);
      }
  }

  private void updateToolchainSettings(Document configDoc) {
      // A fresh settings object is loaded from the document, edited, and saved back into the same
      // document; writing it to disk is left to the caller.
      ConfigurationSettings settings = new ConfigurationSettings();
      settings.load(configDoc);
      // The selected toolchain is copied as is from the wizard data.
      settings.setPropertyValue("#SELECTED_TOOLCHAIN#", wizardPageData.getPropertyValue("#SELECTED_TOOLCHAIN#"));
      Object tcVersion = wizardPageData.getPropertyValue("#ToolchainVersion#");
      // A missing version becomes an empty string, so the key is always written with a String
      // value.
      if (tcVersion == null) tcVersion = "";
      settings.setPropertyValue("#ToolchainVersion#", tcVersion);
      settings.save(configDoc);
  }
}
