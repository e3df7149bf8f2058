/**
 * Unannotated parameters, returns and fields in this package default to non-null.
 */
@NonNullByDefault
package com.velrator.cdt.build.core.internal.codeassist;

import org.eclipse.jdt.annotation.NonNullByDefault;
