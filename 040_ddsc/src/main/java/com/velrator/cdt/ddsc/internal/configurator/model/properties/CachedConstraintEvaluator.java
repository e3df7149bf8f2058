/*
 * Memoizes constraint results and messages from the shared ConstraintEvaluator in two
 * least-recently-used maps of the given size, keyed only by expression text.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.properties;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

import org.apache.commons.collections4.map.LRUMap;

@JsonAutoDetect(fieldVisibility = Visibility.ANY)
public class CachedConstraintEvaluator {

	private LRUMap<String, Boolean> fCache;
	private LRUMap<String, Optional<String>> fCacheMessage;

	private ConstraintEvaluator fEvaluator;

	public CachedConstraintEvaluator(@JsonProperty("cacheSizeMax") int aCacheSizeMax) { //$NON-NLS-1$
		fCache = new LRUMap<String, Boolean>(aCacheSizeMax);
		fCacheMessage = new LRUMap<String, Optional<String>>(aCacheSizeMax);
		fEvaluator = ConstraintEvaluator.getInstance();
	}

	/**
	 * The instance and context ids reach the evaluator only on a cache miss, so a repeated
	 * expression returns its first result without a new log entry.
	 */
	public boolean isSatisfied(String aConstraint, String aInstanceId, String aContextId) {
		return fCache.computeIfAbsent(aConstraint, expression -> fEvaluator.isSatisfied(expression, aInstanceId, aContextId));
	}

	public String getMessage(String aConstraint, String aInstanceId, String aContextId) {
		// Null messages are stored as an empty Optional because computeIfAbsent stores nothing for
		// null, which would force a new evaluation each time.
		return fCacheMessage.computeIfAbsent(aConstraint, expression -> Optional.ofNullable(fEvaluator.getMessage(expression, aInstanceId, aContextId))).orElse(null);
	}
}
