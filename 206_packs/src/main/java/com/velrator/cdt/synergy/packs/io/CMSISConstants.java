package com.velrator.cdt.synergy.packs.io;

import com.velrator.cdt.synergy.packs.conditions.ConditionsEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Package XML schemas version 1.7.2
 * 
 */
public class CMSISConstants {

  // Pack filename extension
  public static final String PACK_EXTENSION_PDSC = "pdsc"; //$NON-NLS-1$

  // The supported schema version for packs
  public static final String PACK_SUPPORTED_SCHEMA_VERSION = "1.7.2"; //$NON-NLS-1$

  // PDSC file sections
  public static final String PACK_PACKAGE_SECTION = "package"; //$NON-NLS-1$

  public static final String PACK_VENDOR_SECTION = "vendor"; //$NON-NLS-1$
  public static final String PACK_NAME_SECTION = "name"; //$NON-NLS-1$
  public static final String PACK_DESCRIPTION_SECTION = "description"; //$NON-NLS-1$
  public static final String PACK_URL_SECTION = "url"; //$NON-NLS-1$
  public static final String PACK_SUPPORT_SECTION = "supportContact"; //$NON-NLS-1$
  public static final String PACK_LICENSE_SECTION = "license"; //$NON-NLS-1$

  public static final String PACK_RELEASES_SECTION = "releases"; //$NON-NLS-1$
  public static final String PACK_RELEASE_SECTION = "release"; //$NON-NLS-1$
  /**
   * Names the version attribute of a release element.
   */
  public static final String PACK_RELEASE_ATTRIB_VERSION = "version"; //$NON-NLS-1$

  public static final String PACK_CONDITIONS_SECTION = "conditions"; //$NON-NLS-1$
  public static final String PACK_CONDITION_SECTION = "condition"; //$NON-NLS-1$
  public static final String PACK_CONDITION_ATTRIB_ID = "id"; //$NON-NLS-1$
  public static final String PACK_CONDITION_DESCRIPTION_SECTION = "description"; //$NON-NLS-1$
  public static final String PACK_CONDITION_ACCEPT_SECTION = "accept"; //$NON-NLS-1$
  public static final String PACK_CONDITION_REQUIRE_SECTION = "require"; //$NON-NLS-1$
  public static final String PACK_CONDITION_DENY_SECTION = "deny"; //$NON-NLS-1$

  // Note there is a sub-section in component called "condition" as well, but not dealt with
  // in this class

  public static final String PACK_COMPONENTS_SECTION = "components"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_SECTION = "component"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_ATTRIB_VENDOR = "Cvendor"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_ATTRIB_CLASS = "Cclass"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_ATTRIB_GROUP = "Cgroup"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_ATTRIB_SUBGROUP = "Csub"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_ATTRIB_VARIANT = "Cvariant"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_ATTRIB_VERSION = "Cversion"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_ATTRIB_APIVERSION = "Capiversion"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_ATTRIB_CONDITION = "condition"; //$NON-NLS-1$

  public static final String PACK_COMPONENT_DESCRIP_SECTION = "description"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILES_SECTION = "files"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILE_SECTION = "file"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILE_ATTRIB_CATEGORY = "category"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILE_ATTRIB_NAME = "name"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILE_ATTRIB_VERSION = "version"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILE_ATTRIB_CONDITION = "condition"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILE_ATTRIB_ATTR = "attr"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILE_ATTRIB_SELECT = "select"; //$NON-NLS-1$
  public static final String PACK_COMPONENT_FILE_ATTRIB_SOURCE = "src"; //$NON-NLS-1$
  
