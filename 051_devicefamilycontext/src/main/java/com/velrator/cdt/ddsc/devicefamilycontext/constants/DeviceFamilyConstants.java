/*
 * Derives macro and folder names for one device family from its context's family tag. The tag is
 * read anew on every call, so the strings follow the context. Macro names use the upper-cased tag,
 * while folder names keep the tag's case.
 */
package com.velrator.cdt.ddsc.devicefamilycontext.constants;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.Locale;

public class DeviceFamilyConstants implements IDeviceFamilyConstants {

	private static final String FAMILY_MACRO_FORMAT = "_VELRATOR_%s_"; //$NON-NLS-1$

	/**
	 * For tag "ra", the secure and non-secure macros are "_RA_TZ_SECURE" and "_RA_TZ_NONSECURE".
	 */
	private static final String TZ_SECURE_FORMAT = "_%s_TZ_SECURE"; //$NON-NLS-1$

	private static final String TZ_NONSECURE_FORMAT = "_%s_TZ_NONSECURE"; //$NON-NLS-1$

	/**
	 * No case change here: tag "ra" gives "ra_cfg" and "ra_gen", and the component folder is "ra"
	 * itself.
	 */
	private static final String CONFIG_FOLDER_FORMAT = "%s_cfg"; //$NON-NLS-1$

	private static final String GENERATED_FOLDER_FORMAT = "%s_gen"; //$NON-NLS-1$

	private IDeviceFamilyContext fContext;

	public DeviceFamilyConstants(IDeviceFamilyContext context) {
		fContext = context;
	}

	@Override
	public String getDeviceFamilyMacro() {
		// Upper-cases with the root locale, so a tag "ra" gives "_VELRATOR_RA_" whatever the
		// default locale is.
		return String.format(FAMILY_MACRO_FORMAT, fContext.getFamilyTag().toUpperCase(Locale.ROOT));
	}

	/**
	 * Like the other macro getters, this calls toUpperCase on the tag, so it needs a non-null tag.
	 */
	@Override
	public String getTzSecureMacro() {
		return String.format(TZ_SECURE_FORMAT, fContext.getFamilyTag().toUpperCase(Locale.ROOT));
	}

	@Override
	public String getTzNonSecureMacro() {
		return String.format(TZ_NONSECURE_FORMAT, fContext.getFamilyTag().toUpperCase(Locale.ROOT));
	}

	@Override
	public String getConfigFolderName() {
		return String.format(CONFIG_FOLDER_FORMAT, fContext.getFamilyTag());
	}

	@Override
	public String getGeneratedFolderName() {
		return String.format(GENERATED_FOLDER_FORMAT, fContext.getFamilyTag());
	}

	@Override
	public String getComponentFolderName() {
		return fContext.getFamilyTag();
	}

	@Override
	public String getTargetId() {
		return fContext.getTargetId();
	}
}
