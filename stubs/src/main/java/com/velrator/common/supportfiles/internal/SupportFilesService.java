/* Stand-in for the maker's support-files component (com.velrator.common.supportfiles): the
 * ISupportFilesService it registers. Support files are not shipped here, so a target is
 * "installed" as an empty folder named after it in this bundle's state area; a target or group
 * is known once its folder exists. The linker script language server's target is written when
 * asked for (ClangdTarget). */
package com.velrator.common.supportfiles.internal;

import com.velrator.common.supportfiles.service.ISupportFilesService;
import com.velrator.tools.clangd.ClangdTarget;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.component.annotations.Component;

@Component(service = ISupportFilesService.class)
public class SupportFilesService implements ISupportFilesService {

	private IPath folder(String id) {
		return Platform.getStateLocation(FrameworkUtil.getBundle(SupportFilesService.class)).append("supportfiles").append(id); //$NON-NLS-1$
	}

	@Override
	public IPath getTargetLocation(String targetId) {
		if (targetId == null) {
			return null;
		}
		IPath location = folder(targetId);
		if (ClangdTarget.TARGET_ID.equals(targetId)) { // the linker script language server's target ships with this bundle
			ClangdTarget.install(location.toFile());
		}
		return location.toFile().isDirectory() ? location : null;
	}

	@Override
	public Set<IPath> getGroupLocations(String groupId) {
		IPath location = getTargetLocation(groupId);
		return location != null ? Set.of(location) : null;
	}

	@Override
	public void extractTarget(String targetId, boolean force, IProgressMonitor monitor) throws CoreException {
		IPath location = folder(targetId);
		if (!location.toFile().isDirectory() && !location.toFile().mkdirs()) {
			throw new CoreException(Status.error("Cannot create " + location)); //$NON-NLS-1$
		}
	}

	@Override
	public void extractGroup(String groupId, boolean force, IProgressMonitor monitor) throws CoreException {
		extractTarget(groupId, force, monitor);
	}
}
