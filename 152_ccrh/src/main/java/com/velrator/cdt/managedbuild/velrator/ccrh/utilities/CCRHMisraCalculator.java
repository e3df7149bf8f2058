/*
 * Works out which MISRA rule numbers a rule-picker option offers, based on the chosen MISRA
 * edition and the detected CCRH toolchain version. The MISRA 2004 tables and the v1.03 MISRA 2012
 * tables are fixed; the static block builds the 2012 tables for each later version in a chain,
 * each from the previous version's set plus a per-version delta, sorted by rule number. At call
 * time, getRuleMisra turns the stored option id into a canonical key, picks a version constant
 * from the build configuration, and looks up the matching table.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.utilities;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/**
 * An instance is bound to one option id and one build configuration, while every rule table is
 * static, shared by all instances and filled once when the class loads.
 */
public class CCRHMisraCalculator {
	
	/**
	 * May be a display id or an edition-specific id; both map methods fold the two forms onto one
	 * key. A switch on a null String throws NullPointerException, so this must be non-null by the
	 * time getRuleMisra reaches a map method.
	 */
	private String optionId;
	/**
	 * Source of the toolchain version; when it is null, getRuleMisra returns an empty set without
	 * reading any table.
	 */
	private IConfiguration configuration;
	
	/**
	 * Version thresholds that calculatorToolChainVersionEnum checks in ascending order; each one
	 * that matches selects its CCRHV..._LATER constant.
	 */
	private static final String CCRH_1_04 = "v1.04";
	private static final String CCRH_1_05 = "v1.05";
	private static final String CCRH_1_06 = "v1.06";
	private static final String CCRH_1_07 = "v1.07";
	private static final String CCRH_2_01 = "v2.01";
	private static final String CCRH_2_02 = "v2.02";
	
	
	
	//MISRA 2012 v1.04 
	private static Set<String> compilerMisra2012v104AppplyIgnore = new LinkedHashSet<>();
	
	/**
	 * Starts empty and is filled once by the static block from the v1.03 set plus the v1.04 delta.
	 * The 2012 getters return this object itself, not a copy, so any change made through a
	 * returned set stays visible to later calls.
	 */
	private static Set<String> compilerMisra2012v104RequireAdd = new LinkedHashSet<>();
	
	/**
	 * Filled by the static block in the same way as its Apply/Ignore and Add counterparts for
	 * v1.04.
	 */
	private static Set<String> compilerMisra2012v104RequireRemove = new LinkedHashSet<>();
	
	//MISRA 2012 v1.05 
	private static Set<String> compilerMisra2012v105AppplyIgnore = new LinkedHashSet<>();
	
	/**
	 * Built from the finished v1.04 set, so the v1.04 lines of the static block must run first;
	 * every later version depends on the one before it in the same way.
	 */
	private static Set<String> compilerMisra2012v105RequireAdd = new LinkedHashSet<>();
	
	private static Set<String> compilerMisra2012v105RequireRemove = new LinkedHashSet<>();
	
	//MISRA 2012 v1.06 
	private static Set<String> compilerMisra2012v106AppplyIgnore = new LinkedHashSet<>();
	
	private static Set<String> compilerMisra2012v106RequireAdd = new LinkedHashSet<>();
	
	private static Set<String> compilerMisra2012v106RequireRemove = new LinkedHashSet<>();
	
	//MISRA 2012 v1.07 
	private static Set<String> compilerMisra2012v107AppplyIgnore = new LinkedHashSet<>();
	
	private static Set<String> compilerMisra2012v107RequireAdd = new LinkedHashSet<>();
	
	private static Set<String> compilerMisra2012v107RequireRemove = new LinkedHashSet<>();
	
	
	
	//MISRA 2012 v2.01 
	private static Set<String> compilerMisra2012v201AppplyIgnore = new LinkedHashSet<>();
	
	/**
	 * Ends up equal to the v1.07 Add set because the v2.01 Add delta is empty.
	 */
	private static Set<String> compilerMisra2012v201RequireAdd = new LinkedHashSet<>();
	
	private static Set<String> compilerMisra2012v201RequireRemove = new LinkedHashSet<>();
	
	//MISRA 2012 v2.02 
	private static Set<String> compilerMisra2012v202AppplyIgnore = new LinkedHashSet<>();
	
