package com.velrator.cdt.synergy.packs.io.internal;

import com.arm.cmsis.pack.data.ICpPack;
import com.velrator.cdt.synergy.packs.cmsis.parsing.PdscTreeUtils;
import com.velrator.cdt.synergy.packs.io.IPackInfo;
import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class contains the data attributes of a pack file which are required for the processing of the SSP support package.
 * Also it has support for error handling, so the user can get detailed troubleshooting information.
 * 
 */
public class PackInfo implements IPackInfo {

	/** Maximum of preserved stack trace elements stored with exceptions */
	private static final int MAX_STACK_ELEMENTS = 5;

	// A flag if the pack file corresponds to a Synergy pack file
	private boolean isSSPPack;
	// A flag if the pack file corresponds to a Synergy pack file which contains MCU info. i.e. the kind of Synergy packs which are using device info
	// packs (PG pack)
	private boolean hasMCUInfo;
	// the file name of the pack including the full path
	private String packFilename;
	// the file name of the pack only
	private String packFileShortName;
	// the full valid path of the pack e.g. "D:\RenesaseSynergy\SSPFSP\1.0.0";
	private String packLocation;
	// version of the pack as string including also the variant e.g. "1.0.0-DT"
	private String packVersionString;
	// the compare version of the pack as simple version class instance
	private SynergyVersion packVersion;
	// cached top level pdsc node of the pack
	private ICpPack nodePdscContent;
	// cached values from the pdsc top node
	private String packVendor;
	private String packName;
	private String packDescription;
	private String packSupportInfo;
	private String packLicenseInfo;
	// the basic error status for each pack
	private PackErrroStatus packErrorStatus;
	// the list of error tuples (error description and technical information) for each pack
	private List<StringPair> loggedErrors;

	/**
	 * Constructor.
	 *
	 * @param packFullFilename A valid pack filename including full path
	 */
	public PackInfo(String packFullFilename) {
		packErrorStatus = PackErrroStatus.NOERROR;
		loggedErrors = new ArrayList<StringPair>();
		packFilename = null;
		packFileShortName = null;
		packLocation = null;
		packVersionString = null;
		packVersion = null;
		nodePdscContent = null;
		isSSPPack = false;
		hasMCUInfo = false;
		packVendor = null;
		packName = null;
		packDescription = null;
		packSupportInfo = null;
		packLicenseInfo = null;
		// The null assignments above are overwritten for the path fields; the PDSC-derived fields
		// stay null until setPdscContent receives a non-null node.
		packFilename = packFullFilename;
		// get the short name
		packFileShortName = Paths.get(packFilename).getFileName().toString();
		// get the installation folder
		packLocation = Paths.get(packFilename).getParent().toString();
		// get version string and compare version
		packVersionString = PackUtils.getPackVersionPart(packFilename);
		// The version string comes from the file name only, so the compare version is known before
		// any PDSC parsing happens.
		packVersion = SynergyVersion.getValidatedVersion(packVersionString);
		// static parsing of full pack filename
		isSSPPack = PackUtils.isSynergyPack(getFilename());
	}

	@Override
	public String getFilename() {
		return packFilename;
	}

	@Override
	public String getShortName() {
		return packFileShortName;
	}

	@Override
	public String getLocation() {
		return packLocation;
	}

	@Override
	public boolean isSynergySSPPack() {
		return isSSPPack;
	}

	@Override
	public boolean hasMCUInformation() {
		return hasMCUInfo;
	}

	@Override
	public String getPackVersionString() {
		return packVersionString;
	}

	@Override
	public SynergyVersion getPackVersion() {
		return packVersion;
	}

	@Override
	public String getPackVendor() {
		return packVendor;
	}

	@Override
	public String getPackName() {
		return packName;
	}

	@Override
	public String getPackDescription() {
		return packDescription;
	}

	@Override
	public String getPackSupportInfo() {
		return packSupportInfo;
	}

	@Override
	public String getPackLicenseInfo() {
		return packLicenseInfo;
	}

	@Override
	public PackErrroStatus getPackErrorStatus() {
		return packErrorStatus;
	}

	@Override
	public List<StringPair> getPackErrors() {
		// Callers get a read-only view of the live list, so errors added later still show up in
		// it, but callers cannot add or remove entries through it.
		return Collections.unmodifiableList(loggedErrors);
	}

	public ICpPack getPdscContentNode() {
		return nodePdscContent;
	}

	@Override
	public void setPackErrorStatus(PackErrroStatus errorStatus) {
		packErrorStatus = errorStatus;
	}

	@Override
	public void addPackError(String errorStatusText, String errorDetail) {
		loggedErrors.add(new StringPair(errorStatusText, errorDetail));
	}

	@Override
	public void addPackError(String errorStatusText, Exception e) {
		String errorDetails = "";
		if (e != null) {
			// Only the first MAX_STACK_ELEMENTS (5) stack frames are kept, which keeps the logged
			// detail short.
			errorDetails = StringUtils.getStackTrace(e, MAX_STACK_ELEMENTS);
		}
		addPackError(errorStatusText, errorDetails);
	}

	@Override
	public void clearPackErrors() {
		loggedErrors.clear();
	}

	@Override
	public void setContainsMCUInformation(boolean hasMCUInformation) {
		hasMCUInfo = hasMCUInformation;
	}

	/**
	 * Fills the member variables related with the provided Top node from the pdsc file.
	 * 
	 * @param pdscContent - The pdsc parsed top node representation
	 */
	public void setPdscContent(ICpPack pdscContent) {
		// The node is cached even when null, but a null node leaves the previously filled vendor,
		// name and other fields unchanged rather than clearing them.
		nodePdscContent = pdscContent;
		// fill the related attributes
		if (nodePdscContent != null) {
			packVendor = nodePdscContent.getVendor();
			packName = nodePdscContent.getName();
			packDescription = nodePdscContent.getDescription();
			// Support contact and license are read through PdscTreeUtils by property name, unlike
			// vendor, name and description, which come straight from the node.
			packSupportInfo = PdscTreeUtils.getPackPropertyFromPdsc(nodePdscContent, "supportContact");
			packLicenseInfo = PdscTreeUtils.getPackPropertyFromPdsc(nodePdscContent, "license");
		}
	}
}
