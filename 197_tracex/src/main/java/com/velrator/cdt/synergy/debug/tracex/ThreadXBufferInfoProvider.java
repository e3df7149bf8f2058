/*
 * Reads the ThreadX trace buffer name and size for a debug launch by resolving the launch
 * configuration's project and adapting it to an ISynergyProject. It then parses that project's
 * configuration XML and queries it with XPath. getBufferInfo drives the flow: getSynergyProject
 * looks up the workspace project by its trimmed name, and getAdapter obtains the Synergy view of
 * it. The first matching ThreadX config element then supplies both property values. Caught checked
 * exceptions are logged through BundleUtils and, like any missing piece, lead to a null result.
 */
package com.velrator.cdt.synergy.debug.tracex;

import com.velrator.cdt.debug.rtos.external.extension.BufferInfo;
import com.velrator.cdt.debug.rtos.external.extension.IBufferInfo;
import com.velrator.cdt.debug.rtos.external.extension.IThreadXBufferInfoProvider;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.utils.xml.oss.XmlProcessorFactory;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ThreadXBufferInfoProvider implements IThreadXBufferInfoProvider {

    /**
     * The trailing [1] selects only the first config element with this id, so a file that repeats
     * the element still yields a single node.
     */
    private static final String XPATH_THREADX_CONFIG_NODE = "(/synergyConfiguration/synergyModuleConfiguration/config[@id=\"config.el.tx_src\"])[1]"; //$NON-NLS-1$
    /**
     * Evaluated relative to the config node; string() turns a missing property or value attribute
     * into an empty string instead of null.
     */
    private static final String XPATH_THREADX_BUFFER_NAME = "string(./property[@id=\"config.el.tx_src.trace_buf_name\"]/@value)"; //$NON-NLS-1$
    private static final String XPATH_THREADX_BUFFER_SIZE = "string(./property[@id=\"config.el.tx_src.trace_buf_size\"]/@value)"; //$NON-NLS-1$

    @Override
    public IBufferInfo getBufferInfo(ILaunchConfiguration config) {
        // Read the ThreadX trace buffer name and size from the configuration
        // file of the project referenced by the launch configuration.
        ISynergyProject project = null;
        // A CoreException here is only logged, leaving project null so the method falls through to
        // return null.
        try {
            project = getSynergyProject(config);
        } catch (CoreException e) {
            BundleUtils.logException(e);
        }
        if (project != null) {
            try {          
                DocumentBuilderFactory factory = XmlProcessorFactory.createDocumentBuilderFactoryWithErrorOnDOCTYPE();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(project.getConfigurationFile());
                XPathFactory xPathFactory = XPathFactory.newInstance();
                XPath xPath = xPathFactory.newXPath();
                Object configNode = xPath.evaluate(XPATH_THREADX_CONFIG_NODE, doc, XPathConstants.NODE);
                // A file without the ThreadX config element gives null without anything being
                // logged.
                if(configNode == null) {
                    return null;
                }
                Object bufferNameVal = xPath.evaluate(XPATH_THREADX_BUFFER_NAME, configNode, XPathConstants.STRING);
                Object bufferSizeVal = xPath.evaluate(XPATH_THREADX_BUFFER_SIZE, configNode, XPathConstants.STRING);
                // With STRING results these are empty strings rather than null when absent, so an
                // empty string is treated as missing as well.
                if(bufferNameVal == null || bufferSizeVal == null
                        || ((String)bufferNameVal).isEmpty() || ((String)bufferSizeVal).isEmpty()) {
                    return null;
                }
                // Both values are trimmed but kept as text, so a size of " 4096 " becomes "4096";
                // a value of only spaces passes the emptiness check above and ends up as an empty
                // string.
                return new BufferInfo(((String)bufferNameVal).trim(), ((String)bufferSizeVal).trim());
            } catch (ParserConfigurationException | SAXException | IOException | XPathExpressionException e) {
                BundleUtils.logException(e);                  
            }
        }
        return null;
    }

    private static ISynergyProject getSynergyProject(ILaunchConfiguration launchConfig)
            throws CoreException {
        String projectName = CDebugUtils.getProjectName(launchConfig);
        if (projectName != null) {
            projectName = projectName.trim();
            // A name that is blank after trimming is treated like no project and gives null.
            if (projectName.length() > 0) {
                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
                // A name with no matching project in the workspace also gives null.
                if (project != null && project.exists()) {
                    return getAdapter(project, ISynergyProject.class);
                }

            }
        }

        return null;
    }

    @SuppressWarnings("null")
    private static <T> T getAdapter(IAdaptable adaptable, Class<T> adapterClass) {
        // The object is asked first; only if it offers no adapter is the platform adapter manager
        // consulted, and loadAdapter may load the plug-in that contributes the adapter.
        T adapter = adaptable.getAdapter(adapterClass);
        if (adapter == null) {
            IAdapterManager adapterManager = Platform.getAdapterManager();
            if (adapterManager.hasAdapter(adaptable, adapterClass.getName())) {
                adapter = (T) adapterManager.loadAdapter(adaptable, adapterClass.getName());
            }
        }

        // isInstance guards the unchecked cast above and is false for null, so a missing or
        // wrong-typed adapter both come back as null.
        return adapterClass.isInstance(adapter) ? adapter : null;
    }
}