	/**
	 * Last link of the chain, holding the v1.03 rules plus the deltas for v1.04 through v2.02.
	 */
	private static Set<String> compilerMisra2012v202RequireAdd = new LinkedHashSet<>();
	
	private static Set<String> compilerMisra2012v202RequireRemove = new LinkedHashSet<>();
	
	
	
	//Misra 2004 
	private static final Set<String> compilerMisra2004RulePickerAppplyIgnore = 
			new LinkedHashSet<>(Arrays.asList("2.2","2.3",
											  	"4.1","4.2",
											  	"5.2","5.3","5.4","5.5","5.6",
											  	"6.1","6.2","6.3","6.4","6.5",
											  	"7.1",
											  	"8.1","8.2","8.3","8.5","8.6","8.7","8.11","8.12",
											  	"9.1","9.2","9.3",
											  	"10.1","10.2","10.3","10.4","10.5","10.6",
											  	"11.1","11.2","11.3","11.4","11.5",
											  	"12.1","12.3","12.4","12.5","12.6","12.7","12.8","12.9","12.10","12.11","12.12","12.13",
											  	"13.1","13.2","13.3","13.4",
											  	"14.2","14.3","14.4","14.5","14.6","14.7","14.8","14.9","14.10",
											  	"15.1","15.2","15.3","15.4","15.5",
											  	"16.1","16.3","16.5","16.6","16.9",
											  	"17.5",
											  	"18.1","18.4",
											  	"19.3","19.6","19.7","19.8","19.11","19.13","19.14","19.15",
											  	"20.4","20.5","20.6","20.7","20.8","20.9","20.10","20.11","20.12")
											  );
	/**
	 * In the shown data, this Add set and the Remove set below have no rule in common, and
	 * together they contain exactly the 2004 Apply/Ignore rules; keeping that split means a rule
	 * added to Apply/Ignore also goes into exactly one of the other two.
	 */
	private static final Set<String> compilerMisra2004RulePickerRequireAdd =
			new LinkedHashSet<>(Arrays.asList(	"5.5","5.6",
											  	"6.3",
											  	"11.3","11.4",
											  	"12.1","12.6","12.11","12.13",
											  	"13.2",
											  	"17.5",
											  	"19.7","19.13")
											  );
	private static final Set<String> compilerMisra2004RulePickerRequireRemove = 
			new LinkedHashSet<>(Arrays.asList(	"2.2","2.3",
											  	"4.1","4.2",
											  	"5.2","5.3","5.4",
											  	"6.1","6.2","6.4","6.5",
											  	"7.1",
											  	"8.1","8.2","8.3","8.5","8.6","8.7","8.11","8.12",
											  	"9.1","9.2","9.3",
											  	"10.1","10.2","10.3","10.4","10.5","10.6",
											  	"11.1","11.2","11.5",
											  	"12.3","12.4","12.5","12.7","12.8","12.9","12.10","12.12",
											  	"13.1","13.3","13.4",
											  	"14.2","14.3","14.4","14.5","14.6","14.7","14.8","14.9","14.10",
											  	"15.1","15.2","15.3","15.4","15.5",
											  	"16.1","16.3","16.5","16.6","16.9",
											  	"18.1","18.4",
											  	"19.3","19.6","19.8","19.11","19.14","19.15",
											  	"20.4","20.5","20.6","20.7","20.8","20.9","20.10","20.11","20.12")
											  );
	
