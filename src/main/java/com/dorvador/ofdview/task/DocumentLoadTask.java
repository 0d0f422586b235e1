/*
 * Opens a document on the AsyncTask worker through the DocumentSource. The result, a Document or
 * the caught Throwable, travels as a plain Object to onPostExecute, whose type test picks the
 * listener to call.
 */
package com.dorvador.ofdview.task;

import android.os.AsyncTask;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.interfaces.DocumentSource;
import com.dorvador.ofdview.interfaces.OnOpenCompleteListener;
import com.dorvador.ofdview.interfaces.OnOpenErrorListener;

/** Opens a document in the background, then tells the listeners on the main thread. */
public class DocumentLoadTask extends AsyncTask<Void, Void, Object> {
    private final OFDView ofdView;
    private final DocumentSource source;
    private final OnOpenCompleteListener completeListener;
    private final OnOpenErrorListener errorListener;

    public DocumentLoadTask(OFDView ofdView, DocumentSource source, OnOpenCompleteListener completeListener,
                            OnOpenErrorListener errorListener) {
        this.ofdView = ofdView;
        this.source = source;
        this.completeListener = completeListener;
        this.errorListener = errorListener;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            return source.createDocument(ofdView.getContext());
        } catch (Throwable t) {
            // Any Throwable, even an Error, is returned instead of thrown, so it reaches
            // errorListener on the main thread.
            return t;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Document) {
            completeListener.openComplete((Document) result);
        } else {
            errorListener.onError((Throwable) result);
        }
    }

    @Override
    protected void onCancelled(Object result) {
        // After a cancel, onPostExecute does not run and no listener gets the document, so it is
        // closed here instead.
        if (result instanceof Document) {
            ((Document) result).close();
        }
    }
}
