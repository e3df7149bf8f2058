/*
 * Keeps the current search criteria, copied from the FindDlg singleton, and tests symbols against
 * them. storeConditions must run first: it reads the name, stack-size and code-size criteria and
 * builds a text description with one line per non-empty criterion. It also turns each size
 * criterion into an inclusive min/max range. checkValid then accepts a SymbolInfo only if its name
 * matches and both of its sizes fall inside those ranges. The single shared instance keeps its
 * state between searches until storeConditions runs again.
 */
package com.velrator.cdt.stackanalysis.model;

import com.velrator.cdt.stackanalysis.dialogs.FindDlg;
import com.velrator.cdt.stackanalysis.model.sni.SymbolInfo;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;

import java.util.Locale;

public class ConditionAnalysis {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ConditionAnalysis instance;

	private static final int DECIMAL_BASE = 10;
	private static final int HEXADECIMAL_BASE = 16;

	private String conditionDescription;
	private String symbolNameCondition = "";
	private String stackCondition = "";
	private String codeCondition = "";
	private String searchedSymbolName = "";
	private String searchedStackSize = "";
	private String searchedCodeSize = "";
	/**
	 * The bounds are inclusive; these defaults let any non-negative size pass when a criterion is
	 * left empty.
	 */
	private long minStack = 0;
	private long maxStack = Long.MAX_VALUE;
	private long minCode = 0;
	private long maxCode = Long.MAX_VALUE;
	private boolean caseSensitiveOpt = false;
	private boolean onlyCurrentPathOpt = false;

	/**
	 * Constructor of ConditionAnalysis.
	 */
	protected ConditionAnalysis() {
	}

	/**
	 * Get instance of ConditionAnalysis.
	 * 
	 * @return instance of ConditionAnalysis
	 */
	public static ConditionAnalysis getInstance() {
		if (instance == null) {
			instance = new ConditionAnalysis();
		}
		return instance;
	}

	/**
	 * Store condition data from FindDlg and build description message.
	 */
	public void storeConditions() {
		FindDlg findDlg = FindDlg.getInstance();
		// Without a FindDlg, the criteria from the previous call stay in place.
		if (findDlg == null) {
			return;
		}
		symbolNameCondition = findDlg.getSymbolNameCondition();
		searchedSymbolName = findDlg.getSearchedSymbolName();

		stackCondition = findDlg.getStackSizeCondition();
		searchedStackSize = findDlg.getSearchedStackSize();

		codeCondition = findDlg.getCodeSizeCondition();
		searchedCodeSize = findDlg.getSearchedCodeSize();

		caseSensitiveOpt = findDlg.getCaseSensitiveOpt();
		onlyCurrentPathOpt = findDlg.getOnlyCurrentPathSearchedOpt();

		// The ranges are reset on every call, so a size criterion that was cleared since the last
		// search no longer restricts results.
		minStack = 0;
		maxStack = Long.MAX_VALUE;
		minCode = 0;
		maxCode = Long.MAX_VALUE;
		// isReadyForSearch depends on this text being non-empty, which happens only when at least
		// one criterion was entered.
		conditionDescription = "";
		if (searchedSymbolName != null && searchedSymbolName.length() > 0) {
			conditionDescription += String.format(LocalMessages.Search_FunctionNameErrorDescription, symbolNameCondition,
					searchedSymbolName) + System.lineSeparator();
		}
		if (searchedStackSize != null && searchedStackSize.length() > 0) {
			conditionDescription += String.format(LocalMessages.Search_StackErrorDescription, stackCondition,
					searchedStackSize) + System.lineSeparator();

			// Build conditions for stack size search.
			int radix = DECIMAL_BASE;
			// The prefix check ignores case and runs after the description was formatted, so the
			// description keeps the prefix. For example, "0X1F" becomes "1F" in base 16, which is
			// 31.
			if (searchedStackSize.toLowerCase(Locale.ENGLISH).startsWith("0x")) {
				searchedStackSize = searchedStackSize.substring(2);
				radix = HEXADECIMAL_BASE;
			}
			// Strict comparisons become inclusive bounds: "> 0x10" gives minStack 17 and "< 100"
			// gives maxStack 99. Text that is not a number makes Long.parseLong throw
			// NumberFormatException to the caller. A condition that matches none of the five
			// leaves the full range.
			if (stackCondition.equals(LocalMessages.Search_Condition_Greater)) {
				minStack = Long.parseLong(searchedStackSize, radix) + 1;
			} else if (stackCondition.equals(LocalMessages.Search_Condition_GreaterOrEquals)) {
				minStack = Long.parseLong(searchedStackSize, radix);
			} else if (stackCondition.equals(LocalMessages.Search_Condition_EqualsTo)) {
				minStack = Long.parseLong(searchedStackSize, radix);
				maxStack = minStack;
			} else if (stackCondition.equals(LocalMessages.Search_Condition_LessOrEquals)) {
				maxStack = Long.parseLong(searchedStackSize, radix);
			} else if (stackCondition.equals(LocalMessages.Search_Condition_Less)) {
				maxStack = Long.parseLong(searchedStackSize, radix) - 1;
			}
		}
		if (searchedCodeSize != null && searchedCodeSize.length() > 0) {
			conditionDescription += String.format(LocalMessages.Search_CodeErrorDescription, codeCondition,
					searchedCodeSize) + System.lineSeparator();

			// Build conditions for code size search.
			int radix = DECIMAL_BASE;
			if (searchedCodeSize.toLowerCase(Locale.ENGLISH).startsWith("0x")) {
				searchedCodeSize = searchedCodeSize.substring(2);
				radix = HEXADECIMAL_BASE;
			}

			// Same conversion as for stack size; "<= 0x200" sets maxCode to 512.
			if (codeCondition.equals(LocalMessages.Search_Condition_Greater)) {
				minCode = Long.parseLong(searchedCodeSize, radix) + 1;
			} else if (codeCondition.equals(LocalMessages.Search_Condition_GreaterOrEquals)) {
				minCode = Long.parseLong(searchedCodeSize, radix);
			} else if (codeCondition.equals(LocalMessages.Search_Condition_EqualsTo)) {
				minCode = Long.parseLong(searchedCodeSize, radix);
				maxCode = minCode;
			} else if (codeCondition.equals(LocalMessages.Search_Condition_LessOrEquals)) {
				maxCode = Long.parseLong(searchedCodeSize, radix);
			} else if (codeCondition.equals(LocalMessages.Search_Condition_Less)) {
				maxCode = Long.parseLong(searchedCodeSize, radix) - 1;
			}
		}
	}