	//Misra 2012 v1.03 
	private static final Set<String> compilerMisra2012v103AppplyIgnore = 
			new LinkedHashSet<>(Arrays.asList(	"3.1",
											  	"4.1","4.2",
											  	"5.2","5.3","5.4","5.5",
											  	"6.1","6.2",
											  	"7.1","7.2","7.3","7.4",
											  	"8.1","8.2","8.4","8.8","8.11","8.12",
											  	"10.1","10.2","10.3","10.4","10.5","10.6","10.7","10.8",
											  	"11.1","11.2","11.3","11.4","11.5","11.6","11.7","11.8","11.9",
											  	"13.3","13.4")
											  );
	/**
	 * The same split holds here: Add and Remove share no rule and together equal the v1.03
	 * Apply/Ignore set. Each later delta triple, checked version by version, splits its
	 * Apply/Ignore delta in the same way.
	 */
	private static final Set<String> compilerMisra2012v103RequireAdd = 
			new LinkedHashSet<>(Arrays.asList(	"4.2","8.11",
											  	"10.5",
											  	"11.4","11.5",
											  	"13.3","13.4")
											  );
	private static final Set<String> compilerMisra2012v103RequireRemove =  
			new LinkedHashSet<>(Arrays.asList(	"3.1",
											  	"4.1",
											  	"5.2","5.3","5.4","5.5",
											  	"6.1","6.2",
											  	"7.1","7.2","7.3","7.4",
											  	"8.1","8.2","8.4","8.8","8.12",
											  	"10.1","10.2","10.3","10.4","10.6","10.7","10.8",
											  	"11.1","11.2","11.3","11.6","11.7","11.8","11.9")
											  );
	
	
	//====================================  Misra 2012 struct data  =============================================
	
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v104AppplyIgnore = 
			new LinkedHashSet<>(Arrays.asList(
					"2.6","2.7",
					"9.2","9.3",
					"12.1","12.3","12.4",
					"14.4",
					"15.1","15.2","15.3","15.4","15.5","15.6","15.7",
					"16.1","16.2","16.3","16.4","16.5","16.6","16.7",
					"17.1","17.7",
					"18.4","18.5",
					"19.2",
					"20.1","20.2","20.3","20.4","20.5","20.6","20.7","20.8","20.9","20.10","20.11","20.12","20.13","20.14")
					);
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v104RequireAdd = 
			new LinkedHashSet<>(Arrays.asList(
					"2.6","2.7",
					"12.1","12.3","12.4",
					"15.1","15.4","15.5",
					"18.4","18.5",
					"19.2",
					"20.1","20.5","20.10")
					);
	
	/* 
	 * Remove change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v104RequireRemove = 
			new LinkedHashSet<>(Arrays.asList(
					"9.2","9.3",
					"14.4",
					"15.2","15.3","15.6","15.7",
					"16.1","16.2","16.3","16.4","16.5","16.6","16.7",
					"17.1","17.7",
					"20.2","20.3","20.4","20.6","20.7","20.8","20.9","20.11","20.12","20.13","20.14")
					);
	
	//v1.05 =========================================================================================================
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v105AppplyIgnore = 
			new LinkedHashSet<>(Arrays.asList(
					"2.2",
					"3.2",
					"5.1","5.6","5.7","5.8","5.9",
					"8.3","8.9",
					"12.2",
					"21.1","21.2","21.3","21.4","21.5","21.6","21.7","21.8","21.9","21.10")
					);
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v105RequireAdd = 
			new LinkedHashSet<>(Arrays.asList(
					"5.9",
					"8.9")
					);
	
	/* 
	 * Remove change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v105RequireRemove = 
			new LinkedHashSet<>(Arrays.asList(
					"2.2",
					"3.2",
					"5.1","5.6","5.7","5.8",
					"8.3",
					"12.2",
					"21.1","21.2","21.3","21.4","21.5","21.6","21.7","21.8","21.9","21.10")
					);
	//v1.06 =========================================================================================================
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v106AppplyIgnore = 
			new LinkedHashSet<>(Arrays.asList(
					"13.2",
					"13.5","17.5",
					"17.8",
					"21.15","21.16")
					);
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v106RequireAdd = 
			new LinkedHashSet<>(Arrays.asList(
					"17.5",
					"17.8")
					);
	
	/* 
	 * Remove change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v106RequireRemove = 
			new LinkedHashSet<>(Arrays.asList(
					"13.2",
					"13.5",
					"21.15","21.16")
					);
	//v1.07 =========================================================================================================
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v107AppplyIgnore = 
			new LinkedHashSet<>(Arrays.asList(
					"8.14",
					"9.4","9.5",
					"13.1",
					"18.7",
					"21.11","21.12")
					);
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v107RequireAdd = 
			new LinkedHashSet<>(Arrays.asList(
					"21.12")
					);
	
	/* 
	 * Remove change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v107RequireRemove = 
			new LinkedHashSet<>(Arrays.asList(
					"8.14",
					"9.4","9.5",
					"13.1",
					"18.7",
					"21.11")
					);
	//2.01 =========================================================================================================
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v201AppplyIgnore = 
			new LinkedHashSet<>(Arrays.asList(
					"8.5","8.6")
					);
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v201RequireAdd = 
			new LinkedHashSet<>(Arrays.asList()
					);
	
	/* 
	 * Remove change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v201RequireRemove = 
			new LinkedHashSet<>(Arrays.asList(
					"8.5","8.6")
					);
	//v2.02 =========================================================================================================
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v202AppplyIgnore = 
			new LinkedHashSet<>(Arrays.asList(
					"8.13",
					"14.2","14.3")
					);
	/*
	 * Add change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v202RequireAdd = 
			new LinkedHashSet<>(Arrays.asList(
					"8.13")
					);
	
	/* 
	 * Remove change data 
	 * */
	private static final Set<String> subDataCompilerMisra2012v202RequireRemove = 
			new LinkedHashSet<>(Arrays.asList(
					"14.2","14.3")
					);
	
