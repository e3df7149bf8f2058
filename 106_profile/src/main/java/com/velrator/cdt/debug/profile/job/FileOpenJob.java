/*
 * Reads a profile data file written by FileSaveJob into the loaded data model and then refreshes
 * the profile view's loaded data viewer. run clears the shared LoadedDataProfileModel singleton
 * and passes it to load, which parses the XML and fills it. load is static and package-visible, so
 * the test can call it with its own model and skip the job and the view. The element and attribute
 * names come from FileSaveJob's constants through the static import, so reader and writer stay in
 * step.
 */
package com.velrator.cdt.debug.profile.job;

import static com.velrator.cdt.debug.profile.job.FileSaveJob.*;

import com.velrator.cdt.debug.adm.FunctionProfileData;
import com.velrator.cdt.debug.profile.Activator;
import com.velrator.cdt.debug.profile.model.LoadedDataProfileModel;
import com.velrator.cdt.debug.profile.ui.ProfileView;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads profile data saved by {@link FileSaveJob} into the loaded data model and shows it in the
 * loaded data table of the profile view.
 */
public class FileOpenJob extends Job {

    /**
     * Path of the file to read; profileView may be null, and then no refresh is queued.
     */
    private final String fileName;
    private final ProfileView profileView;

    public FileOpenJob(String name, String fileName, ProfileView profileView) {
        super(name);
        this.fileName = fileName;
        this.profileView = profileView;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // The singleton is cleared before parsing, so a failed load leaves it empty or holding
        // only the entries read before the failure, never the previous file's data.
        LoadedDataProfileModel model = LoadedDataProfileModel.getInstance();
        model.clearFunctionDataMap();
        model.getColumnHeaders().clear();
        try {
            load(new File(fileName), model);
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
            return new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e);
        } finally {
            // The refresh sits in finally, so the viewer is redrawn after both a successful and a
            // failed load.
            if (profileView != null) {
                // The job runs off the UI thread, and SWT widgets may only be touched on it; the
                // dispose check covers a view that was closed before the runnable ran.
                Display.getDefault().asyncExec(() -> {
                    if (!profileView.getLoadedFunctionProfileViewer().getControl().isDisposed()) {
                        profileView.getLoadedFunctionProfileViewer().refresh();
                    }
                });
            }
        }
        return Status.OK_STATUS;
    }

    static void load(File file, LoadedDataProfileModel model) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With this feature set, any file containing a DOCTYPE is rejected, so no DTD or entity
        // declaration is processed.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
        Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        // A well-formed file with another root, such as "<TraceSettings/>", is refused here before
        // anything is added to the model.
        if (!ROOT.equals(root.getNodeName())) {
            throw new IllegalArgumentException("Not a profile data file: " + file); //$NON-NLS-1$
        }
        // getElementsByTagName searches all descendants in document order, so the headers keep the
        // order in which they were saved.
        NodeList columns = root.getElementsByTagName(COLUMN);
        for (int i = 0; i < columns.getLength(); i++) {
            model.getColumnHeaders().add(columns.item(i).getTextContent());
        }
        NodeList functions = root.getElementsByTagName(FUNCTION);
        for (int i = 0; i < functions.getLength(); i++) {
            Element element = (Element) functions.item(i);
            // Attributes are looked up by name, so their order in the file does not matter; a
            // missing attribute gives an empty string here.
            FunctionProfileData function = new FunctionProfileData(element.getAttribute(NAME), element.getAttribute(PATH),
                    element.getAttribute(FILE_NAME), element.getAttribute(START_ADDRESS), element.getAttribute(END_ADDRESS));
            // A missing or non-numeric count or time makes Long.parseLong throw
            // NumberFormatException, which ends the load with the earlier functions already added.
            function.setExecutionCount(Long.parseLong(element.getAttribute(EXECUTION_COUNT)));
            function.setExecutionTime(Long.parseLong(element.getAttribute(EXECUTION_TIME)));
            function.setAverageExecutionTime(Long.parseLong(element.getAttribute(AVERAGE_EXECUTION_TIME)));
            model.getLoadedFunctions().add(function);
        }
    }
}
