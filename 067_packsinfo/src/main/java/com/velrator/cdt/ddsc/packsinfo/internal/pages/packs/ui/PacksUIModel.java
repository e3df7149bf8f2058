package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.io.IPackIOManagerAdmin;
import com.velrator.cdt.ddsc.packs.io.IPackListChangedListener;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packsinfo.internal.common.data.IPacksModelListener;
import com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.IPackNode.PackNodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;

/**
 * Hierarchical model based on available packs installed on this system.
 * Supported by {@link IPackIOManagerAdmin}.
 * 
 */
public class PacksUIModel implements IPackListChangedListener {
	
	/* Fields */
	private IPackIOManagerAdmin fPackManager;
	private List<IPackInfo> fPacksInfoList;
	private ListenerList<IPacksModelListener> modelListeners = new ListenerList<>();

	/* Items */
	private IPackNode fNodeRoot;
	private IPackNode fNodeFSP;
	private IPackNode fNodeFSPCompanion;
	private IPackNode fNodeCmsisOther;
	private IPackNode fNodePackErrors;
	
	/**
	 * Create a model based on available packs installed on this system.
	 * @param packManager pack manager interface
	 */
	public PacksUIModel(IPackIOManagerAdmin packManager) {
		super();
		fPackManager = packManager;
		// Registers this model with the pack manager; destroy() must be called to remove that
		// registration.
		init();
	}
	
	
	/**
	 * Initializing the model.
	 */
	public void init() {
		// prepare items
		populateModel();
		
		// register listener
		fPackManager.addListener(this);
	}
	
	/**
	 * Rebuilds all model data based on currently installed packs.
	 */
	private void populateModel() {
		// get all pack infos
		fPacksInfoList = new ArrayList<>();
		// A null or empty map leaves the list empty, so hasAnyPacks() reports false.
		Map<String, IPackInfo> mapPacksInfo = fPackManager.getPackInfoMap(null);
		if (mapPacksInfo != null && !mapPacksInfo.isEmpty()) {
			fPacksInfoList.addAll(mapPacksInfo.values());
		}
		
		// construct basic model
		fNodeRoot = new PackNode(PackNodeType.ROOT, "root", null); //$NON-NLS-1$
		fNodeFSP = new PackNode(PackNodeType.FSP, Messages.PmdPacksPage_Tree_NodeFSP, null);
		fNodeFSPCompanion = new PackNode(PackNodeType.COMPANION, Messages.PmdPacksPage_Tree_NodeFSPCompanions, null);
		fNodeCmsisOther = new PackNode(PackNodeType.CMSIS, Messages.PmdPacksPage_Tree_NodeThirdParty, null);

		fNodeRoot.addChild(fNodeFSP);
		fNodeRoot.addChild(fNodeFSPCompanion);
		fNodeRoot.addChild(fNodeCmsisOther);

		// construct children of roots (packs)
		Map<String, IPackNode> mapFSPVersionToPackNode = new HashMap<>();
		Map<String, IPackNode> mapFSPCompanionVendorToPackNode = new HashMap<>();
		Map<String, IPackNode> mapCMSISVendorToPackNode = new HashMap<>();

		// The family context is only fetched when there are packs to sort.
		if (!fPacksInfoList.isEmpty()) {
			IDeviceFamilyContext familyContext = fPackManager.getFamilyContext();
			fPacksInfoList.forEach(pi -> {
				String swPlatform = pi.getSoftwarePlatform();
				// Packs whose platform matches neither id, including a null platform, go under the
				// third-party node.
				if (familyContext.getSoftwarePlatformId().equals(swPlatform)) {
					addFspPack(pi, mapFSPVersionToPackNode);
				} else if (familyContext.getSoftwarePlatformCompanionId().equals(swPlatform)) {
					addFspCompanionPack(pi, mapFSPCompanionVendorToPackNode);
				} else {
					addOtherPack(pi, mapCMSISVendorToPackNode);
				}
			});
		}
		
		// add package error child if required
		List<IPackInfo> packErrorsList = fPackManager.getPackErrorReporter().getErrors();
		if (!packErrorsList.isEmpty()) {
			fNodePackErrors = new PackNode(PackNodeType.ERRORS, Messages.PmdPacksPage_Tree_NodeErrors, null);
			fNodeRoot.addChild(fNodePackErrors);
			packErrorsList.forEach(pi -> addErrorPack(pi));
		}
	}
	
	/**
	 * @return true if any packs are installed
	 */
	public boolean hasAnyPacks() {
		return !fPacksInfoList.isEmpty();
	}
	
	/**
	 * Returns the pack info for a given short file name.
	 * @param packShortName pack short name
	 * @return pack info or null if pack is not installed in system
	 */
	public IPackInfo getPackInfo(String packShortName) {
		for (IPackInfo packInfo : fPacksInfoList) {
			// Exact, case-sensitive match; the first matching pack wins if short names repeat.
			if (packInfo.getShortName().compareTo(packShortName) == 0) {
				return packInfo;
			}
		}	
		return null;
	}
	