	static {
		// Java runs static initializers in textual order, so this block sees every delta field
		// already set; placed above them, it would pass null sets. Example: the v1.03 rules end at
		// 13.4, and adding v1.04's 2.6 and 20.14 then sorting places 2.6 first and 20.14 last.
		addDataMisraOption(compilerMisra2012v103AppplyIgnore, subDataCompilerMisra2012v104AppplyIgnore, compilerMisra2012v104AppplyIgnore);
		addDataMisraOption(compilerMisra2012v103RequireAdd, subDataCompilerMisra2012v104RequireAdd, compilerMisra2012v104RequireAdd);
		addDataMisraOption(compilerMisra2012v103RequireRemove, subDataCompilerMisra2012v104RequireRemove, compilerMisra2012v104RequireRemove);
		
		// Reads the v1.04 sets filled by the three lines above; swapping the order of these groups
		// would build v1.05 from empty sets.
		addDataMisraOption(compilerMisra2012v104AppplyIgnore, subDataCompilerMisra2012v105AppplyIgnore, compilerMisra2012v105AppplyIgnore);
		addDataMisraOption(compilerMisra2012v104RequireAdd, subDataCompilerMisra2012v105RequireAdd, compilerMisra2012v105RequireAdd);
		addDataMisraOption(compilerMisra2012v104RequireRemove, subDataCompilerMisra2012v105RequireRemove, compilerMisra2012v105RequireRemove);
		
		addDataMisraOption(compilerMisra2012v105AppplyIgnore, subDataCompilerMisra2012v106AppplyIgnore, compilerMisra2012v106AppplyIgnore);
		addDataMisraOption(compilerMisra2012v105RequireAdd, subDataCompilerMisra2012v106RequireAdd, compilerMisra2012v106RequireAdd);
		addDataMisraOption(compilerMisra2012v105RequireRemove, subDataCompilerMisra2012v106RequireRemove, compilerMisra2012v106RequireRemove);
		
		addDataMisraOption(compilerMisra2012v106AppplyIgnore, subDataCompilerMisra2012v107AppplyIgnore, compilerMisra2012v107AppplyIgnore);
		addDataMisraOption(compilerMisra2012v106RequireAdd, subDataCompilerMisra2012v107RequireAdd, compilerMisra2012v107RequireAdd);
		addDataMisraOption(compilerMisra2012v106RequireRemove, subDataCompilerMisra2012v107RequireRemove, compilerMisra2012v107RequireRemove);
		
		addDataMisraOption(compilerMisra2012v107AppplyIgnore, subDataCompilerMisra2012v201AppplyIgnore, compilerMisra2012v201AppplyIgnore);
		addDataMisraOption(compilerMisra2012v107RequireAdd, subDataCompilerMisra2012v201RequireAdd, compilerMisra2012v201RequireAdd);
		addDataMisraOption(compilerMisra2012v107RequireRemove, subDataCompilerMisra2012v201RequireRemove, compilerMisra2012v201RequireRemove);
		
		// The v2.01 Add source is the v1.07 Add set unchanged, so the v2.02 Add set is that set
		// plus 8.13.
		addDataMisraOption(compilerMisra2012v201AppplyIgnore, subDataCompilerMisra2012v202AppplyIgnore, compilerMisra2012v202AppplyIgnore);
		addDataMisraOption(compilerMisra2012v201RequireAdd, subDataCompilerMisra2012v202RequireAdd, compilerMisra2012v202RequireAdd);
		addDataMisraOption(compilerMisra2012v201RequireRemove, subDataCompilerMisra2012v202RequireRemove, compilerMisra2012v202RequireRemove);
		
	}
	
	
	