	/**
	 * Get description message of search conditions.
	 * @return description message of search conditions
	 */
	public String getConditionDescription() {
		return conditionDescription;
	}

	/**
	 * Get status of search only under current path option is enabled or disabled.
	 * @return true/false = enabled/disabled
	 */
	public boolean getOnlyCurrentPathOpt() {
		return onlyCurrentPathOpt;
	}

	/**
	 * Get status of either stack condition or code size condition or symbol condition is ready for search.
	 * @return true/false = Ready/Not ready
	 */
	public boolean isReadyForSearch() {
		boolean isReadyForSearch = false;
		// This is true whenever any one of the three criteria was filled in.
		if (conditionDescription != null && conditionDescription.length() > 0) {
			isReadyForSearch = true;
		}
		return isReadyForSearch;
	}

	/**
	 * Get status of symbol condition is ready for search.
	 * @return true/false = Ready/Not ready
	 */
	public boolean isReadyForSymbolNameSearch() {
		boolean isReadyForSearch = false;
		if (searchedSymbolName != null && searchedSymbolName.length() > 0) {
			isReadyForSearch = true;
		}
		return isReadyForSearch;
	}

	/**
	 * Check input symbol information with search conditions.
	 * @param symInfo symbol information
	 * @return false/true = not matching/matching 
	 */
	public boolean checkValid(SymbolInfo symInfo) {
		boolean success = false;
		// Null symbols and symbols marked isNoneDisplay never match.
		if (symInfo == null || symInfo.isNoneDisplay()) {
			return success;
		}

		// Execute stack and code function name search.
		String funcName = symInfo.getName();
		// Case folding uses the English locale so that the system locale cannot change the
		// mapping. The field is overwritten with the lowercase text, so it stays lowercase until
		// storeConditions runs again.
		if (caseSensitiveOpt == false) {
			funcName = funcName.toLowerCase(Locale.ENGLISH);
			searchedSymbolName = searchedSymbolName.toLowerCase(Locale.ENGLISH);
		}

		// An empty name matches every symbol; a name condition that matches none of the four
		// leaves success false.
		if (searchedSymbolName.equals("")) {
			success = true;
		} else if (symbolNameCondition.equals(LocalMessages.Search_Condition_Equals)) {
			if (funcName.equals(searchedSymbolName))
				success = true;
		} else if (symbolNameCondition.equals(LocalMessages.Search_Condition_Begins)) {
			if (funcName.startsWith(searchedSymbolName)) {
				success = true;
			}
		} else if (symbolNameCondition.equals(LocalMessages.Search_Condition_Ends)) {
			if (funcName.endsWith(searchedSymbolName)) {
				success = true;
			}
		} else if (symbolNameCondition.equals(LocalMessages.Search_Condition_Contains)) {
			if (funcName.contains(searchedSymbolName))
				success = true;
		}

		// Execute code size and stack size search.
		if (success) {
			// Sizes are checked only after the name matches, and all four bounds must hold. For
			// example, with "= 16" a stack size of 16 passes and 17 fails.
			success = false;
			long stack = symInfo.getStackSize();
			long code = symInfo.getSize();
			if (stack >= minStack && stack <= maxStack && code >= minCode && code <= maxCode) {
				success = true;
			}
		}

		return success;
	}
}
