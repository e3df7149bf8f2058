package com.velrator.cdt.ddsc.packs.utils;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packs.migration.FSPComponentMigrationSet;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifest;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestMigrationEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestPlatformCompanionEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestRestrictedToolchainEntry;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A set of utility methods that are useful for when performing data model 
 * operations on FSP packs.
 */
public class FSPPackUtils {
	
	private final IDeviceFamilyContext context;

	/**
	 * A pack utils that requires a device family context.
	 * 
	 * @param context 
	 */
		public FSPPackUtils (IDeviceFamilyContext context) {
			this.context = context;
		}


		/**
		 * Check whether the pack with this short name is a software platform pack
		 * of the family context.
		 * 
		 * @param packShortName a pack with this short name
		 * @return true if this package is one of the FSP software platform packs.
		 */
		public boolean isFSPPack (String packShortName) {
			// A new PackUtils is built on each call, so nothing is cached between checks.
			return new PackUtils(context).isSoftwarePlatform(packShortName, context.getSoftwarePlatformId());
		}

		/**
		 * Check whether the pack with this short name is a software platform companion pack
		 * of the family context.
		 * 
		 * @param packShortName a pack with this short name
		 * @return true if this package is one of the FSP software platform companion packs.
		 */
		public boolean isFSPCompanionPack (String packShortName) {
			return new PackUtils(context).isSoftwarePlatform(packShortName, context.getSoftwarePlatformCompanionId());
		}
			
		/**
		 * For each of the pack that are retrieved for this FSP version, then the pack managers 
		 * tooling manifest is used to and the manifest entries is read for each one -
		 * searching through the entries for companions for this platform:
		 * <pre> platformType = context.getSoftwarePlatformCompanionId() </pre>
		 * 
		 * @param fspVersion really semver string, the FSP of which we are looking for companions.
		 * @return the whole list of the FSP platform companions specifically for the the selected
		 * FSP version.
		 */
		public Set<String> getFSPCompanionComponentsList (final String fspVersion) {

			Set<String> uniqueComponentKeys = new HashSet<>();
			// The manager is created for this context's family on the first call and reused after
			// that.
			IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager (context);
		
			if (null != packManager) {

				// The version string is validated into a SemVersion before lookup. Which packs
				// come back depends on how the manager matches the version.
				List <IPackInfo> fspPackInfos = packManager.getPackFilesForFSPVersion(SemVersion.getValidatedVersion(fspVersion));

				for (IPackInfo fspPackInfo : fspPackInfos) {

					// Tooling manifests are keyed by pack short name. A pack without a manifest
					// adds nothing.
					IToolingManifest manifest = packManager.getPackSupportFileManager().getToolingManifest(fspPackInfo.getShortName());
					if (null != manifest) {
						List <IToolingManifestPlatformCompanionEntry> companionEntries = manifest.getPlatformCompanionEntries();
						for (IToolingManifestPlatformCompanionEntry entry : companionEntries) {
							// Both the entry type and the platform type must match. This keeps
							// companions of other platforms out of the list, even when they appear
							// in the same manifest.
							if (entry.getEntryType() == IToolingManifestEntry.ManifestEntryType.MANIFEST_PLATFORM_COMPANION && 
									entry.getPlatformType().equals (packManager.getFamilyContext().getSoftwarePlatformCompanionId())) {
								// A Set is used so a companion listed by several packs of one
								// version is added once.
								uniqueComponentKeys.add (entry.getCompanionId());
							}
						}

					}	
				} // for loop
				
			}
			
			return uniqueComponentKeys;
		}

		/**
		 * Get the pack companion components for each of the FSP versions available
		 * in all packs provided from the familyContext. It does this by returning a 
		 * Set of components for every available FSP version provided by the familyContext.
		 * 
		 * @return the map of companions for every available FSP version in the default familyContext.
		 * @see getFSPCompanionComponentsList
		 */
		public Map<String, Set<String>> getAllFSPCompanionComponentsList ()
		{
			Map<String, Set<String>> map = new HashMap<>();
			IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager (context);

			if (null != packManager) {

				// Several FSP packs map to the same version string. Copying the values into a set
				// looks up each version once, e.g. three packs at "4.0.0" give one map entry.
				Set <String> allFspVersions = new HashSet <String> (packManager.getFSPPackFilesVersions().values());

				for (String fspVersion : allFspVersions) {

					// Each call fetches the pack manager and the version's packs again.
					Set <String> fspVersionCompanions = getFSPCompanionComponentsList (fspVersion);
					map.put(fspVersion, fspVersionCompanions);
				}
			}

			return map;
		}