  // Condition values - type - as defined by the schema
  // Dvendor can be referenced - but not supported by the device data/config for Synergy.
  public static final String PACK_CONDITION_TYPE_DFAMILY = "Dfamily"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_DSUBFAMILY = "DsubFamily"; //$NON-NLS-1$
  /**
   * Unlike its neighbours this literal carries no NON-NLS marker.
   */
  public static final String PACK_CONDITION_TYPE_DVARIANT = "Dvariant";
  public static final String PACK_CONDITION_TYPE_DVENDOR = "Dvendor"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_DNAME = "Dname"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_DCORE = "Dcore"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_DFPU = "Dfpu"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_DMPU = "Dmpu"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_DENDIAN  = "Dendian"; //$NON-NLS-1$
  
  public static final String PACK_CONDITION_TYPE_CVENDOR = "Cvendor"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_CCLASS = "Cclass"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_CGROUP = "Cgroup"; //$NON-NLS-1$
  /**
   * The sub-group key is "Csub", not "Csubgroup"; matching depends on this exact spelling.
   */
  public static final String PACK_CONDITION_TYPE_CSUBGROUP = "Csub"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_CVARIANT = "Cvariant"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_CVERSION = "Cversion"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_CAPIVERSION = "Capiversion"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_TCOMPILER = "Tcompiler"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_PNAME = "Pname"; //$NON-NLS-1$

  public static final String PACK_CONDITION_TYPE_DTZ = "Dtz"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_DDSP = "Ddsp"; //$NON-NLS-1$
  public static final String PACK_CONDITION_TYPE_DSECURE = "Dsecure"; //$NON-NLS-1$
  
  /**
   * Shares the string "condition" with the component and file condition attributes.
   */
  public static final String PACK_CONDITION_TYPE_CONDITION = "condition"; //$NON-NLS-1$ 
  
  // Get all conditions
  public static final String[] getConditionCategoriesAll() {
    // A fresh array on every call, so callers may modify it. The order must stay index-aligned
    // with getConditionCategoriesAllDescriptions: index i of one describes index i of the other,
    // and both hold 22 entries.
    return new String[] { //
    CMSISConstants.PACK_CONDITION_TYPE_DVENDOR, // Device vendor
        CMSISConstants.PACK_CONDITION_TYPE_DFAMILY, // Device family
        CMSISConstants.PACK_CONDITION_TYPE_DSUBFAMILY, // Device subfamily
        CMSISConstants.PACK_CONDITION_TYPE_DCORE, // core
        CMSISConstants.PACK_CONDITION_TYPE_DNAME, // name
        CMSISConstants.PACK_CONDITION_TYPE_DVARIANT, // Device variants
        CMSISConstants.PACK_CONDITION_TYPE_DFPU, // FPU
        CMSISConstants.PACK_CONDITION_TYPE_DMPU, // Device MPU
        CMSISConstants.PACK_CONDITION_TYPE_DENDIAN, // Endian
         CMSISConstants.PACK_CONDITION_TYPE_DTZ, // TrustZone
         CMSISConstants.PACK_CONDITION_TYPE_DSECURE, // secure/non-secure
         CMSISConstants.PACK_CONDITION_TYPE_DDSP, // DSP present
        CMSISConstants.PACK_CONDITION_TYPE_TCOMPILER, // Tcompiler
        CMSISConstants.PACK_CONDITION_TYPE_CVENDOR, // component vendor
        CMSISConstants.PACK_CONDITION_TYPE_CCLASS, // component class
        CMSISConstants.PACK_CONDITION_TYPE_CGROUP, // component group
        CMSISConstants.PACK_CONDITION_TYPE_CSUBGROUP, // component subgroup
        CMSISConstants.PACK_CONDITION_TYPE_CVARIANT, // component variant
        CMSISConstants.PACK_CONDITION_TYPE_CVERSION, // component version
        CMSISConstants.PACK_CONDITION_TYPE_CAPIVERSION, // component api version
        CMSISConstants.PACK_CONDITION_TYPE_PNAME, // processor name
        CMSISConstants.PACK_CONDITION_TYPE_CONDITION // another level down
    };
  }
  
