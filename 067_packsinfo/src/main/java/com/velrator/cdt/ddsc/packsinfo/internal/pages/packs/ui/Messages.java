/*
 * Binds the localized strings for the packs page. When the class is first loaded, the static block
 * has NLS read the resource bundle named by BUNDLE_NAME and assign each public static String field
 * the value whose key matches that field's name. Callers then read the fields directly.
 */
package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Additional NLS messages for the packs page of this plugin.
 */
public class Messages extends NLS {

  /**
   * This is a dotted bundle path that resolves to a properties file on the classpath, so moving or
   * renaming that file means updating this value.
   */
  public static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui.messages"; //$NON-NLS-1$

  /**
   * Each field name here must equal a key in the bundle, so renaming a field without renaming its
   * key breaks that binding.
   */
  public static String PmdPacksPage_Label_PacksLocation;
  public static String PmdPacksPage_Link_OpenLocation;
  public static String PmdPacksPage_Label_AvailablePacks;
  public static String PmdPacksPage_Toolbar_ExpandAll_Tooltip;
  public static String PmdPacksPage_Toolbar_CollapseAll_Tooltip;
  public static String PmdPacksPage_Toolbar_PackDetails_Tooltip;
  public static String PmdPacksPage_Toolbar_ImportPack_Tooltip;
  public static String PmdPacksPage_Toolbar_DeletePack_Tooltip;
  public static String PmdPacksPage_Toolbar_ProblemsOnly_Tooltip;
  public static String PmdPacksPage_TreeColumn_Category;
  public static String PmdPacksPage_TreeColumn_Version;
  public static String PmdPacksPage_TreeColumn_Status;
  public static String PmdPacksPage_Text_Search;
  public static String PmdPacksPage_Tree_NodeFSP;
  public static String PmdPacksPage_Tree_NodeFSPCompanions;
  public static String PmdPacksPage_Tree_NodeThirdParty;
  public static String PmdPacksPage_Tree_NodeErrors;
  public static String PmdPacksPage_Tree_PackErrorStatus_None;  
  public static String PmdPacksPage_Tree_PackErrorStatus_InvalidPack;
  public static String PmdPacksPage_Tree_PackErrorStatus_SupportFiles;
  public static String PmdPacksPage_Tree_PackErrorStatus_Warning;
  public static String PmdPacksPage_Tree_PackErrorStatus_Warning_Tooltip;
  public static String PmdPacksPage_Error_Pack;
  public static String PmdPacksPage_Warning_Pack;
  public static String PmdPacksPage_Warning_PacksFolderNotExist;
  public static String PmdPacksPage_Warning_NoPacksPresent;
  public static String PmdPacksPage_Prompt_Delete_Pack;
  public static String PmdPacksPage_Prompt_Delete_FSP_Version;
  public static String PmdPacksPage_Prompt_Delete_Title;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * The private constructor stops instances from being created, because all access goes through
   * the static fields.
   */
  private Messages() {}
}
