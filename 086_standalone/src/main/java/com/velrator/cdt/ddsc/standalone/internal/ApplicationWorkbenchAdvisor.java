package com.velrator.cdt.ddsc.standalone.internal;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.osgi.framework.Bundle;

/**
 * Workbench advisor for the standalone application: declares the IDE images, opens the fixed
 * perspective, hands window creation to ApplicationWorkbenchWindowAdvisor and passes shutdown and
 * idle events to its collaborators.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    private static final String PERSPECTIVE_ID = "com.velrator.ra.standalone.perspective"; //$NON-NLS-1$
    private IStandaloneListener standaloneListener;
    /**
     * May be null; eventLoopIdle checks for that before using it.
     */
    private final OpenDocumentEventProcessor processor;

    public ApplicationWorkbenchAdvisor(final IStandaloneListener standaloneListener,
            final OpenDocumentEventProcessor processor) {
        super();
        this.processor = processor;
        this.standaloneListener = standaloneListener;
    }

    @Override
    public void initialize(IWorkbenchConfigurer configurer) {
        // Images are declared before super.initialize so that they are registered with the
        // configurer before the workbench finishes initialising and starts asking for them by
        // symbolic name.
        declareWorkbenchImages();
        super.initialize(configurer);
    }

    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer, standaloneListener);
    }

    @Override
    public boolean preShutdown() {
        // Shutdown goes ahead only if the listener returns true; returning false keeps the
        // workbench open.
        return standaloneListener.workbenchPreShutdown();
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

    /**
     * Declares the workbench images using the icons of the org.eclipse.ui.ide bundle, so that the images in the
     * workbench windows can be controlled.
     */
    private void declareWorkbenchImages() {
        // The "$nl$" segment lets FileLocator substitute a locale-specific directory when one
        // exists in the bundle, falling back to the plain path otherwise.
        final String ICONS_PATH = "$nl$/icons/full/"; //$NON-NLS-1$
        final String PATH_ELOCALTOOL = ICONS_PATH + "elcl16/"; //$NON-NLS-1$
        final String PATH_DLOCALTOOL = ICONS_PATH + "dlcl16/"; //$NON-NLS-1$
        final String PATH_ETOOL = ICONS_PATH + "etool16/"; //$NON-NLS-1$
        final String PATH_DTOOL = ICONS_PATH + "dtool16/"; //$NON-NLS-1$
        final String PATH_OBJECT = ICONS_PATH + "obj16/"; //$NON-NLS-1$
        final String PATH_WIZBAN = ICONS_PATH + "wizban/"; //$NON-NLS-1$
        final String PATH_EVIEW = ICONS_PATH + "eview16/"; //$NON-NLS-1$

        // These icons are taken from the org.eclipse.ui.ide bundle rather than this bundle, so
        // every path below is resolved against that bundle's layout.
        Bundle ideBundle = Platform.getBundle("org.eclipse.ui.ide"); //$NON-NLS-1$

        declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC", PATH_ETOOL + "build_exec.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC_HOVER", PATH_ETOOL + "build_exec.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_BUILD_EXEC_DISABLED", PATH_DTOOL + "build_exec.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC", PATH_ETOOL + "search_src.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC_HOVER", PATH_ETOOL + "search_src.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_SEARCH_SRC_DISABLED", //$NON-NLS-1$
                PATH_DTOOL + "search_src.png", false); //$NON-NLS-1$
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_NEXT_NAV", PATH_ETOOL + "next_nav.png", false); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_PREVIOUS_NAV", PATH_ETOOL + "prev_nav.png", false); //$NON-NLS-1$ //$NON-NLS-2$

        /* Wizban images */
        declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWPRJ_WIZ", PATH_WIZBAN + "newprj_wiz.png", false); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWFOLDER_WIZ", PATH_WIZBAN + "newfolder_wiz.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_WIZBAN_NEWFILE_WIZ", PATH_WIZBAN + "newfile_wiz.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_WIZBAN_IMPORTDIR_WIZ", PATH_WIZBAN + "importdir_wiz.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_WIZBAN_IMPORTZIP_WIZ", PATH_WIZBAN + "importzip_wiz.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_WIZBAN_EXPORTDIR_WIZ", PATH_WIZBAN + "exportdir_wiz.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        declareWorkbenchImage(ideBundle, "IMG_WIZBAN_EXPORTZIP_WIZ", PATH_WIZBAN + "exportzip_wiz.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);
        // This declares the working-set banner under a symbolic name of its own.
        declareWorkbenchImage(ideBundle, "IMG_WIZBAN_WORKINGSET_WIZ", PATH_WIZBAN + "workset_wiz.png", //$NON-NLS-1$ //$NON-NLS-2$
                false);

        /* Dialogban images */
        declareWorkbenchImage(ideBundle, "IMG_DLGBAN_SAVEAS_DLG", PATH_WIZBAN + "saveas_wiz.png", false); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_DLGBAN_QUICKFIX_DLG", PATH_WIZBAN + "quick_fix.png", false); //$NON-NLS-1$ //$NON-NLS-2$

        /* Objects images */
        declareWorkbenchImage(ideBundle, "IMG_OBJ_PROJECT", PATH_OBJECT + "prj_obj.png", true); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_OBJ_PROJECT_CLOSED", PATH_OBJECT + "cprj_obj.png", true); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_OPEN_MARKER", PATH_ELOCALTOOL + "gotoobj_tsk.png", true); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_ELCL_QUICK_FIX_ENABLED", //$NON-NLS-1$
                PATH_ELOCALTOOL + "smartmode_co.png", true); //$NON-NLS-1$
        declareWorkbenchImage(ideBundle, "IMG_DLCL_QUICK_FIX_DISABLED", //$NON-NLS-1$
                PATH_DLOCALTOOL + "smartmode_co.png", true); //$NON-NLS-1$
        declareWorkbenchImage(ideBundle, "IMG_OBJS_FIXABLE_WARNING", //$NON-NLS-1$
                PATH_OBJECT + "quickfix_warning_obj.png", true); //$NON-NLS-1$
        declareWorkbenchImage(ideBundle, "IMG_OBJS_FIXABLE_ERROR", //$NON-NLS-1$
                PATH_OBJECT + "quickfix_error_obj.png", true); //$NON-NLS-1$
        declareWorkbenchImage(ideBundle, "IMG_OBJS_TASK_TSK", PATH_OBJECT + "taskmrk_tsk.png", true); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_OBJS_BKMRK_TSK", PATH_OBJECT + "bkmrk_tsk.png", true); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_OBJS_COMPLETE_TSK", PATH_OBJECT + "complete_tsk.png", //$NON-NLS-1$ //$NON-NLS-2$
                true);
        declareWorkbenchImage(ideBundle, "IMG_OBJS_INCOMPLETE_TSK", PATH_OBJECT + "incomplete_tsk.png", //$NON-NLS-1$ //$NON-NLS-2$
                true);
        declareWorkbenchImage(ideBundle, "IMG_OBJS_WELCOME_ITEM", PATH_OBJECT + "welcome_item.png", //$NON-NLS-1$ //$NON-NLS-2$
                true);
        declareWorkbenchImage(ideBundle, "IMG_OBJS_WELCOME_BANNER", PATH_OBJECT + "welcome_banner.png", //$NON-NLS-1$ //$NON-NLS-2$
                true);
        declareWorkbenchImage(ideBundle, "IMG_OBJS_ERROR_PATH", PATH_OBJECT + "error_tsk.png", true); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_OBJS_WARNING_PATH", PATH_OBJECT + "warn_tsk.png", true); //$NON-NLS-1$ //$NON-NLS-2$
        declareWorkbenchImage(ideBundle, "IMG_OBJS_INFO_PATH", PATH_OBJECT + "info_tsk.png", true); //$NON-NLS-1$ //$NON-NLS-2$

        /* Layout images */
        declareWorkbenchImage(ideBundle, "IMG_LCL_FLAT_LAYOUT", PATH_ELOCALTOOL + "flatLayout.png", //$NON-NLS-1$ //$NON-NLS-2$
                true);
        declareWorkbenchImage(ideBundle, "IMG_LCL_HIERARCHICAL_LAYOUT", //$NON-NLS-1$
                PATH_ELOCALTOOL + "hierarchicalLayout.png", true); //$NON-NLS-1$

        /* Problems view actions */
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEM_CATEGORY", //$NON-NLS-1$
                PATH_ETOOL + "problem_category.png", true); //$NON-NLS-1$
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW", PATH_EVIEW + "problems_view.png", //$NON-NLS-1$ //$NON-NLS-2$
                true);
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_ERROR", //$NON-NLS-1$
                PATH_EVIEW + "problems_view_error.png", true); //$NON-NLS-1$
        declareWorkbenchImage(ideBundle, "IMG_ETOOL_PROBLEMS_VIEW_WARNING", //$NON-NLS-1$
                PATH_EVIEW + "problems_view_warning.png", true); //$NON-NLS-1$
    }

    /**
     * Declare a workbench image.
     *
     * @param ideBundle
     *            the bundle containing the image file
     * @param symbolicName
     *            the symbolic name of the image
     * @param path
     *            the path of the image file, relative to the given bundle
     * @param shared
     *            <code>true</code> if this is a shared image, and <code>false</code> if this is not a shared image
     */
    private void declareWorkbenchImage(Bundle ideBundle, String symbolicName, String path, boolean shared) {

        // FileLocator.find returns null when the file is not in the bundle, and
        // ImageDescriptor.createFromURL then yields the "missing image" descriptor, so a wrong
        // path shows a placeholder icon instead of failing at startup.
        URL url = FileLocator.find(ideBundle, new Path(path), null);
        ImageDescriptor desc = ImageDescriptor.createFromURL(url);
        getWorkbenchConfigurer().declareImage(symbolicName, desc, shared);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.application.WorkbenchAdvisor#eventLoopIdle(org.eclipse.swt.widgets.Display)
     */
    @Override
    public void eventLoopIdle(Display display) {
        // Pending open-document requests are handled on each idle pass of the UI thread, so they
        // run only once the event loop is up.
        if (processor != null) {
            processor.process(display);
        }

        super.eventLoopIdle(display);
    }
}