	/**
	 * Stores both values unchecked; a null configuration is handled later by getRuleMisra
	 * returning an empty set.
	 */
	public CCRHMisraCalculator(String optionId, IConfiguration configuration) {
		this.optionId = optionId;
		this.configuration = configuration;
	}
	
	
	/**
	 * Each constant names the lowest toolchain version it stands for. CCRHV103 is the starting
	 * value when no threshold matches, and the 2012 getters reach it through their default branch.
	 */
	public enum TOOLCHAIN_VERSION_ENUM {
		CCRHV103,
		CCRHV104_LATER,
		CCRHV105_LATER,
		CCRHV106_LATER,
		CCRHV107_LATER,
		CCRHV201_LATER,
		CCRHV202_LATER
	}
	
	/**
	 * Returns a fresh copy, so callers may change it without touching the table. It serves both
	 * the 2004 Apply option and the Ignore option.
	 */
	public static Set<String> getRuleMisa2004ApplyAndIgnore() {
		return new LinkedHashSet<>(compilerMisra2004RulePickerAppplyIgnore);
	}
	
	/**
	 * A fresh copy of the 2004 Add table.
	 */
	public static Set<String> getRuleMisa2004RequireAdd() {
		return new LinkedHashSet<>(compilerMisra2004RulePickerRequireAdd);
	}
	
	/**
	 * A fresh copy of the 2004 Remove table.
	 */
	public static Set<String> getRuleMisa2004RequireRemove() {
		return new LinkedHashSet<>(compilerMisra2004RulePickerRequireRemove);
	}
	
	/**
	 * Serves both the 2012 Apply option and the Ignore option, and returns the shared table
	 * itself. Any constant without its own case, which is only CCRHV103, falls to the default
	 * branch.
	 */
	private static Set<String> getRuleMisa2012ApplyAndIgnore(TOOLCHAIN_VERSION_ENUM versionToolchainEnum) {
		Set<String> result ;
		switch (versionToolchainEnum) {
		case CCRHV104_LATER:
			result = compilerMisra2012v104AppplyIgnore;
			break;
		case CCRHV105_LATER:
			result = compilerMisra2012v105AppplyIgnore;
			break;
		case CCRHV106_LATER:
			result = compilerMisra2012v106AppplyIgnore;
			break;
		case CCRHV107_LATER:
			result = compilerMisra2012v107AppplyIgnore;
			break;
		case CCRHV201_LATER:
			result = compilerMisra2012v201AppplyIgnore;
			break;
		case CCRHV202_LATER:
			result = compilerMisra2012v202AppplyIgnore;
			break;
		default:
			//CCRHV103
			result = compilerMisra2012v103AppplyIgnore;
			break;
		}
		return result;
	}

	/**
	 * Same version dispatch as the Apply/Ignore lookup, over the Add tables; for CCRHV201_LATER it
	 * yields the same contents as v1.07.
	 */
	private static Set<String> getRuleMisa2012Add(TOOLCHAIN_VERSION_ENUM versionToolchainEnum) {
		Set<String> result ;
		switch (versionToolchainEnum) {
		case CCRHV104_LATER:
			result = compilerMisra2012v104RequireAdd;
			break;
		case CCRHV105_LATER:
			result = compilerMisra2012v105RequireAdd;
			break;
		case CCRHV106_LATER:
			result = compilerMisra2012v106RequireAdd;
			break;
		case CCRHV107_LATER:
			result = compilerMisra2012v107RequireAdd;
			break;
		case CCRHV201_LATER:
			result = compilerMisra2012v201RequireAdd;
			break;
		case CCRHV202_LATER:
			result = compilerMisra2012v202RequireAdd;
			break;
		default:
			//CCRHV103
			result = compilerMisra2012v103RequireAdd;
			break;
		}
		return result;
	}
	
