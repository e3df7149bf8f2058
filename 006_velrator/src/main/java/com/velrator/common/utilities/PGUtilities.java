/*
 * Lazily creates one shared instance that collects support data for project generation: a
 * debugger-availability flag, a stored object, the location of a Support.zip, and lists of CPU
 * types, main XML files and zip files. These come either from folders under the installation
 * directory or from the bundles of plugins that WSSupportExtensionManager reports as registered
 * for a toolchain name. CPU types are merged into a caller-supplied EList through WSXMIUtilities,
 * and the installation-folder path remembers each toolchain name in visitedList so it is merged
 * once per instance. All fields live on the single instance, so the flag, location and visited
 * names are seen by every caller of getDefault.
 */
package com.velrator.common.utilities;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.ws.IWSSupport;
import com.velrator.cdt.core.ws.WSSupportExtensionManager;
import com.velrator.hardwaredebug.ui.GdbServerPerferenceConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import projgen.Container;
import projgen.CpuType;
import projgen.Target;

@Deprecated(forRemoval = true)
public class PGUtilities {

    private static PGUtilities instance;

    private PGUtilities() {
    }

    /**
     * @brief Gets the instance of the PGUtilities with mutual
     *        exclusion control.
     *
     * @retval The object of the PGUtilities instance.
     *
     */
    public static synchronized PGUtilities getDefault() {
        // Built on first request; the method is synchronized so two threads cannot each create and
        // keep a separate instance.
        if (instance == null) {
            instance = new PGUtilities();
        }
        return instance;
    }

    private static final String SUPPORT_ZIP = "Support.zip";

    /**
     * Boolean isAvailable is to find the debugger availability.
     */
    private Boolean isAvailable = false;

    /**
     * Arraylist for adding the visited file.
     */
    List<String> visitedList = new ArrayList<>();

    /**
     * File location for the support files
     */
    private URL flocation;
    /**
     * classname variable to store the classname
     */
    private Object name;

    /**
     * @brief Setter method to set the value of debugger availability.
     */
    public boolean setDebugSupportEnabled(boolean flag) {
        // Returns the value just stored, so a caller can set and test the flag in one expression.
        this.isAvailable = flag;
        return this.isAvailable;
    }

    /**
     * @brief Getter method to identify the availability of the debugger.
     */
    public boolean getDebugSupportEnabled() {
        return this.isAvailable;
    }

    /**
     * @brief gets the target with the given short name
     */
    public Target getTarget(final Resource resource, final String tc) {
        Target target = null;
        // Expects the resource's first root object to be a Container; an empty resource throws and
        // any other root type fails the cast.
        Container container = (Container) (resource.getContents().get(0));

        List<Target> targets_list = container.getTarget();
        for (Target currentTarget : targets_list) {
            // The first target whose short name equals tc is returned, and null is returned when
            // none matches.
            if (currentTarget.getShortName().equals(tc)) {
                target = currentTarget;
                break;
            }
        }
        return target;
    }

