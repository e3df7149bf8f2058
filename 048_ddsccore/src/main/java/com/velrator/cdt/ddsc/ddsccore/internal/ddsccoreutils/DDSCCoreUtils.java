package com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.Activator;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceInfoUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.constants.DeviceFamilyConstants;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.constants.DDSCGlobalConstants;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import projgen.CpuType;

/**
 * Helpers bound to one device family context; the CPU type cache is static and shared by all
 * instances.
 */
public class DDSCCoreUtils
{
	/** Turn on to enable debugging attribute support */
	public static final boolean DDSC_DEBUG = false;

	public static final String SUPPORT_FILES_COMMON_BUILD_REFERENCE_ID = "com.velrator.ide.supportfiles.common.build.utilsSupportFileTarget";

	private static final String SUPPORT_FILES_EXTRACTION_ERROR = "Error extracting ra support files";
	private static final String SUPPORT_FILES_SERVICE_ERROR = "Support file service missing";

	private final IDeviceFamilyContext familyContext;
	/**
	 * Keyed first by family id, then by FSP major-minor version string. Unsynchronized, so
	 * concurrent callers must not rely on it being thread-safe.
	 */
	private static final Map<String, Map<String, List<CpuType>>> CPU_TYPE_CACHE = new HashMap<>();

	public DDSCCoreUtils(IDeviceFamilyContext familyContext)
	{
		this.familyContext = familyContext;
		// Checked after assignment; a null context fails here rather than later in
		// getWorkingSamplePath or getCpuTypes.
		if (this.familyContext == null)
			throw new IllegalArgumentException("Device family context is null");
	}

	/**
	 * Extracts support files for a specific id.
	 *
	 * @param id
	 *            Id of support file
	 */
	public static void extractSupportFilesAsync(String id)
	{
		try
		{
			// Throws NullPointerException if the plug-in is not started; the catch below turns
			// that into a log call, which then also does nothing.
			BundleContext bundleContext = Activator.getDefault().getBundle().getBundleContext();
			ServiceReference<ISupportFilesService> ref = bundleContext.getServiceReference(ISupportFilesService.class);
			// A missing service registration is ignored silently; only a registered but
			// unobtainable service is logged as an error.
			if (ref != null)
			{
				ISupportFilesService service = bundleContext.getService(ref);
				if (service == null)
				{
					throw new CoreException(
							new Status(IStatus.ERROR, Activator.PLUGIN_ID, SUPPORT_FILES_SERVICE_ERROR));
				}
				// Despite the method name, the call is made on the calling thread.
				service.extractTarget(id, false, new NullProgressMonitor());
			}
		}
		catch (Exception e)
		{
			Activator.logException(SUPPORT_FILES_EXTRACTION_ERROR, e);
		}
	}

	public IPath getWorkingSamplePath()
	{
		return DDSCGlobalConstants.WORKING_SAMPLE_BASE_PATH.append(new DeviceFamilyConstants(familyContext).getTargetId());
	}


	/**
	 * Retrieves CPU architecture types for the specified {@link SemVersion}.
	 * <p>
	 * Returns the discovered {@link CpuType} instances that describes CPU architecture information, or an empty list if
	 * none were found.
	 * <p>
	 * The underlying collection is immutable.
	 * <p>
	 * Results are cached per family and major-minor version; an empty cached result is looked up again.
	 *
	 * @param fspVersion
	 *           FSP version
	 * @return {@link List} with {@link CpuType} instances, never {@code null}
	 */
	public List<CpuType> getCpuTypes(SemVersion fspVersion)
	{
		if (fspVersion == null)
		{
			return Collections.emptyList();
		}

		// Only one major-minor version per family is cached.
		final Map<String, List<CpuType>> familyCpuTypes = CPU_TYPE_CACHE.computeIfAbsent(familyContext.getFamilyId(), fid -> new HashMap<>());
		// Empty results are recomputed on every call, so a failed lookup can succeed later once
		// support files appear. Non-empty results are never refreshed.
		List<CpuType> cpuTypes = familyCpuTypes
			.compute(fspVersion.getMajorMinorVersion(), (k, entry) -> entry != null && !entry.isEmpty() ? entry : getUncachedCpuTypes(fspVersion));
		// Wrapped on every return so callers cannot modify the cached list.
		return Collections.unmodifiableList(cpuTypes);
	}

	private List<CpuType> getUncachedCpuTypes(SemVersion fspVersion)
	{
		DDSCDeviceInfoUtils deviceInfoUtils = new DDSCDeviceInfoUtils(familyContext);
		List<CpuType> listCpuTypes = deviceInfoUtils.getToolchainFamilies(fspVersion);
		if (listCpuTypes == null || listCpuTypes.isEmpty())
		{
			// For unsupported (internal) devices, fall back to the CPU types from the non-FSP device provider.
			List<CpuType> listInternalCpuTypes =  new ArrayList<>();
			// callOnce does nothing when no provider is registered, leaving the list empty.
			ServiceCaller.callOnce(getClass(), IDdscNonFspDeviceProvider.class, p -> listInternalCpuTypes.addAll(p.getInternalPgCpuTypes(familyContext)));
			// Immutable copy; an empty result here is cached but retried on the next getCpuTypes
			// call.
			listCpuTypes =  List.copyOf(listInternalCpuTypes);
		}
		return listCpuTypes != null ? listCpuTypes : Collections.emptyList();
	}

}