	/**
	 * Same version dispatch over the Remove tables.
	 */
	private static Set<String> getRuleMisa2012Remove(TOOLCHAIN_VERSION_ENUM versionToolchainEnum) {
		Set<String> result ;
		switch (versionToolchainEnum) {
		case CCRHV104_LATER:
			result = compilerMisra2012v104RequireRemove;
			break;
		case CCRHV105_LATER:
			result = compilerMisra2012v105RequireRemove;
			break;
		case CCRHV106_LATER:
			result = compilerMisra2012v106RequireRemove;
			break;
		case CCRHV107_LATER:
			result = compilerMisra2012v107RequireRemove;
			break;
		case CCRHV201_LATER:
			result = compilerMisra2012v201RequireRemove;
			break;
		case CCRHV202_LATER:
			result = compilerMisra2012v202RequireRemove;
			break;
		default:
			//CCRHV103
			result = compilerMisra2012v103RequireRemove;
			break;
		}
		return result;
	}
	
	
	/**
	 * Checks every threshold in ascending order and lets each match overwrite the previous one, so
	 * the result is the highest matching version. Example: if the v1.04 through v1.06 checks
	 * return 1 and the later ones do not, the result is CCRHV106_LATER; if none match, it stays
	 * CCRHV103.
	 */
	private TOOLCHAIN_VERSION_ENUM calculatorToolChainVersionEnum() {
		TOOLCHAIN_VERSION_ENUM result = TOOLCHAIN_VERSION_ENUM.CCRHV103;
		//check for v104
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, CCRH_1_04) == 1) {
			result = TOOLCHAIN_VERSION_ENUM.CCRHV104_LATER;
		}
		
		//check for v105 ver
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, CCRH_1_05) == 1) {
			result = TOOLCHAIN_VERSION_ENUM.CCRHV105_LATER;
		}
		
		//check for v1.06
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, CCRH_1_06) == 1) {
			result = TOOLCHAIN_VERSION_ENUM.CCRHV106_LATER;
		}
		
		//check for v1.07
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, CCRH_1_07) == 1) {
			result = TOOLCHAIN_VERSION_ENUM.CCRHV107_LATER;
		}
		
		//check for v2.01
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, CCRH_2_01) == 1) {
			result = TOOLCHAIN_VERSION_ENUM.CCRHV201_LATER;
		}
		
		//check for v2.02
		if(VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, CCRH_2_02) == 1) {
			result = TOOLCHAIN_VERSION_ENUM.CCRHV202_LATER;
		}
		return result;
	}
	
	
	/**
	 * Returns an empty HashSet when there is no configuration or the "no" choice is selected.
	 * Otherwise it chooses the edition from the selected id, maps the stored option id to a key
	 * and looks up the table for the detected version.
	 */
	public Set<String> getRuleMisra(String selectedTypeOptId){
		// The comparison ignores case and is called on the literal, so a null selectedTypeOptId
		// does not throw; it simply fails both tests and is treated as MISRA 2012.
		if(configuration != null && !("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no".equalsIgnoreCase(selectedTypeOptId))) {
			boolean isMisra2004Type = 
					("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004").equalsIgnoreCase(selectedTypeOptId);
			
			// Only an exact, case-insensitive match of the misra2004 id picks the 2004 mapping;
			// every other selected id uses the 2012 mapping.
			String mapMisraKeyOptId = (isMisra2004Type ? mapMisra2004OptionNameToMisraKey(optionId) : mapMisra2012OptionNameToMisraKey(optionId));
			
			// The version is detected on every call, including 2004 lookups, whose tables ignore
			// it.
			return getStringRuleDataMisraForToolchainVersion(mapMisraKeyOptId, calculatorToolChainVersionEnum());
		}
		return new HashSet<>();
	}
	
	
	/*
	 * Add sub Data Misra for each Toolchain version
	 * */
	private static void addDataMisraOption(Set<String> previousMisraOptData, Set<String> subMisraData, Set<String> targetMisraOptData) {
		// Copies both inputs into one list so that the merged rules can be sorted before they
		// enter the insertion-ordered target.
		List<String> proccessList = new ArrayList<>();
		proccessList.addAll(previousMisraOptData);

		proccessList.addAll(subMisraData);
		// Without this numeric sort, the delta rules would sit after the earlier ones, and a plain
		// string sort would put 10.1 before 2.6 and 8.11 before 8.2.
		Collections.sort(proccessList, new InternalNumberComparator());
		// Any rule found in both inputs appears only once, because the target is a set;
		// LinkedHashSet keeps the sorted order for iteration.
		targetMisraOptData.addAll(proccessList);
		proccessList.clear();
	}
	
	/* 
	 * private support int Comparator
	 * */
	private static class InternalNumberComparator implements Comparator< String>{

		/**
		 * Compares rule numbers part by part as integers, so "8.2" comes before "8.11". A missing
		 * part counts as zero, so "8" equals "8.0" but sorts before "8.1". A part that is not a
		 * decimal integer makes Integer.parseInt throw NumberFormatException.
		 */
		@Override
		public int compare(String lhs, String rhs) {
			// The dot is escaped because split takes a regular expression, and a bare "." would
			// match every character.
			String[] parts1 = lhs.split("\\.");
	        String[] parts2 = rhs.split("\\.");

	        // Runs up to the longer of the two part counts so that trailing extra parts are still
	        // looked at.
	        for (int i = 0; i < parts1.length || i < parts2.length; i++) {
	            // Equal parts fall through to the next index; only the first difference decides
	            // the result.
	            if (i < parts1.length && i < parts2.length) {
	                //compare integers in same pair of values "10","20"
	                //case for 8 and 12 --> 8 < 12
	                if (Integer.parseInt(parts1[i]) < Integer.parseInt(parts2[i])) {
	                    return -1;
	                }
	                //compare integers in same pair of values "10","20"
	                //case for 14 and 13 --> 14 > 13
	                 else if (Integer.parseInt(parts1[i]) > Integer.parseInt(parts2[i])) {
	                    return 1;
	                }
	            } else {
	                // Only one side has a part here; a non-zero extra part makes that side
	                // greater, while zero is skipped as if absent.
	                if (i < parts1.length && Integer.parseInt(parts1[i]) != 0) {
	                    return 1;
	                } else if (i < parts2.length && Integer.parseInt(parts2[i]) != 0) {
	                    return -1;
	                }
	            }
	        }
	        // All parts match numerically, for example "12.10" against "12.10".
	        return 0;
		}
		
	}
	
	
	/**
	 * Folds a display id and its 2004-specific id onto the same 2004 key, so either form reaches
	 * the same table. Example: misraDisplayIgnore and misra2004Ignore both give misra2004Ignore.
	 */
	private static String mapMisra2004OptionNameToMisraKey(String optionId) {
		String result = "";
		switch (optionId) {
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply":
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Apply":
			result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Apply";
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayIgnore":
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Ignore":
			result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Ignore";
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredAdd":
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredAdd":
			result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredAdd";
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredRemove":
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredRemove":
			result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredRemove";
			break;
		// An unknown id yields "", which falls to the default branch of the lookup switch and
		// produces an empty set.
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Same folding as the 2004 mapping, but onto the 2012 keys, so the display ids reach whichever
	 * edition the selection chose.
	 */
	private static String mapMisra2012OptionNameToMisraKey(String optionId) {
		String result = "";
		switch (optionId) {
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply":
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Apply":
			result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Apply";
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayIgnore":
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Ignore":
			result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Ignore";
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredAdd":
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredAdd":
			result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredAdd";
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredRemove":
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredRemove":
			result = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredRemove";
			break;
		default:
			break;
		}
		return result;
	}
	
	/*
	 * WorkFlow: toolchain version --> determinate and get Set String data for Misra
	 * */
	private Set<String> getStringRuleDataMisraForToolchainVersion(String optionId, TOOLCHAIN_VERSION_ENUM versionToolchainEnum) {
		// The optionId parameter hides the field and holds the canonical key from a map method,
		// never the raw display id.
		Set<String> ruleData;
		switch (optionId) {
		//For Misra 2004 --------------------------------------------
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Apply":
			// Apply and Ignore share one set, so both options offer the same rules.
			ruleData = getRuleMisa2004ApplyAndIgnore();
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Ignore":
			ruleData = getRuleMisa2004ApplyAndIgnore();
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredAdd":
			ruleData = getRuleMisa2004RequireAdd();
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredRemove":
			ruleData = getRuleMisa2004RequireRemove();
			break;
		//For Misra 2012 --------------------------------------------
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Ignore":
			// The version constant affects only these 2012 cases.
			ruleData = getRuleMisa2012ApplyAndIgnore(versionToolchainEnum);
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Apply":
			ruleData = getRuleMisa2012ApplyAndIgnore(versionToolchainEnum);
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredAdd":
			ruleData = getRuleMisa2012Add(versionToolchainEnum);
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredRemove":
			ruleData = getRuleMisa2012Remove(versionToolchainEnum);
			break;
		// Reached for the empty key from an unmatched option; returns a new, mutable, empty set.
		default:
			ruleData = new LinkedHashSet<>();
			break;
		}
		return ruleData;
	}
}
