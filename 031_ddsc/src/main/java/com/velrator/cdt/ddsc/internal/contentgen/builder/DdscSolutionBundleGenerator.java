package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.DDSCSupportLocationsFactory;
import com.velrator.cdt.ddsc.internal.commonutils.supportlocations.IDDSCSupportLocations;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.DdscPartitionProcessor;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.InterlockBundleHelper;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.SolutionConfigProcessor;
import com.velrator.cdt.ddsc.internal.contentgen.utils.ContentGenerationUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.trustzone.interlock.InterlockBundleWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Generates the smart bundle for DDSC solution.
 */
public class DdscSolutionBundleGenerator
{

    /**
     * Default constructor.
     */
    public DdscSolutionBundleGenerator()
    {
    }

    /**
     * Generates a smart bundle file
     * 
     * @param context device family context holding device configuration
     * @param solutionFilePath the file path of solution document
     * @param outputFilePath the output bundle file
     * @throws CoreException
     */
    public void generateBundle(IDeviceFamilyContext context, IPath solutionFilePath, IPath outputFilePath)
        throws CoreException
    {

        Document solutionSourceDoc;
        Document solutionSmartBundleDoc;

        try
        {
            // load the source which is in solution.xml file 
            solutionSourceDoc = DocumentUtils.parseDocument(solutionFilePath.toFile());

            // use this xml to initialize bundle doc
            String rootNodeName = solutionSourceDoc.getDocumentElement().getNodeName();
            solutionSmartBundleDoc = ContentGenerationUtils.createConfigurationDocument(rootNodeName);
        }
        catch (SAXException e)
        {
            throw new CoreException(Status.error("Error processing solution document", e));
        }

        // 1. process solution main properties (device, fsp ....)
        // load from solution document, save to smart bundle
        ConfigurationSettings configurationProperties = new ConfigurationSettings();
        configurationProperties.load(solutionSourceDoc);
        configurationProperties.save(solutionSmartBundleDoc);

        // 2. process supported config
        // supported config is optional
        File secureXmlFile = solutionFilePath.removeLastSegments(1).append(".secure_xml").toFile();
        Document secureXmlDoc = null;
        try
        {
          if (secureXmlFile.isFile())
          {
              secureXmlDoc = DocumentUtils.parseDocument(secureXmlFile);
          }
        }

        catch (SAXException e)
        {
            throw new CoreException(Status.error("Error processing solution document", e));
        }
        SolutionConfigProcessor solutionConfigProcessor = new SolutionConfigProcessor();
        if (secureXmlDoc != null)
        {
          solutionConfigProcessor.load(secureXmlDoc);
        }

        // load from supported config, save to smart bundle 
        solutionConfigProcessor.save(solutionSmartBundleDoc);

        // 3. process rzone from partition from solution
        // we need azone loaded from rzone, to fill in partition details
        File rzoneFile = getRzonePath(configurationProperties, context).toFile();
        String rzoneFileName = getRzoneName(configurationProperties);
        ICmsisZoneAssignments azone = createAzone(rzoneFileName, rzoneFile);
        // Loading the partition section updates azone, which is why azone is written after this
        // step. The bundle writes it both as the device .rzone and as secure.azone.
        DdscPartitionProcessor processor = new DdscPartitionProcessor(azone);
        // load from solution document
        processor.load(solutionSourceDoc);

        // make sure the output folder exists
        outputFilePath.toFile().getParentFile().mkdirs();
        // 4. write to smart bundle now the XML document for main settings and supported config
        // write to smart bundle now the rzone document produced by solution partition section 
        // then write the azone document
        try (InterlockBundleWriter bundleWriter = new InterlockBundleWriter(outputFilePath))
        {
            // write solution and supported config
            OutputStream secureXmlOS = bundleWriter.getEntryStream(InterlockBundleHelper.CFG_PATH.append("secure.xml"));
            // Entry streams are not closed here. The bundle writer closes them when the try block
            // ends.
            DocumentUtils.writeDocument(solutionSmartBundleDoc, new StreamResult(secureXmlOS));

            // write rzone from partition
            // entry name is '<device name>.rzone'
            OutputStream rzoneOS =
                bundleWriter.getEntryStream(InterlockBundleHelper.CFG_PATH.append(rzoneFileName));
            azone.writeRzoneStream(rzoneOS);
            
            // write azone
            // azone is written to bundle with name 'secure.azone'
            OutputStream azoneOs = 
            bundleWriter.getEntryStream(InterlockBundleHelper.CFG_PATH.append("secure.azone"));
            azone.writeStream(azoneOs);
          
        }
        catch (CmsisZoneException | IOException e)
        {
            throw new CoreException(Status.error("Error generating Smart Bundle", e));
        }

    }

    private String getRzoneName(ConfigurationSettings configurationProperties)
    {
        String deviceName = (String) configurationProperties.getPropertyValue("#TargetName#");
        // A target name of "R7FA6M4AF" gives "R7FA6M4AF.rzone", which becomes the entry name in
        // the bundle.
        return new Path(deviceName).addFileExtension("rzone").toString();
    }

    /**
     * Builds the path as <versioned CMSIS-Zone folder for the FSP version>/<device>.rzone.
     */
    public IPath getRzonePath(ConfigurationSettings configurationProperties, IDeviceFamilyContext context)
    {
        String deviceName = (String) configurationProperties.getPropertyValue("#TargetName#");
        String fspVersion = (String) configurationProperties.getPropertyValue("#FSPVersion#");

        // get locations based on device family
        SemVersion fspPackVersion = SemVersion.getValidatedVersion(fspVersion);
        IDDSCSupportLocations locations =
            DDSCSupportLocationsFactory.getInstance().getSupportLocations(context);
        return locations.getVersionedCMSISZoneResourceLocation(fspPackVersion).append(deviceName).addFileExtension("rzone");
    }

    /**
     * Reads and creates an ICmsisZoneAssignments object from the .rzone file.
     * 
     * @param projectName name of the rzone resource
     * @param rzoneFile .rzone file
     * @return ICmsisZoneAssignments instance
     * @throws CoreException for errors reading resource data
     */
    private ICmsisZoneAssignments createAzone(String projectName, File rzoneFile) throws CoreException
    {
        ICmsisZoneAssignments zoneAssignments;

        try (InputStream stream = new FileInputStream(rzoneFile))
        {
            zoneAssignments = new CmsisZoneAssignments(projectName, stream);
        }
        catch (CmsisZoneException | IOException e)
        {
            throw new CoreException(Status.error("Error reading CMSIS-Zone resource data", e));
        }

        return zoneAssignments;
    }

}
