package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.managedbuild.core.RExternalBuildRunner2;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.internal.license.ToolchainLicenseCheckRunner;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.logging.reporter.IVelratorDataReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.eclipse.cdt.core.IMarkerGenerator;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.Nullable;

/**
 * <p>
 * Inherit from core ExternalBuildRunner for special Toolchain checking/handling.<br>
 * Toolchain behavior only.
 * </p>
 * 
 * 
 */
public class VelratorTcExternalBuildRunner extends RExternalBuildRunner2
{

	private static final int UD_MAX_SIZE = 1048576;

	@Override
	public boolean invokeBuild(int kind, IProject project, IConfiguration configuration, IBuilder builder, IConsole console,
			IMarkerGenerator markerGenerator, IncrementalProjectBuilder projectBuilder, IProgressMonitor monitor) throws CoreException
	{
		// Progress is split 90/10 between the inherited build and the project file export; the
		// upload and the license check report no progress.
		SubMonitor subMonitor = SubMonitor.convert(monitor, 100);
		boolean isClean = false;
		try
		{
			// The later steps run only if this call returns normally. If it throws, they are
			// skipped and only the finally block runs.
			isClean = super.invokeBuild(kind, project, configuration, builder, console, markerGenerator, projectBuilder, subMonitor.split(90));
			// This runs after the build, presumably because the data file read here is produced
			// during it; the return value of the build does not gate it.
			uploadData(configuration, project);

			exportCommonProjectFile(project, configuration, subMonitor.split(10));

			// The license check runs on every build, clean or not, once a subclass supplies a
			// toolchain id.
			doToolchainLicenseCheck(configuration);
		} finally
		{
			subMonitor.done();
		}
		return isClean;
	}

	/**
	 * <p>
	 * Starts the license check for the toolchain, if a toolchain id for the check is given.
	 * </p>
	 * 
	 * @param configuration {@link IConfiguration} to pass to the license check
	 */
	protected void doToolchainLicenseCheck(IConfiguration configuration)	
	{
		String toolchainId = getLicenseCheckToolchainId();
		if (toolchainId != null)
		{
			ToolchainLicenseCheckRunner runner = new ToolchainLicenseCheckRunner(configuration, toolchainId);
			
			runner.execute();
		}
	}
	
	/**
	 * <p>
	 * get Toolchain Id
	 * </p>
	 * 
	 * @return returns TC Id as used for the license check
	 */
	protected @Nullable String getLicenseCheckToolchainId()
	{
		// The default null skips the license check entirely; subclasses return an id to enable it.
		return null;
	}


	/**
	 * Upload toolchain use data.
	 * 
	 * @param configuration {@link IConfiguration}
	 * @param project {@link IProject}
	 */
	private void uploadData(IConfiguration configuration, IProject project)
	{
		// The file path comes from the configuration's placeholders, so it depends on the working
		// directory and the project name.
		File inputFile = new File(VelratorToolUtilities.parsePlaceHolder(configuration, "${CWD}/${ProjName}.udm")); //$NON-NLS-1$
		byte[] keyBytes = "VelratorLangToolUseData".getBytes(); //$NON-NLS-1$
		int lengthOfKey = keyBytes.length;
		// A file of 1 MiB or more already fails the size limit before the cast to int could lose
		// bits, so the cast is safe within the accepted range.
		int inputLength = (int) inputFile.length();

		// The file must be larger than the header and at most 1 MiB; otherwise nothing is read or
		// uploaded.
		if (!isSupportUploadData(configuration) //
				|| !inputFile.exists()//
				|| inputLength <= lengthOfKey //
				|| inputLength > UD_MAX_SIZE )
		{
			return;
		}

		byte[] key = new byte[lengthOfKey];
		try (FileInputStream in = new FileInputStream(inputFile))
		{
			// A single read may fill fewer bytes than the header length. In that case the
			// comparison below fails and the upload is skipped.
			int byteData = in.read(key);
			if (byteData != -1 && Arrays.equals(key, keyBytes))
			{
				// The payload size is fixed from the length measured before opening. If the file
				// grew in between, the extra bytes overflow this array and throw
				// ArrayIndexOutOfBoundsException, which this catch does not handle.
				byte[] data = new byte[inputLength - lengthOfKey]; //create byte array 
				int count = 0;
				int readData;
				while ((readData = in.read()) != -1)
				{
					data[count] = (byte) readData;
					count++;
				}
				
				// check IVelratorDataReporter not null
				IVelratorDataReporter dataReporter = RTcMBPluginUtils.getService(IVelratorDataReporter.class);
				if (dataReporter != null)
				{
					// The payload is sent Base64-encoded without the header bytes. Nothing is sent
					// if the reporter service is absent.
					dataReporter.setUserSettings(
							"com.velrator.cdt.managedbuild.velrator.core", //$NON-NLS-1$
							IVelratorDataReporter.AgreementType.Information,
							project,
							"Proj", "COpt", "Usage", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							Base64.getEncoder().encodeToString(data));
				}
			}
		} catch (IOException e)
		{
			RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * <p>
	 * Checks if is support upload data.<br>
	 * A Velrator Toolchain that uploads use data must override this and return true.
	 * </p>
	 * 
	 * @param configuration {@link IConfiguration}
	 * @return the result if it is support uploading data. The default is false.
	 */
	protected boolean isSupportUploadData(IConfiguration configuration)
	{
		return false;
	}

	/**
	 * <p>
	 * process exporting common project files to external buildsystem.<br>
	 * A Velrator Toolchain can override this.
	 * </p>
	 * 
	 * @param project {@link IProject}
	 * @param configuration {@link IConfiguration}
	 * @param monitor {@link IProgressMonitor}
	 * @return the exporting common project files will not be processed. The default is false.
	 */
	protected boolean exportCommonProjectFile(IProject project, IConfiguration configuration, IProgressMonitor monitor)
	{
		// not use.
		return false;
	}

	/**
	 * <p>
	 * Check whether asm tool is enable or not
	 * </p>
	 * 
	 * @param toolType asm tool type
	 * @return return true if asm tool is enable, otherwise return false
	 */
	protected boolean isAsmToolchainEnabled(String toolType)
	{
		try
		{
			/* Save the latest toolchain found. */
			final IToolchainVersion latestVersion[] = new IToolchainVersion[1];
			// callOnce runs the lambda only if the service is available; otherwise latestVersion
			// stays null and the method returns false.
			ServiceCaller.callOnce(VelratorToolUtilities.class, ToolchainManager.class, tcm -> {
				ArrayList<IToolchainInstance> asmEnabledInstances = new ArrayList<>(Arrays.asList(tcm.getEnabledInstancesByType(toolType)));
				if (!asmEnabledInstances.isEmpty())
				{
					// Sorts newest first. compareTo may cast to a concrete version type, so mixed
					// implementations could throw, and that exception is caught below.
					Collections.sort(asmEnabledInstances, (IToolchainInstance o1, IToolchainInstance o2) -> o2.getVersion().compareTo(o1.getVersion()));
					latestVersion[0] = asmEnabledInstances.get(0).getVersion();
				}
			});

			if (latestVersion[0] == null)
			{
				return false;
			} 
			
			return true;
			
			
		} catch (Exception e)
		{
			RTcMBPluginUtils.logException("Error getting enable assembler tool", e); //$NON-NLS-1$
		}

		return false;
	}

}
