/*
 * Collects migration data taken from tooling manifest entries into three lists: component key
 * remappings, content elements naming a substitution id, and find/replace substitutions. Callers
 * fill it through the add methods, each converting every entry of the given list into a private
 * holder and appending it, so repeated calls accumulate and duplicates are kept. The getters
 * return unmodifiable views of the same lists, which later additions still show through.
 */
package com.velrator.cdt.ddsc.internal.packs.migration;

import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestMigrationComponentEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestMigrationContentEntry;
import com.velrator.cdt.ddsc.internal.packscore.supportfiles.toolingmanifest.IToolingManifestMigrationSubstitutionEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FSPComponentMigrationSet {

	/**
	 * Implementation of IMigrationSubstitution interface 
	 */
	private class MigrationSubstitution implements IMigrationSubstitution {
		
		/**
		 * The substitution id from the manifest; it is not part of IMigrationSubstitution, so code
		 * holding that interface cannot read it.
		 */
		private String id;
		/**
		 * Taken from the entry's getContains value; the migration assistant compiles it as a
		 * regular expression and skips the pair when find or replace is null or empty.
		 */
		private String find;
		private String replace;
		
		public MigrationSubstitution(String id, String find, String replace) {
			super();
			this.id = id;
			this.find = find;
			this.replace = replace;
		}

		@SuppressWarnings("unused")
		public String getId() {
			return id;
		}

		
		@Override
		public String getFind() {
			return find;
		}

		
		@Override
		public String getReplace() {
			return replace;
		}
	}
	
	
	
	/**
	 * Implementation of IMigrationContent interface 
	 */
	private class MigrationContent implements IMigrationContent {

		private String elementName;
		private String substitutionId;
		
		/**
		 * The sectionName argument is stored as the element name.
		 */
		public MigrationContent(String sectionName, String substitutionId) {
			super();
			this.elementName = sectionName;
			this.substitutionId = substitutionId;
		}
		
		@Override
		public String getElementName() {
			return elementName;
		}

		@Override
		public String getSubstitutionId() {
			return substitutionId;
		}
		
	}
	
	
	
	
	/**
	 * Implementation of IMigrationComponent interface 
	 */
	private class MigrationComponent implements IMigrationComponent {

		private String originalKey;
		private String newKey;
		/**
		 * Kept as a string; the migration assistant validates it into a SemVersion only while
		 * matching and treats null or empty as no minimum.
		 */
		private String minFSPVersion;
		
		private String platformType;
		
		
		
		/**
		 * Takes platformType before minFSPVersion, unlike the field order, so callers must pass
		 * arguments in this order.
		 */
		public MigrationComponent(String originalKey, String newKey, String platformType, String minFSPVersion) {
			super();
			this.originalKey = originalKey;
			this.newKey = newKey;
			this.platformType = platformType;
			this.minFSPVersion = minFSPVersion;
		}

		@Override
		public String getOriginalComponentKey() {
			return originalKey;
		}

		@Override
		public String getNewComponentKey() {
			return newKey;
		}

		@Override
		public String getComponentPlatformType() {
			return platformType;
		}

		@Override
		public String getMinFSPVersion() {
			return minFSPVersion;
		}
		
	}
	
	/**
	 * Migration components list 
	 */
	private List<IMigrationComponent> migrationComponents = new ArrayList<IMigrationComponent>();
	
	
	/**
	 * List of migration content
	 */
	private List<IMigrationContent> migrationContent = new ArrayList<IMigrationContent>();

	/**
	 * List of migration substitutions 
	 */
	private List<IMigrationSubstitution> migrationSubstitution = new ArrayList<IMigrationSubstitution>();

	
	public List<IMigrationComponent> getMigrationComponents() {
		return Collections.unmodifiableList(migrationComponents);
	}
	
	
	public List<IMigrationContent> getMigrationContent() {
		return Collections.unmodifiableList(migrationContent);
	}
	
	
	public List<IMigrationSubstitution> getMigrationSubstitution() {
		return Collections.unmodifiableList(migrationSubstitution);
	}
	
	
	
	public void addMigrationComponent(List<IToolingManifestMigrationComponentEntry> listComponents) {
		
		// Entries are appended in list order with no duplicate check; a null list makes the
		// for-each throw NullPointerException.
		for (IToolingManifestMigrationComponentEntry de : listComponents) {
			migrationComponents.add(
						new MigrationComponent(de.getComponentKeyOriginal(), de.getComponentKeyNew(), 
								de.getComponentPlatformType(), 
								de.getMinFSPVersion()));
		}
	}
	
	
	
	public void addMigrationContent(List<IToolingManifestMigrationContentEntry> listContent) {
		
		for (IToolingManifestMigrationContentEntry de : listContent) {
			
			migrationContent.add(
					new MigrationContent(de.getElementName(), de.getSubstitutionId()));
		}
	}

	
	
	public void addMigrationSubstitution(List<IToolingManifestMigrationSubstitutionEntry> listSubstitutions) {
		
		for (IToolingManifestMigrationSubstitutionEntry de : listSubstitutions) {
			
			// Each entry's getContains value becomes the find text.
			migrationSubstitution.add(
					new MigrationSubstitution(de.getSubstitutionId(), 
							de.getContains(), de.getReplace()));
		}
	}
	
}
