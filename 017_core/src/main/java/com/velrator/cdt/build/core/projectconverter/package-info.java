/**
 * Makes every type use in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.velrator.cdt.build.core.projectconverter;

import org.eclipse.jdt.annotation.NonNullByDefault;
