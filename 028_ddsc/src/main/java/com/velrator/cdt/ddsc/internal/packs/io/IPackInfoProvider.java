/*
 * Provides the pack info entries for a device family context, either all at once as a map built
 * under a progress monitor or one by unique pack name key, together with the pack, CMSIS family
 * and supplementary folder paths.
 */
package com.velrator.cdt.ddsc.internal.packs.io;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IPackInfoProvider {
	Map<String, IPackInfoInternal> getPackInfoInternalMap(IProgressMonitor monitor);

	IPackInfoInternal getPackInfoInternal(String uniquePackNameKey);

	IPath getPacksFolder();

	IPath getCMSISFamilyFolder();

	List<IPath> getSupplementaryPacksFolders();

	IDeviceFamilyContext getFamilyContext();

}
