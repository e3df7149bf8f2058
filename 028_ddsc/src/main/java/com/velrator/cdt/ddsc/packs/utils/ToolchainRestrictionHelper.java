/*
 * Decides whether a toolchain id is allowed by matching it against a set of restricted regular
 * expressions, each compiled once in the constructor.
 */
package com.velrator.cdt.ddsc.packs.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToolchainRestrictionHelper {
	
	private static final Logger  logger = LoggerFactory.getLogger(ToolchainRestrictionHelper.class);
	
	private Set<String> fRestrictedToolchainIds;
	private Map<String, Pattern> fMapRestrictedIdToPattern;
	
	/**
	 * Keys that fail to compile are logged and dropped, so they restrict nothing.
	 */
	public ToolchainRestrictionHelper(Set<String> restrictedToolchainKeys) {
		fRestrictedToolchainIds = new HashSet<>();
		fRestrictedToolchainIds.addAll(restrictedToolchainKeys);
		fMapRestrictedIdToPattern = new HashMap<>();
		fRestrictedToolchainIds.forEach(restrictedId -> {
			try {
				Pattern patternRestrictedTc = Pattern.compile(restrictedId);
				fMapRestrictedIdToPattern.put(restrictedId, patternRestrictedTc);
			} catch (PatternSyntaxException e) {
				logger.error("Pattern compile error", e); //$NON-NLS-1$
			}
		});
	}
	
	/**
	 * Returns false when any compiled pattern matches the whole id (matches, not find), and true
	 * otherwise, including when there are no patterns. For example, "gcc.*" rejects "gcc.arm" but
	 * allows "arm.gcc".
	 */
	public boolean isAllowed(String  toolchainId) {
		return fMapRestrictedIdToPattern.values()
				.stream()
				.filter(patternRestrictedId -> patternRestrictedId.matcher(toolchainId).matches())
				.findFirst()
				.isPresent() ? false : true;
	}
}
