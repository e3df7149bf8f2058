package com.velrator.cdt.ddsc.internal.packscore.supportlocations;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Maps a support type (the destination base of a support file, e.g. "PGDevice") to the location
 * template of one device family.
 * <p>
 * The mappings come from {@value #MAPPINGS_FILE} beside this class: a key {@code <supportType>}
 * holds the location template, in which {@value #FAMILY_TOKEN} stands for the family id; a key
 * {@code <family>/<supportType>} holds a family's own template and wins over the common one. The key
 * {@code <supportType>.extractAtLoc=true} marks a type whose files are extracted from the packs.
 * Templates keep their Eclipse variables (e.g. ${support_area_loc}, ${PackMajorMinorVersion}); the
 * caller resolves those.
 */
public class SupportTypeMappingsManager {

	static final String MAPPINGS_FILE = "supportTypeMappings.properties"; //$NON-NLS-1$

	static final String FAMILY_TOKEN = "{family}"; //$NON-NLS-1$

	private static final String EXTRACT_AT_LOC_SUFFIX = ".extractAtLoc"; //$NON-NLS-1$

	private static SupportTypeMappingsManager instance;

	private final Properties mappings;

	SupportTypeMappingsManager(Properties mappings) {
		this.mappings = mappings;
	}

	public static synchronized SupportTypeMappingsManager getInstance() {
		if (instance == null) {
			instance = new SupportTypeMappingsManager(loadMappings());
		}
		return instance;
	}

	private static Properties loadMappings() {
		Properties props = new Properties();
		try (InputStream in = SupportTypeMappingsManager.class.getResourceAsStream(MAPPINGS_FILE)) {
			if (in != null) {
				props.load(in);
			}
		} catch (IOException e) {
			// no mappings: every support type is then unknown
		}
		return props;
	}

	/**
	 * @return the location template of supportType for family, or null when the type is unknown
	 */
	public String getSupportTypeLocation(String supportType, String family) {
		if (supportType == null) {
			return null;
		}
		String template = family != null ? mappings.getProperty(family + '/' + supportType) : null;
		if (template == null) {
			template = mappings.getProperty(supportType);
		}
		if (template == null) {
			return null;
		}
		return template.trim().replace(FAMILY_TOKEN, family != null ? family : ""); //$NON-NLS-1$
	}

	/**
	 * @return true if supportType is known for family and its files are extracted at its location
	 */
	public boolean isSupportTypeAutoExtract(String supportType, String family) {
		if (getSupportTypeLocation(supportType, family) == null) {
			return false;
		}
		return Boolean.parseBoolean(mappings.getProperty(supportType + EXTRACT_AT_LOC_SUFFIX, "false").trim()); //$NON-NLS-1$
	}
}