    /**
     * @brief Check whether the file is Empty or not.
     */
    public boolean isFileEmpty(final File file) {
        try {
            // A missing file reports false, the same answer given for any read error below.
            if (!file.exists())
                return false;

            FileInputStream fis = new FileInputStream(file);
            // The channel size is the file length in bytes; only a zero-byte file is treated as
            // empty.
            if (fis.getChannel().size() != 0) {
                fis.close();
                return false;
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @brief Stores the classname.
     */
    public void setClassName(final Object className) {
        this.name = className;
    }

    /**
     * @brief Get the classname.
     */
    public Object getClassName() {
        return name;
    }

    /**
     * @brief Set the support file location.
     */
    public void setPluginLocation(final Object className) {

        // The bundle is found from the runtime class of the passed object; getResource leaves
        // flocation null when that bundle has no Support.zip.
        Bundle bundle = FrameworkUtil.getBundle(className.getClass()).getBundleContext().getBundle();

        this.flocation = bundle.getResource(SUPPORT_ZIP);
    }

    /**
     * @brief Get the support file location.
     */
    public URL getPluginLocation() {
        return this.flocation;
    }

    /**
     * @brief Get the support CpuTypes.
     */
    public EList<CpuType> getWSCpuTypes(final String wsPath, final String tcName,
            final EList<CpuType> wslist) {

        // A toolchain name already handled returns wslist exactly as passed, so the same CPU types
        // are not merged twice into the list.
        if (visitedList.contains(tcName)) {
            return wslist;
        }
        visitedList.add(tcName);
        File internal = new File(CoreUtilities.getInstallationDirectory() + wsPath);
        File[] wsSupportXmiFiles = null;
        // If the folder does not exist, wsSupportXmiFiles stays null and null is what mergeCPUList
        // receives.
        if (internal.exists()) {

            // Only names whose extension is exactly "xmi" pass, so "cpu.xmi" is kept while
            // "cpu.XMI" and "cpu.xml" are not.
            wsSupportXmiFiles = internal.listFiles(file -> "xmi".equals(Path
                    .fromOSString(file.getName()).getFileExtension()));
        }

        WSXMIUtilities wsXmiUtils = new WSXMIUtilities();

        wsXmiUtils.mergeCPUList(wsSupportXmiFiles, tcName, wslist);
        return wslist;
    }

    /**
     * @brief Get the support Project files.
     */
    public List<File> getWSLinkerMainFile(final String tc) {
        // Builds the folder as the internal folder path followed by projectgen/OtherTargets and a
        // subfolder named after tc.
        File otherTargetsDir = new File(GdbServerPerferenceConstants.getInternalFolderPath()
                + "projectgen/OtherTargets" + java.io.File.separator + tc);
        // A missing folder yields null, whereas an existing folder without usable XML files yields
        // an empty list; callers must handle both.
        if (!otherTargetsDir.exists()) {
            return null;
        }
        File[] wsSupportMainXmlFiles = null;
        List<File> wslist = new ArrayList<>();

        wsSupportMainXmlFiles = otherTargetsDir
                .listFiles(file -> "xml".equals(Path.fromOSString(file.getName()).getFileExtension()));

        if ((wsSupportMainXmlFiles == null) || (wsSupportMainXmlFiles.length <= 0)) {
            return wslist;
        }
        for (File wsSupportMainXmlFile : wsSupportMainXmlFiles) {
            // Zero-byte XML files are left out of the result.
            if (wsSupportMainXmlFile.exists() && !(this.isFileEmpty(wsSupportMainXmlFile))) {
                wslist.add(wsSupportMainXmlFile);
            }
        }
        return wslist;
    }

    /**
     * @brief Get the support CPUTypes From plugins.
     */
    public EList<CpuType> getWSCpuTypesFromWSPlugin(final String wsPath, final String tcName,
            final EList<CpuType> wslist) {
        WSSupportExtensionManager mgr = null;
        mgr = WSSupportExtensionManager.getInstance();

        List<IWSSupport> wsPluginsList = mgr.obtainRegisteredPlugins(tcName);

        for (IWSSupport plugInExt : wsPluginsList) {
            String plugin_ID = "";
            URL url;
            plugin_ID = plugInExt.getPluginName();
            url = Platform.getBundle(plugin_ID).getEntry(wsPath);
            // Plugins whose bundle has nothing at wsPath are skipped without contributing CPU
            // types.
            if (url == null) {
                continue;
            } else {
                Enumeration<URL> foundURLs =
                        Platform.getBundle(plugin_ID).findEntries(wsPath, "*.xmi", true);
                ArrayList<String> xmiFiles = new ArrayList<>();
                // Only the first .xmi entry found under wsPath, searched recursively, is used even
                // when several exist; it is prefixed with the plugin ID so it reads as a
                // plugin-relative path.
                if ((foundURLs != null) && foundURLs.hasMoreElements()) {
                    String xmiPath = plugin_ID + "/" + foundURLs.nextElement().getPath();
                    xmiFiles.add(xmiPath);
                }
                WSXMIUtilities wsXmiUtils = new WSXMIUtilities();
                // Every plugin merges into the same wslist, so the result gathers CPU types from
                // all matching plugins.
                wsXmiUtils.mergeCPUListfromJar(xmiFiles.toArray(new String[0]), tcName, wslist);
            }
        }
        return wslist;
    }

    /**
     * @brief Get all the support Plugins.
     */
    public List<String> getWSPlugins(final String tc) {
        WSSupportExtensionManager mgr = null;
        mgr = WSSupportExtensionManager.getInstance();
        String plugin_ID;
        List<String> wsPluginList = new ArrayList<>();
        // Names are returned in the order the extension manager lists the registered plugins for
        // tc.
        List<IWSSupport> wsPluginsList = mgr.obtainRegisteredPlugins(tc);
        for (IWSSupport plugInExt : wsPluginsList) {
            plugin_ID = "";
            plugin_ID = plugInExt.getPluginName();
            wsPluginList.add(plugin_ID);
        }
        return wsPluginList;
    }

    /**
     * @brief Get the support Project files from Plugins.
     */
    public List<File> getWSLinkerMainFileFromPlugin(final String tc) {
        WSSupportExtensionManager mgr = null;
        mgr = WSSupportExtensionManager.getInstance();
        String plugin_ID;
        String xmlLoc = "";
        List<File> wslist = new ArrayList<>();
        List<IWSSupport> wsPluginsList = mgr.obtainRegisteredPlugins(tc);
        for (IWSSupport plugInExt : wsPluginsList) {
            plugin_ID = "";
            URL bundleLoc = null;
            ArrayList<String> xmiFiles = new ArrayList<>();
            List<String> urlsList = new ArrayList<>();
            plugin_ID = plugInExt.getPluginName();

            // When the plugin declares a main XML path, the first .xml found beneath it, searched
            // recursively, becomes the single candidate for that plugin.
            if (plugInExt.mainXMLPath() != null) {

                Enumeration<URL> foundURLs = Platform.getBundle(plugin_ID).findEntries(
                        plugInExt.mainXMLPath(), "*.xml",
                        true);
                if ((foundURLs != null) && foundURLs.hasMoreElements()) {
                    String xmlPath = plugin_ID + "/" + foundURLs.nextElement().getPath();
                    xmiFiles.add(xmlPath);
                }
            } else {
                bundleLoc = Platform.getBundle(plugin_ID).getEntry(tc);
            }

            String[] urls = xmiFiles.toArray(new String[0]);
            File[] wsSupportMainXmlFiles = null;
            for (String url : urls) {
                if (url != null) {
                    // The plugin-relative string becomes a platform plugin URI, and the File is
                    // made from its decoded platform path rather than a resolved location on disk.
                    URI fileURI = URI.createPlatformPluginURI(url, true);
                    File xmlFile = new File(fileURI.toPlatformString(true));

                    wslist.add(xmlFile);
                }
            }
        }

        return wslist;
    }

    /**
     * @brief Get the support Project Zip file from Plugins.
     */
    public List<File> getSupportedZipFolderPathfromPlugin(final String tc) {
        WSSupportExtensionManager mgr = null;
        String plugin_ID;
        File zipFile = null;
        List<File> zipList = new ArrayList<>();
        mgr = WSSupportExtensionManager.getInstance();
        List<File> wslist = null;
        List<IWSSupport> wsPluginsList = mgr.obtainRegisteredPlugins(tc);
        for (IWSSupport plugInExt : wsPluginsList) {
            plugin_ID = "";
            java.net.URL url;
            plugin_ID = plugInExt.getPluginName();
            // The bundle root is resolved first to learn whether the plugin is installed as a jar
            // or as a directory.
            url = Platform.getBundle(plugin_ID).getEntry("/");
            try {
                url = FileLocator.resolve(url);
                URI fileURI = null;
                // A jar-installed plugin is addressed by its platform:/plugin URL, while a
                // directory plugin uses its resolved file path.
                if ("jar".equals(url.getProtocol())) {
                    url = new URL("platform:/plugin/" + plugin_ID);
                    fileURI = URI.createFileURI(url.toString());
                } else {
                    IPath pluginPath = new Path(url.getPath());
                    fileURI = URI.createFileURI(pluginPath.toPortableString());
                }
                zipFile = new File(fileURI.toFileString());
                try {
                    url = FileLocator.resolve(url);
                    // The zip entry is looked up in the bundle itself; for a plugin packed as a
                    // jar it is extracted to a file on disk.
                    URL zipUrl = Platform.getBundle(plugin_ID).getEntry(SUPPORT_ZIP);
                    // zipFile becomes null when the bundle has no Support.zip entry, which keeps
                    // it out of the result.
                    zipFile = zipUrl == null ? null : new Path(FileLocator.toFileURL(zipUrl).getPath()).toFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only zip files that actually exist on disk are added to the list.
                if (zipFile != null && zipFile.exists()) {
                    zipList.add(zipFile);
                }
            } catch (Exception e1) {
                // Any other failure for one plugin is logged and the loop goes on to the next
                // plugin.
                RCCorePlugin.logException(e1);
            }
        }

        return zipList;
    }
}