  // Get the descriptions for type of Condition 
  public static final String[] getConditionCategoriesAllDescriptions() {
    // Must keep the same length and order as getConditionCategoriesAll; inserting a category in
    // one and not the other shifts every later description.
    return new String[] { //
    "Device vendor", // Device vendor
        "Device family", // Device family
        "Device sub-family", // Device subfamily
        "Device core", // core
        "Device name", // name
        "Device variant", // Device variants
        "Device FPU", // FPU
        "Device MPU", // Device MPU
        "Device endian", // Endian
        "Device TrustZone", // TrustZone
        "Device secure mode", // secure/non-secure
        "Device DSP", // DSP present
        "Compiler type", // Tcompiler
        "Component vendor", // component vendor
        "Component class", // component class
        "Component group", // component group
        "Component sub-group", // component subgroup
        "Component variant", // component variant
        "Component version", // component version
        "Component API version", // component api version
        "Processor instance", // processor name
        "Another condition" // another level down
    };
  }
   
  
  
  
  // Get Units - accept, require and deny
  public static final String ACCEPT = "accept";
  public static final String REQUIRE = "require";
  public static final String DENY = "deny";
  public static final String[] getConditionTypes() {
    // A new array each call, always in accept, require, deny order.
    return new String[] { ACCEPT, REQUIRE, DENY };
  }

  // Device core values
  public static final String[] getConditionDeviceCoreValues() {
    // Values follow the enum declaration order, via each constant's toString; a fresh array is
    // returned each call.
    List<String> values = new ArrayList<String>();
    for (ConditionsEnum.DCoreEnum core : Arrays.asList(ConditionsEnum.DCoreEnum.values())) {
      values.add(core.toString());
    }
    return values.toArray(new String[values.size()]);
  }
  
  // Get device values for FPU
    public static final String[] getConditionFPUValues() {
      List<String> values = new ArrayList<String>();
      for (ConditionsEnum.DFPUEnum core : Arrays.asList(ConditionsEnum.DFPUEnum.values())) {
        values.add(core.toString());
      }
      return values.toArray(new String[values.size()]);
    }

   // Get device values for MPU
    public static final String[] getConditionMPUValues() {
      List<String> values = new ArrayList<String>();
      for (ConditionsEnum.DMPUEnum core : Arrays.asList(ConditionsEnum.DMPUEnum.values())) {
        values.add(core.toString());
      }
      return values.toArray(new String[values.size()]);
    }

    // Get device values for ENDIAN
    public static final String[] getConditionEndianValues() {
      List<String> values = new ArrayList<String>();
      for (ConditionsEnum.DEndianEnum core : Arrays.asList(ConditionsEnum.DEndianEnum.values())) {
        values.add(core.toString());
      }
      return values.toArray(new String[values.size()]);
    }
    
    // DTZEnum values
    public static final String[] getConditionDTZEnumValues() {
      List<String> values = new ArrayList<String>();
      for (ConditionsEnum.DTZEnum core : Arrays.asList(ConditionsEnum.DTZEnum.values())) {
        values.add(core.toString());
      }
      return values.toArray(new String[values.size()]);
    }
   
    // Dsecure
    public static final String[] getConditionDsecureValues() {
      List<String> values = new ArrayList<String>();
      for (ConditionsEnum.DSecureEnum core : Arrays.asList(ConditionsEnum.DSecureEnum.values())) {
        values.add(core.toString());
      }
      return values.toArray(new String[values.size()]);
    }
    
    // Ddsp
    public static final String[] getConditionDdspValues() {
      List<String> values = new ArrayList<String>();
      for (ConditionsEnum.DDSPEnum core : Arrays.asList(ConditionsEnum.DDSPEnum.values())) {
        values.add(core.toString());
      }
      return values.toArray(new String[values.size()]);
    }
    
    // Compiler Type 
    public static final String[] getConditionTCompilerValues() {
      List<String> values = new ArrayList<String>();
      // Uses DCompilerType, the enum for Tcompiler values, despite the D-prefix naming of the
      // device enums.
      for (ConditionsEnum.DCompilerType core : Arrays.asList(ConditionsEnum.DCompilerType.values())) {
        values.add(core.toString());
      }
      return values.toArray(new String[values.size()]);
    }
    
