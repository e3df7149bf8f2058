/*
 * Declares an empty public class with no fields or methods.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

public class DeleteMe {
}
