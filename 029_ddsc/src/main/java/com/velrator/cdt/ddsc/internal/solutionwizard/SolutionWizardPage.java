/*
 * Wizard page where the user picks a workspace project and sees the chain of projects linked
 * through its smart bundle. The combo lists open projects that have the ddsc nature and adapt to
 * IProjectBuildConfiguration. Picking one stores it in fProject, resolves the bundle chain with
 * DdscBundleChainProcessor, maps each chain entry back to a workspace project and feeds that list
 * to the tree. The page is complete only when no error message is set and a .sbd file exists
 * beside the project's default build artifact. The wizard later reads the same bundle path through
 * getBundlePath.
 */
package com.velrator.cdt.ddsc.internal.solutionwizard;

import com.velrator.cdt.ddsc.external.processor.DdscBundleChainProcessor;
import com.velrator.cdt.ddsc.internal.commonutils.build.IProjectBuildConfiguration;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.projectwizard.Messages;

import java.io.File;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This is the fspProjectChain page selection for NewSolutionProjectWizard
 * 
 * Allows selection of an existing fsp project, then displays the entire fsp project chain.
 */
@SuppressWarnings("restriction")
public class SolutionWizardPage extends WizardPage {

    /**
     * Simple content provider for the project chain.
     */
    private class ProjectChainContentProvider implements ITreeContentProvider {
        /**
         * The chain is shown as a flat list: no element has children or a parent.
         */
        @Override
        public boolean hasChildren(Object element) {
            return false;
        }

        @Override
        public Object getParent(Object element) {
            return null;
        }

        @Override
        public Object[] getElements(Object inputElement) {
            // The input is the List of projects set by the combo listener, and its elements become
            // the top-level rows.
            if (inputElement instanceof List<?>) {
                return ((List<?>)inputElement).stream().toArray();
            }
            return null;
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            return null;
        }
    }

    /**
     * Matches strings such as ${workspace_loc:/Proj/dir}/file.sbd. Group 1 captures Proj/dir, and
     * the first segment of that is the project name.
     */
    private static final Pattern WORKSPACE_LOC_PATTERN = Pattern.compile("\\$\\{workspace_loc:/(.+)\\}/.+");

    /**
     * Shared CDT icons. The Image objects created from these descriptors are disposed together
     * with the tree.
     */
    private static final ImageDescriptor C_PROJ_IMAGE_DESCR =
        CDTSharedImages.getImageDescriptor("icons/obj16/cprojects.gif");
    private static final ImageDescriptor PROJECT_IMAGE_DESCR =
        CDTSharedImages.getImageDescriptor("icons/etool16/prj_obj.gif");

    /**
     * Project last chosen in the combo. It is null until the first selection, and both
     * getBundlePath and validatePage read it.
     */
    private IProject fProject = null;
    private TreeViewer fProjectChainViewer;
    private Label fInfoLabel;

    /**
     * Standard constructor.
     *
     * @param pageName
     *            The page name.
     */
    protected SolutionWizardPage(String pageName) {
        super(pageName);
        // The page cannot finish until a project with an existing bundle is chosen.
        setPageComplete(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        initializeDialogUnits(parent);
        composite.setLayout(new GridLayout());
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // The combo listener created here uses fProjectChainViewer and fInfoLabel, which exist
        // only after createProjectChainGroup below has run.
        createProjectNameGroup(composite);
        createProjectChainGroup(composite);
        setControl(composite);
    }

    public IPath getBundlePath() {
        // Recomputed from fProject on every call, so it follows the latest combo selection.
        return getDefaultSmartBundlePath(fProject);
    }

    /**
     * Create the group for the project name.
     * 
     * @param parent
     *            The parent of the group.
     */
    private final void createProjectNameGroup(Composite parent) {
        Composite selectComp = new Composite(parent, SWT.NONE);
        selectComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        selectComp.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).create());

        Label helpLabel = new Label(selectComp, SWT.NONE);
        helpLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        helpLabel.setText(Messages.SolutionWizardPage_HelpLabel_text);

        Label projLabel = new Label(selectComp, SWT.NONE);
        projLabel.setLayoutData(new GridData());
        projLabel.setText(Messages.SolutionWizardPage_ProjectLabel_text);