  // File categories
  // Logically sorted into groups
  public static final String FILE_CATEGORY_SOURCE = "source"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_SOURCE_C = "sourceC"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_SOURCE_CPP = "sourceCpp"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_SOURCE_ASM = "sourceAsm"; //$NON-NLS-1$

  public static final String FILE_CATEGORY_HEADER = "header"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_INCLUDE = "include"; //$NON-NLS-1$

  public static final String FILE_CATEGORY_LIBRARY = "library"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_OBJECT = "object"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_DOC = "doc"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_LINKERSCRIPT = "linkerScript"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_UTILITY = "utility"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_IMAGE = "image"; //$NON-NLS-1$
  public static final String FILE_CATEGORY_OTHER = "other"; //$NON-NLS-1$

  // A list of all possible file categories.
  public static final String[] FILE_CATEGORIES_ALL = new String[] { //
      FILE_CATEGORY_SOURCE, //
      FILE_CATEGORY_SOURCE_C, //
      FILE_CATEGORY_SOURCE_CPP, //
      FILE_CATEGORY_SOURCE_ASM, //
      FILE_CATEGORY_HEADER,//
      FILE_CATEGORY_INCLUDE, //
      FILE_CATEGORY_LIBRARY, //
      FILE_CATEGORY_OBJECT, //
      FILE_CATEGORY_DOC, //
      FILE_CATEGORY_LINKERSCRIPT, //
      FILE_CATEGORY_UTILITY, //
      FILE_CATEGORY_IMAGE, //
      FILE_CATEGORY_OTHER
  };

  /**
   * Index-aligned with FILE_CATEGORIES_ALL; both hold 13 entries and must be changed together.
   */
  public static final String[] FILE_CATEGORIES_ALL_DESCRIPTIONS = new String[] {
      "Startup, system, and other C/C++, assembler, etc. source files", // FILE_CATEGORY_SOURCE
      "C source file", // FILE_CATEGORY_SOURCE_C
      "C++ source file", // FILE_CATEGORY_SOURCE_CPP
      "Assembler source file", // FILE_CATEGORY_SOURCE_ASM
      "Header file used in the component", // FILE_CATEGORY_HEADER
      "Sets an include file path", // FILE_CATEGORY_INCLUDE
      "Library file", // FILE_CATEGORY_LIBRARY
      "Object file that can be added to the application", // FILE_CATEGORY_OBJECT
      "Documentation", // FILE_CATEGORY_DOC
      "Linker script file", // FILE_CATEGORY_LINKERSCRIPT
      "A command line tool", // FILE_CATEGORY_UTILITY
      "Image type file, This category requires the attr being set to template", // FILE_CATEGORY_IMAGE
      "Other file types" // FILE_CATEGORY_OTHER,
  };

  // Categories of source
  public static final String[] FILE_CATERGORIES_SOURCE = new String[] { //
      FILE_CATEGORY_SOURCE, //
      FILE_CATEGORY_SOURCE_C, //
      FILE_CATEGORY_SOURCE_CPP, //
      FILE_CATEGORY_SOURCE_ASM };

  // File attributes
  public static final String FILE_ATTRIBUTES_NONE = "none";
  public static final String FILE_ATTRIBUTES_CONFIG = "config";
  public static final String FILE_ATTRIBUTES_TEMPLATE = "template";

  // An array of the special 'attr' type file attributes
  public static final String[] FILE_SPECIAL_ATTRIBUTES = new String[] { FILE_ATTRIBUTES_CONFIG,
      FILE_ATTRIBUTES_TEMPLATE };

  // References for the special attributes from the above
  public static final String[] FILE_SPECIAL_ATTRIBUTES_DESCRIPTIONS = new String[] {
      "A configuration file",
      "A source code template file. This file is expected to be edited by the user" };
}
