/**
 * Treats every unannotated type reference in this package as non-null.
 */
@NonNullByDefault
package com.velrator.cdt.managedbuild.core.internal.rtos;

import org.eclipse.jdt.annotation.NonNullByDefault;
