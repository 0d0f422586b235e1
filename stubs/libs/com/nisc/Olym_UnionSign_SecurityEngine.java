// Stand-in for the NISC security engine SDK (com.nisc), written for this project. No real
// cryptography: files are wrapped in a plain reversible envelope.
package com.nisc;

import android.content.Context;

import com.nisc.api.SecEngineException;

/** The signing engine: only its start-up is used. */
public class Olym_UnionSign_SecurityEngine {
    private static final Olym_UnionSign_SecurityEngine INSTANCE = new Olym_UnionSign_SecurityEngine();

    public static Olym_UnionSign_SecurityEngine getInstance() {
        return INSTANCE;
    }

    /** Throws for a null context. */
    public void initSecurityEngine(Context context) throws SecEngineException {
        if (context == null) throw new SecEngineException("context is null");
    }
}
