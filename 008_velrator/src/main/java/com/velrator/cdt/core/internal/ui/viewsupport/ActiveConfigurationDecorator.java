/*
 * Decorates project labels with the active build configuration's name in brackets and a bold
 * system font, but only for projects that own the current selection. A selection listener maps
 * each selected item to its project, stores that set, and fires label-change events for projects
 * that entered or left it. A project description listener refreshes a project when its
 * active-configuration delta carries the tested flag. Both listeners and the bold font are set up
 * later on the display thread, and dispose removes the listeners and frees the font.
 */
package com.velrator.cdt.core.internal.ui.viewsupport;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.CProjectDescriptionEvent;
import org.eclipse.cdt.core.settings.model.ICDescriptionDelta;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionListener;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class ActiveConfigurationDecorator extends BaseLabelProvider implements ILightweightLabelDecorator,
        ISelectionListener, ICProjectDescriptionListener {
    /**
     * Projects whose labels currently get the decoration. The set is replaced on each selection
     * change rather than changed in place, so the old set is still there to compare against.
     */
    private Set<IProject> activeProjects = new HashSet<>();
    /**
     * Bold copy of the system font, created by the queued init runnable and disposed in dispose.
     * It is null until that runnable has run.
     */
    private Font boldSysFont;

    public ActiveConfigurationDecorator() {
        init();
    }

    @Override
    public void dispose() {
        // The selection service is reached through the active window, so the listener is removed
        // only when a window is active.
        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService()
                    .removeSelectionListener(this);
        }
        CoreModel.getDefault().getProjectDescriptionManager().removeCProjectDescriptionListener(this);

        if (boldSysFont != null) {
            boldSysFont.dispose();
        }

        super.dispose();
    }

    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false means no property change alone causes redecoration; relabeling comes
        // only from the events fired by refresh.
        return false;
    }

    @Override
    public void decorate(Object element, IDecoration decoration) {
        // Projects outside the selected set get no decoration. For example, project "app" whose
        // active configuration is named "Debug" shows as "app [Debug]".
        if (element instanceof IProject && activeProjects.contains(element)) {
            IProject project = (IProject) element;

            ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project);
            // Projects for which the core model returns no description are left undecorated.
            if (projectDescription != null) {
                String configName = projectDescription.getActiveConfiguration().getName();
                decoration.addSuffix(" [" + configName + "]"); //$NON-NLS-1$ //$NON-NLS-2$
                decoration.setFont(boldSysFont);
            }
        }
    }

    @Override
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        Set<IProject> newProjects = new HashSet<>();

        if (selection instanceof IStructuredSelection) {
            for (Object e : ((IStructuredSelection) selection).toArray()) {
                Object element = e;
                // Walk up the adaptable parents until a resource, C element or C project is found
                while (!(element instanceof IResource) && !(element instanceof ICElement)
                        && element instanceof IAdaptable) {
                    // The ICProject adapter is checked before climbing, so an element that adapts
                    // to a C project ends the walk at once.
                    @Nullable
                    Object cProject = ((IAdaptable) element).getAdapter(ICProject.class);
                    if (cProject != null) {
                        element = cProject;
                        break;
                    }

                    @Nullable
                    IWorkbenchAdapter workbenchAdapter = ((IAdaptable) element)
                            .getAdapter(IWorkbenchAdapter.class);
                    // The walk also stops when an element has no workbench adapter or no parent.
                    // The element then stays as last reached and may match neither check below.
                    if (workbenchAdapter == null) {
                        break;
                    }

                    Object parent = workbenchAdapter.getParent(element);
                    if (parent == null) {
                        break;
                    }

                    element = parent;
                }

                // A C element, including an ICProject found by the walk, is mapped to its platform
                // project so the resource check below collects it.
                if (element instanceof ICElement) {
                    ICProject cProject = ((ICElement) element).getCProject();
                    if (cProject != null) {
                        element = cProject.getProject();
                    }
                }

                if (element instanceof IResource) {
                    IProject newProject = ((IResource) element).getProject();
                    if (newProject != null) {
                        newProjects.add(newProject);
                    }
                }
            }
        } else if (selection instanceof ITextSelection && part instanceof IEditorPart) {
            @Nullable
            IResource resource = ((IEditorPart) part).getEditorInput().getAdapter(IResource.class);
            if (resource != null) {
                IProject project = resource.getProject();
                if (project != null) {
                    newProjects.add(project);
                }
            }
        }

        // Only projects whose membership changed are relabeled. Example: old {A,B} and new {B,C}
        // give {A,C}, so A loses its suffix, C gains one and B is not touched.
        Set<IProject> refreshProjects = symmetricDifference(activeProjects, newProjects);
        activeProjects = newProjects;
        refresh(refreshProjects.toArray(new IProject[refreshProjects.size()]));
    }

    private Set<IProject> symmetricDifference(Set<IProject> s1, Set<IProject> s2) {
        // Computes the union minus the intersection on copies, so neither input set is changed.
        Set<IProject> diff = new HashSet<>(s1);
        diff.addAll(s2);

        Set<IProject> tmp = new HashSet<>(s1);
        tmp.retainAll(s2);

        diff.removeAll(tmp);

        return diff;
    }

    private void refresh(Object[] elements) {
        // An empty array fires no event.
        if (elements.length > 0) {
            LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, elements);
            // The event is fired later on the display thread, because the listeners update
            // widgets.
            Display.getDefault().asyncExec(() -> fireLabelProviderChanged(event));
        }
    }

    @Override
    public void handleEvent(CProjectDescriptionEvent event) {
        ICDescriptionDelta delta = event.getActiveCfgDelta();
        // Only the active-configuration delta is examined, and only when bit value 2 is set in its
        // change flags. Other description changes cause no refresh.
        if (delta != null && (delta.getChangeFlags() & 2) != 0) {
            refresh(new Object[] { event.getProject() });
        }
    }

    private void init() {
        // Runs on the display thread, where Display.getCurrent is non-null. Font creation and
        // listener registration therefore happen after the constructor returns.
        Display.getDefault().asyncExec(() -> {
            Font sysFont = Display.getCurrent().getSystemFont();
            FontData[] fdata = sysFont.getFontData();
            for (FontData fd : fdata) {
                // The bold bit is OR-ed in, so each FontData keeps its other style bits.
                fd.setStyle(fd.getStyle() | SWT.BOLD);
            }
            boldSysFont = new Font(sysFont.getDevice(), fdata);

            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener(
                    ActiveConfigurationDecorator.this);

            // Registers for the description events selected by the mask value 4; handleEvent then
            // filters them further.
            CoreModel.getDefault().getProjectDescriptionManager().addCProjectDescriptionListener(
                    ActiveConfigurationDecorator.this,
                    4);
        });
    }
}
