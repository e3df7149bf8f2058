/* Stand-in for Eclipse CDT's code analysis checker org.eclipse.cdt.codan.internal.checkers.ReturnChecker (reports functions that miss a return value). Only the members that are called: it is only created. */
package org.eclipse.cdt.codan.internal.checkers;

public class ReturnChecker {
}
