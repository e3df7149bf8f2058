/*
 * Lists the three modes a page runs in; GENERATORS groups the two wizard modes, EDITORS the
 * file-editing mode.
 */
package com.velrator.cdt.synergy.pagescore.internal.pages;

import java.util.EnumSet;

/**
 * Defines page editor running modes 
 *
 */
public enum PageMode {
	PROJECT_GENERATOR,
	FILE_GENERATOR,
	FILE_EDITOR;
	
	public static final EnumSet<PageMode> GENERATORS = EnumSet.of( FILE_GENERATOR, PROJECT_GENERATOR );
	public static final EnumSet<PageMode> EDITORS = EnumSet.of( FILE_EDITOR );
}
