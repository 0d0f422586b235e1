// Stand-in for the NISC security engine SDK (com.nisc), written for this project. No real
// cryptography: files are wrapped in a plain reversible envelope.
package com.nisc.api;

public class SecEngineException extends Exception {
    public SecEngineException(String message) {
        super(message);
    }

    public SecEngineException(String message, Throwable cause) {
        super(message, cause);
    }
}