        ComboViewer projCombo = new ComboViewer(selectComp, SWT.READ_ONLY);
        projCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        projCombo.setContentProvider(new ArrayContentProvider());
        projCombo.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IProject) {
                    IProject project = (IProject)element;
                    return project.getName();
                }
                return Objects.toString(element);
            };
        });
        projCombo.addSelectionChangedListener(event -> {
            Object firstElement;
            // The assignment inside the condition means only an IProject selection is handled; an
            // empty selection gives null and is ignored.
            if ((firstElement = event.getStructuredSelection().getFirstElement()) instanceof IProject) {
                IProject project = (IProject)firstElement;
                fProject = project;
                // getFspProjectChain may set or clear the error message, so it must run before the
                // completion check below.
                List<IProject> projectChain = getFspProjectChain(project);
                fProjectChainViewer.setInput(projectChain);
                // Because && short-circuits, validatePage runs only when no chain error is set;
                // when it runs, it replaces the error message with its own result.
                setPageComplete(getErrorMessage() == null && validatePage());
                // The first chain entry names the initial project in the info text. When the chain
                // is empty, the label keeps its previous text.
                if (!projectChain.isEmpty()) {
                    String initialProjectName = projectChain.get(0).getName();
                    fInfoLabel.setText(MessageFormat.format(Messages.SolutionWizardPage_ProjectInfo, initialProjectName));
                }
                // The info text is visible only while the page is complete.
                fInfoLabel.setVisible(isPageComplete());
            }
        });

        // Combo entries are computed once when the page is built, so projects opened afterwards do
        // not appear.
        projCombo.setInput(getFspProjects());
    }

    /**
     * Create the group for the project chain
     * 
     * @param parent
     *            The parent of the group.
     */
    private final void createProjectChainGroup(Composite parent) {
        Composite chainComp = new Composite(parent, SWT.NONE);
        chainComp.setLayout(new GridLayout());
        chainComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        Label chainLabel = new Label(chainComp, SWT.NONE);
        chainLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        chainLabel.setText("Project chain:");

        fProjectChainViewer = new TreeViewer(chainComp, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY);
        GridData chainListLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The tree's height hint fits about five rows.
        chainListLayoutData.heightHint = fProjectChainViewer.getTree().getItemHeight() * 5;
        fProjectChainViewer.getTree().setLayoutData(chainListLayoutData);
        fProjectChainViewer.setContentProvider(new ProjectChainContentProvider());
        // Each Image is created here and disposed with the tree, because SWT images hold OS
        // resources that garbage collection does not free.
        Image cProjectImage = C_PROJ_IMAGE_DESCR.createImage();
        fProjectChainViewer.getTree().addListener(SWT.Dispose, e -> cProjectImage.dispose());
        Image projectImage = PROJECT_IMAGE_DESCR.createImage();
        fProjectChainViewer.getTree().addListener(SWT.Dispose, e -> projectImage.dispose());
        fProjectChainViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof IProject ? ((IProject)element).getName() : null;
            }

            @Override
            public Image getImage(Object element) {
                if (element instanceof IProject) {
                    IProject project = (IProject)element;
                    // Projects with the ddsc nature get the C project icon, and every other row
                    // gets the generic project icon.
                    if (isFspProject(project)) {
                        return cProjectImage;
                    }
                }
                return projectImage;
            }
        });

        fInfoLabel = new Label(chainComp, SWT.NONE);
        // Hidden until a selected project makes the page complete.
        fInfoLabel.setVisible(false);
        fInfoLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    }

    /**
     * Checks that the smart bundle of the selected project exists.
     * 
     * @return true if the bundle file exists
     */
    private boolean validatePage() {
        // A null path means the build artifact could not be resolved. Both a null path and a
        // missing file set the no-bundle error.
        IPath bundlePath = getDefaultSmartBundlePath(fProject);
        if (bundlePath != null && bundlePath.toFile().exists()) {
            setErrorMessage(null);
            return true;
        }
        setErrorMessage(Messages.SecureBundleModel_NoBundleInSecureProj);
        return false;
    }

    private List<IProject> getFspProjects() {
        // Keeps open projects with the ddsc nature that also adapt to IProjectBuildConfiguration.
        return Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects())
            .filter(this::isFspProject)
            .filter(p -> Adapters.adapt(p, IProjectBuildConfiguration.class) != null)
            .toList();
    }

    private boolean isFspProject(IProject project) {
        try {
            return project.isOpen() && project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscNature");
        } catch (CoreException e) {
            ILog.get().error("Error testing project nature", e);
            return false;
        }
    }

    private boolean isSolutionProject(IProject project) {
        try {
            return project.isOpen() && project.hasNature("com.velrator.cdt.ddsc.contentgen.ddscSolutionNature");
        } catch (CoreException e) {
            ILog.get().error("Error testing project nature", e);
            return false;
        }
    }

    private List<IProject> getFspProjectChain(IProject finalProject) {
        DdscBundleChainProcessor processor = new DdscBundleChainProcessor();
        try {
            // A CoreException from the processor puts its message into the page error, and success
            // clears any earlier error.
            processor.setFinalBundlePath(getDefaultSmartBundlePath(finalProject));
            setErrorMessage(null);
        } catch (CoreException e) {
            setErrorMessage(e.getMessage());
        }

        // If the chain's initial bundle belongs to a project that already has the solution nature,
        // an already-configured error is shown. A null initial path or a path that resolves to no
        // project skips this check.
        Optional.ofNullable(processor.getInitialBundlePath()).map(IPath::toString)
            .map(SolutionWizardPage::getProject)
            .filter(this::isSolutionProject)
            .ifPresent(project -> setErrorMessage(MessageFormat.format(Messages.SolutionWizardPage_AlreadyConfigured, project.getName())));

        // Bundle paths that map to no workspace project are dropped, so the tree can show fewer
        // entries than the chain holds.
        return processor.getBundleChain().stream()
            .map(SolutionWizardPage::getProject)
            .filter(Objects::nonNull)
            .toList();
    }

    private static IPath getDefaultSmartBundlePath(IProject project) {
        try {
            // Derives the bundle from the default build artifact by swapping its extension; for
            // example, /ws/app/Debug/app.elf becomes /ws/app/Debug/app.sbd.
            return CommonProjectUtils.getDefaultBuildArtifactFile(project)
                .getLocation()
                .removeFileExtension()
                .addFileExtension("sbd");
        } catch (CoreException e) {
            ILog.get().error("Error locating Smart Bundle", e);
            return null;
        }
    }

    /**
     * Resolves a bundle path string to its project: first through the workspace_loc form, then
     * through a file-system location lookup.
     */
    private static IProject getProject(String bundlePath) {
        Matcher matcher = WORKSPACE_LOC_PATTERN.matcher(bundlePath);
        if (matcher.matches()) {
            // segment(0) keeps only the project name from the captured workspace-relative path.
            String name = new Path(matcher.group(1)).segment(0);
            return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        }
        URI bundleUri = new File(bundlePath).toURI();
        IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(bundleUri);
        // Only a single match counts. No match, or several workspace files for the same location,
        // gives null.
        if (1 == files.length) {
            return files[0].getProject();
        }
        return null;
    }
}
