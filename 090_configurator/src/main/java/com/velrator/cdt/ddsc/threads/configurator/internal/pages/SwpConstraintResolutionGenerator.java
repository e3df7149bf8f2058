/*
 * Supplies quick fixes for constraint markers. getResolutions reads the module and constraint
 * names from the marker, finds the configuration file's path, and asks
 * DDSCConstraintResolutionManager for matching resolutions, wrapping each one as an
 * IMarkerResolution labelled with its display text. Running a fix wraps the resolution's module in
 * a temporary reference and property source, then applies the resolution through that source.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.DDSCConstraintResolutionManager;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.ISwpConstraintResolution;
import com.velrator.cdt.ddsc.threads.configurator.Activator;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;

public class SwpConstraintResolutionGenerator implements IMarkerResolutionGenerator {
    /**
     * Marker attribute keys; a marker that lacks either attribute gets no resolutions.
     */
    public static final String ATTR_CONSTRAINT  = "constraint";  //$NON-NLS-1$
    public static final String ATTR_MODULE      = "module"; //$NON-NLS-1$

    private static class SwpConstraintMarkerResolution implements IMarkerResolution {
          private ISwpConstraintResolution fResolution;

          public SwpConstraintMarkerResolution(ISwpConstraintResolution resolution) {
              fResolution = resolution;
          }

          @Override
          public String getLabel() {
              return fResolution.getDisplay();
          }

          @Override
          public void run(IMarker marker) {
              // The reference has no parent and the property source gets null for its other two
              // arguments; only the module itself reaches applyResolution.
              SwpModuleReference reference = new SwpModuleReference(fResolution.getModule(), null);
              SwpModulePropertySource source = new SwpModulePropertySource(reference, null, null);
              fResolution.applyResolution(source);
          }
      }

    @Override
    public IMarkerResolution[] getResolutions(IMarker marker) {
        try {
            // getAttribute throws CoreException if the marker no longer exists; the exception is
            // logged and an empty array is returned.
            String module = (String) marker.getAttribute(ATTR_MODULE);
            String constraint = (String) marker.getAttribute(ATTR_CONSTRAINT);
            if ((null != module) && (null != constraint)) {
                IPath configPath = getLocation(marker);
                // The lookup is skipped when no file location can be found, since
                // IResource.getLocation returns null when a location cannot be determined.
                if (null != configPath) {
                    return DDSCConstraintResolutionManager.getInstance().getConstraintResolutions(configPath, module, constraint)
                            .stream()
                            .map(SwpConstraintMarkerResolution::new)
                            .toArray(SwpConstraintMarkerResolution[]::new);
                }
            }
        } catch (CoreException e) {
            Activator.logException(e);
        }
        return new IMarkerResolution[0];
    }

    private IPath getLocation(IMarker marker) {
        IResource resource = marker.getResource();
        // A marker on the workspace root carries its file path in IMarker.LOCATION; if that
        // attribute is absent, the root's own location is used instead.
        if (resource instanceof IWorkspaceRoot) {
            // marker refers to a file outside the workspace
            String path = marker.getAttribute(IMarker.LOCATION, null);
            if (null != path) {
                return new Path(path);
            }
        }
        return resource.getLocation();
    }


}