	/**
	 * Delete installed packs.
	 * @param packInfos packs to be deleted
	 * @param monitor progress monitor
	 */
	public void deletePacks(List<IPackInfo> packInfos, IProgressMonitor monitor) {
		// prepare list of pack short names
		List<String> packShortFilenames = new ArrayList<>();
		packInfos.forEach(pi -> packShortFilenames.add(pi.getShortName()));
		fPackManager.deletePackFiles(packShortFilenames, monitor);
	}
	
	/**
	 * Delete installed HAL (Velrator Flexible Software Package) version.
	 * @param fspVersion HAL version
	 * @param monitor progress monitor
	 */
	public void deleteFSPVersion(SemVersion fspVersion, IProgressMonitor monitor) {
		fPackManager.deletePackFiles(fspVersion, monitor);
	}
	
	/**
	 * @return root node of hierarchical data model
	 */
	public IPackNode getRoot() {
		return fNodeRoot;
	}
	
	/**
	 * Adds a single pack to the accordant Velrator SW platforms node.
	 * @param packInfo package info
	 * @param mapVersionToPackNode helper map to faster fetch available version nodes
	 */
	private void addFspPack(IPackInfo packInfo, Map<String, IPackNode> mapVersionToPackNode) {
		// is version node available?
		IPackNode nodeVersion = mapVersionToPackNode.get(packInfo.getPackVersionString());
		// One version node per distinct version string; the SemVersion is stored as its data so
		// the comparator can order versions.
		if (nodeVersion == null) {
			nodeVersion = new PackNode(PackNodeType.FSP_VERSION, packInfo.getPackVersionString(), packInfo.getPackVersion());
			fNodeFSP.addChild(nodeVersion);
			mapVersionToPackNode.put(packInfo.getPackVersionString(), nodeVersion);
		}
		
		// add pack item
		IPackNode nodeChild = new PackNode(PackNodeType.FSP_PACK, packInfo.getShortName(), packInfo);
		nodeVersion.addChild(nodeChild);
	}
	
	/**
	 * Adds a single pack to the accordant Velrator Flexible Software Package Companions vendor node.
	 * @param packInfo package info
	 * @param mapVendorToPackNode helper map to faster fetch available vendor nodes
	 */
	private void addFspCompanionPack(IPackInfo packInfo, Map<String, IPackNode> mapVendorToPackNode) {
		// is vendor node available?
		IPackNode nodeVendor = mapVendorToPackNode.get(packInfo.getPackVendor());
		// Vendor nodes are grouped by exact vendor string and carry no data.
		if (nodeVendor == null) {
			nodeVendor = new PackNode(PackNodeType.COMPANION_VENDOR, packInfo.getPackVendor(), null);
			fNodeFSPCompanion.addChild(nodeVendor);
			mapVendorToPackNode.put(packInfo.getPackVendor(), nodeVendor);
		}
		
		// add pack item
		IPackNode nodeChild = new PackNode(PackNodeType.COMPANION_PACK, packInfo.getShortName(), packInfo);
		nodeVendor.addChild(nodeChild);
	}
	
	/**
	 * Adds a single pack to the third party vendors node.
	 * @param packInfo package info
	 * @param mapVendorToPackNode helper map to faster fetch available vendor nodes
	 */
	private void addOtherPack(IPackInfo packInfo, Map<String, IPackNode> mapVendorToPackNode) {
		// is vendor node available?
		IPackNode nodeVendor = mapVendorToPackNode.get(packInfo.getPackVendor());
		if (nodeVendor == null) {
			nodeVendor = new PackNode(PackNodeType.CMSIS_VENDOR, packInfo.getPackVendor(), null);
			fNodeCmsisOther.addChild(nodeVendor);
			mapVendorToPackNode.put(packInfo.getPackVendor(), nodeVendor);
		}
		
		// add pack item
		IPackNode nodeChild = new PackNode(PackNodeType.CMSIS_PACK, packInfo.getShortName(), packInfo);
		nodeVendor.addChild(nodeChild);
	}
	
	/**
	 * Adds a single pack to the ERROR node.
	 * @param packInfo package info
	 */
	private void addErrorPack(IPackInfo packInfo) {
		// add pack item
		IPackNode nodeChild = new PackNode(PackNodeType.ERRORS_PACK, packInfo.getShortName(), packInfo);
		// Only valid while fNodePackErrors is set, which populateModel ensures before calling
		// this.
		fNodePackErrors.addChild(nodeChild);
	}

	/**
	 * Destroy model, un-register any watchers or listeners.
	 */
	public void destroy() {
		fPackManager.removeListener(this);
	}

	/**
	 * Ignores which files changed and rebuilds everything before telling model listeners.
	 */
	@Override
	public void notifyPacksListChanged(List<String> listPackFilesAdded, List<String> listPackFilesModified,
			List<String> listPackFilesRemoved) {
		populateModel();
		modelListeners.forEach(l -> l.notifyModelContentChanged());
	}
	
	/**
	 * Registers new pack model listener.
	 * @param listener new listener implementation
	 */
	public void addModelListener(IPacksModelListener listener) {
		modelListeners.add(listener);
	}
	
	/**
	 * Removes pack model listener.
	 * @param listener existing listener to be removed
	 */
	public void removeModelListener(IPacksModelListener listener) {
		modelListeners.remove(listener);
	}
}
