/*
 * Declares no methods, so implementing it adds no callbacks.
 */
package com.dorvador.ofdview.interfaces;

public interface OnOFDAnnotationOperationListener {
}
