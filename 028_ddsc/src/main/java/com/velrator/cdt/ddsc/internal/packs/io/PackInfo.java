package com.velrator.cdt.ddsc.internal.packs.io;

import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.simple.StringUtils;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packs.cmsis.parsing.PdscTreeUtils;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.IPackSupportFilesManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.common.utils.CommonPackUtils;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Path;

/**
 * Holds file-derived data (name, location, version) from construction and pdsc-derived data only
 * after setPdscContent is given a non-null node; until then vendor, name, description, support and
 * license stay null.
 */
public class PackInfo implements IPackInfoInternal{

	////////////////////////////////////////////////////
	// CONSTS
	//
	
	/**
	 * Max MAX_STACK_ELEMENTS number of elements when adding cause of error exception to error list 
	 */
	private static final int MAX_STACK_ELEMENTS = 5;
	
	////////////////////////////////////////////////////
	// Data members
	//
	
	/**
	 * Pack status.
	 */
	private IPackInfo.PackErrorStatus packErrorStatus = IPackInfo.PackErrorStatus.NOERROR;	
	
	/**
	 * Pack load errors
	 */
	private List<StringPair> loggedErrors = new ArrayList<StringPair>();
	
	/**
	 * Pack load warnings
	 */
	private List<String> loggedWarnings = new ArrayList<String>();

	/**
	 * DeviceFamilyContext used to locate the pack 
	 */
	private IDeviceFamilyContext familyContext = null;	
	
	/**
	 * Full *.pack filename.
	 */
	private String packFilename = null;
	
	/**
	 * Pack file short name.
	 */
	private String packFileShortName = null;
	
	/**
	 * Path part of the pack filename.
	 */
	private String packLocation = null;
	
	/**
	 * Version part of pack filename.
	 */
	private String packVersionString = null;
	
	/**
	 * SemVersion part.
	 */
	private SemVersion packVersion = null;
	
	/**
	 * Root pdsc file tree node. Available if loaded. Otherwise null. 
	 */
	private ICpPack nodePdscContent = null;

	/**
	 * Pack vendor. Initialised during pack load. 
	 */
	private String packVendor = null;
	
	/**
	 * Pack name. Initialised during pack load. 
	 */
	private String packName = null;

	/**
	 * Pack Description. Initialised during pack load. 
	 */
	private String packDescription = null;

	/**
	 * Pack Support info.  Initialised during pack load. 
	 */
	private String packSupportInfo = null;
	
	/**
	 * Pack License info.  Initialised during pack load. 
	 */
	private String packLicenseInfo = null;
	
	
	

	/**
	 * Creates the PackInfo from full filename of the Pack. Pack does not load in to memory. It just initialises the PackInfo.
	 * @param packFullFilename - Full *.pack Filename to be initialised.
	 * @param familyContext - Device family context used to locate the pack
	 * @return Newly created PackInfo if filename is not null. Otherwise null.
	 */
	static public PackInfo create(String packFullFilename, IDeviceFamilyContext familyContext)
	{
		if (packFullFilename!=null) {
			return new PackInfo(packFullFilename, familyContext);
		}
		else {
			return null;
		}
	}

	private PackInfo(String packFullFilename, IDeviceFamilyContext deviceFamilyContext) {
		familyContext = deviceFamilyContext;
		packFilename = packFullFilename;
		// Short name is the last path segment, e.g. "C:/packs/Vendor.Pack.1.2.0.pack" gives
		// "Vendor.Pack.1.2.0.pack" and location "C:/packs".
		packFileShortName = new Path(packFilename).lastSegment();
		packLocation = new Path(packFilename).removeLastSegments(1).toString();
		
		// Version comes only from the filename, so it is known before the pack is loaded;
		// packVersion may still be null if the part does not validate.
		packVersionString = CommonPackUtils.getPackVersionPart(packFilename);
		packVersion = SemVersion.getValidatedVersion(packVersionString);	
	}
	
	@Override
	public String getFilename()
	{
		return packFilename;
	}

	@Override
	public String getShortName()
	{
		return packFileShortName;
	}
	
	public String getLocation()
	{
		return packLocation;
	}
	
	@Override
	public String getSoftwarePlatform()
	{
		String packFileShortName = getShortName();
		// Returns null without a short name or family context, since the support-files manager is
		// looked up per family and keyed by the short name.
		if (packFileShortName != null && !packFileShortName.isEmpty() && familyContext != null)
		{
			IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(familyContext);
			if (packManager != null)
			{
				IPackSupportFilesManager psfManager = packManager.getPackSupportFileManager();
				return psfManager.getSoftwarePlatform(packFileShortName); 
			}
		}
		return null;
	}

	public String getPackVersionString()
	{
		return packVersionString; 
	}

	@Override
	public SemVersion getPackVersion()
	{
		return packVersion; 
	}
	
	public String getPackVendor()
	{
		return packVendor;
	}
	
	public String getPackName()
	{
		return packName;
	}

	public String getPackDescription()
	{
		return packDescription;
	}

	public String getPackSupportInfo()
	{
		return packSupportInfo;
	}
	
	public String getPackLicenseInfo()
	{
		return packLicenseInfo;
	}
	

	public IPackInfo.PackErrorStatus getPackErrorStatus() {
		return packErrorStatus;
	}

	public List<StringPair> getPackErrors() {
		// Callers get read-only views backed by the live lists, so later additions show through
		// but callers cannot add or remove.
		return Collections.unmodifiableList(loggedErrors);
	}

	public List<String> getPackWarnings() {
		return Collections.unmodifiableList(loggedWarnings);
	}

	
	public ICpPack getPdscContentNode()
	{
		return nodePdscContent;
	}

	@Override
	public void setPackErrorStatus(IPackInfo.PackErrorStatus errorStatus) {
		packErrorStatus = errorStatus;
	}

	@Override
	public void addPackWarning(String warning) {
		loggedWarnings.add(warning);	
	}

	
	@Override
	public void addPackError(String errorStatusText, String errorDetail) {
		loggedErrors.add(new StringPair(errorStatusText, errorDetail));
	}

	@Override
	public void addPackError(String errorStatusText, Exception e) {

		// A null exception still records an error entry, with an empty detail string.
		String errorDetails = "";
		if (e != null) {
			// Detail is capped at MAX_STACK_ELEMENTS stack frames to keep the error list short.
			errorDetails = 
					StringUtils.getStackTrace(e, MAX_STACK_ELEMENTS);
		}
		
		addPackError(errorStatusText, errorDetails);
	}

	@Override
	public void clearPackErrors() {
		// Only errors are cleared; warnings and the error status are left as they are.
		loggedErrors.clear();
	}

	public void setPdscContent(ICpPack pdscContent) {

		// Stored even when null, but the derived fields are not reset then and keep any values
		// from an earlier non-null node.
		nodePdscContent = pdscContent;
		
		//initialise some data
		if (nodePdscContent!=null) {
			packVendor = nodePdscContent.getVendor();
			packName = nodePdscContent.getName();
			packDescription = nodePdscContent.getDescription();
			packSupportInfo = PdscTreeUtils.getPackPropertyFromPdsc(nodePdscContent, "supportContact");
			packLicenseInfo = PdscTreeUtils.getPackPropertyFromPdsc(nodePdscContent, "license");
		}
	}
	
	
	

}
