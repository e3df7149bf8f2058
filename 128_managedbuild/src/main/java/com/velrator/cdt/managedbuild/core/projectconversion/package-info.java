/**
 * Makes unannotated types in this package non-null for JDT null analysis.
 */
@NonNullByDefault
package com.velrator.cdt.managedbuild.core.projectconversion;

import org.eclipse.jdt.annotation.NonNullByDefault;