		/**
		 * Get full list of all restricted tool chains for the FSP packs of the given version,
		 * plus the tool chains of other device families.
		 * 
		 * For each of the pack that are retrieved for this FSP version, then the pack managers 
		 * tooling manifest is used to and the manifest entries is read for each one -
		 * searching through the entries for those specifically listed as restricted tool chains
		 * see: IToolingManifestEntry.ManifestEntryType.MANIFEST_RESTRICTED_TOOLCHAIN
		 * 
		 * @param fspVersion the FSP version of which we are looking for restricted tool chains.
		 * @return the whole list of restricted tool chains
		 */
		public Set<String> getFSPRestrictedToolchains (SemVersion fspVersion) {

			Set<String> uniqueToolchainKeys = new HashSet<>();
			IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager (context);
		
			// With a null version or no manager, no pack entries are collected, but the
			// other-family toolchains below are still added.
			if ((null != packManager) && (null != fspVersion)) {

				List <IPackInfo> fspPackInfos = packManager.getPackFilesForFSPVersion(fspVersion);

				for (IPackInfo fspPackInfo : fspPackInfos) {

					IToolingManifest manifest = packManager.getPackSupportFileManager().getToolingManifest(fspPackInfo.getShortName());
					if (null != manifest) {

						List <IToolingManifestRestrictedToolchainEntry> toolchainEntries = manifest.getRestrictedToolchainEntries();
						for (IToolingManifestRestrictedToolchainEntry entry : toolchainEntries) {
							// Only entries whose type is restricted toolchain are kept, even
							// though the list already comes from getRestrictedToolchainEntries.
							if (entry.getEntryType() == IToolingManifestEntry.ManifestEntryType.MANIFEST_RESTRICTED_TOOLCHAIN) {
								uniqueToolchainKeys.add(entry.getToolchainId());
							}
						}
					}	
				} // for loop
			}
			
			// restrict the tool chains that belong to device families other than this one
			if (!"rx".equals (context.getFamilyId())) {
				uniqueToolchainKeys.add("VELRATOR_GCC_RX");
				uniqueToolchainKeys.add("Velrator_RXC");
			}
			if (!"riscv".equals (context.getFamilyId())) {
				uniqueToolchainKeys.add("clang_riscv");
			}
			if (!"rh850".equals (context.getFamilyId())) {
				uniqueToolchainKeys.add("Velrator_CCRH");
				uniqueToolchainKeys.add("iar.rh850.toolchain");
				uniqueToolchainKeys.add("ghs.rh850.toolchain");
				// This entry ends with a dot, so it reads as an ID prefix rather than a full
				// toolchain ID; how it is matched depends on ToolchainRestrictionHelper.
				uniqueToolchainKeys.add("com.velrator.cdt.managedbuild.velrator.ccrh.");
			}
			
			
			return uniqueToolchainKeys;
		}

		/**
		 * Get the ToolchainRestrictionHelper to be used by this familyContext.
		 * 
		 * @param fspVersion the version of the FSP whose restricted toolchain(s) list is 
		 * to be used into the returned helper
		 * 
		 * @return the ToolchainRestrictionHelper for this familyContext.
		 * @see getFSPRestrictedToolchains
		 */
		public ToolchainRestrictionHelper getToolchainRestrictionHelper (SemVersion fspVersion) {
			// The helper gets the full restricted set, both the pack-declared toolchains and the
			// other-family ones.
			return new ToolchainRestrictionHelper (getFSPRestrictedToolchains(fspVersion));
		}

		/**
         * Get a list of all the FSP components migration entries in the FSP packs who's version is
         * provided. Will be an empty set if there are no migrations found.
         * @param fspVersion version of FSP pack for migration entries
         * 
         * @return the Set of migrated component entries found with the FSP pack.
         */
		public FSPComponentMigrationSet getFSPComponentMigrationList(SemVersion fspVersion) {

		    FSPComponentMigrationSet migrationSet = new FSPComponentMigrationSet();
		    IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager (context);

		    // With a null version or no manager, an empty migration set is returned rather than
		    // null.
		    if ((null != packManager) && (null != fspVersion)) {
		        List <IPackInfo> fspPackInfos = packManager.getPackFilesForFSPVersion(fspVersion);

		        for (IPackInfo fspPackInfo : fspPackInfos) {
		            IToolingManifest manifest = packManager.getPackSupportFileManager().getToolingManifest(fspPackInfo.getShortName());

		            if (null != manifest) {
		                List <IToolingManifestMigrationEntry> migrationEntries = manifest.getPlatformMigrationEntries();

		                for (IToolingManifestMigrationEntry migrationEntry : migrationEntries) {
		                    // Components, content and substitutions from every migration entry of
		                    // every pack for this version are merged into one set.
		                    migrationSet.addMigrationComponent(migrationEntry.getComponents());
                            migrationSet.addMigrationContent(migrationEntry.getContent());
                            migrationSet.addMigrationSubstitution(migrationEntry.getSubstitutions());
		                }
		            }
		        } // for loop
		    }

		    return migrationSet;
		}

}
