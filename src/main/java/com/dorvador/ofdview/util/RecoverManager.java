/*
 * Keeps two stacks of records. A new record empties redo; undo moves the top record to redo and
 * reverses its action, and redo moves it back and repeats it. Annotation records act on the
 * Document and refresh the annotation's boundary, while stroke records edit the view's pen path
 * list. After each change the listener learns which stacks are empty.
 */
package com.dorvador.ofdview.util;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.models.OFDAnnotation;
import com.dorvador.ofdview.pen.AnnoPath;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Undo and redo of annotations added (type 1) or deleted (type 2) and of pen strokes drawn (1) or
 * erased (2); tells the OnRecoveryChangeListener when either becomes (un)available.
 */
public class RecoverManager {
    /**
     * Holds either an annotation or a path, never set both by the shown callers; the non-null one
     * picks the branch in apply.
     */
    private static class Record {
        final int type;
        final OFDAnnotation annotation;
        final AnnoPath path;

        Record(int type, OFDAnnotation annotation, AnnoPath path) {
            this.type = type;
            this.annotation = annotation;
            this.path = path;
        }
    }

    private final OFDView ofdView;
    private final Deque<Record> undoStack = new ArrayDeque<>();
    private final Deque<Record> redoStack = new ArrayDeque<>();

    public RecoverManager(OFDView ofdView) {
        this.ofdView = ofdView;
    }

    public void addRecord(OFDAnnotation oldAnnotation, OFDAnnotation newAnnotation, int type) {
        // An add keeps the new annotation so undo can delete it by id; any other type keeps the
        // old one so undo can add it back.
        push(new Record(type, type == 1 ? newAnnotation : oldAnnotation, null));
    }

    public void addRecord(AnnoPath path, int type) {
        push(new Record(type, null, path));
    }

    private void push(Record record) {
        undoStack.push(record);
        redoStack.clear();
        notifyChange();
    }

    public boolean isUndoEmpty() {
        return undoStack.isEmpty();
    }

    public boolean isRedoEmpty() {
        return redoStack.isEmpty();
    }

    public void undo() {
        if (undoStack.isEmpty()) return;
        Record r = undoStack.pop();
        // Undoing a type 1 record removes its item, and undoing any other type restores it; redo
        // does the opposite.
        apply(r, r.type != 1);
        redoStack.push(r);
        notifyChange();
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        Record r = redoStack.pop();
        apply(r, r.type == 1);
        undoStack.push(r);
        notifyChange();
    }

    /** Puts the record's annotation or stroke back (add true) or takes it away (add false). */
    private void apply(Record r, boolean add) {
        if (r.annotation != null) {
            Document document = ofdView.getDocument();
            int page = r.annotation.getPage();
            if (add) {
                document.addAnnotation(page, r.annotation);
            } else {
                document.deleteAnnotation(page, r.annotation.getId());
            }
            ofdView.updateBoundary(r.annotation.getBoundary(), page, true);
        } else {
            // The list is edited and then passed back through setPenPaths, so the view receives
            // the edited list.
            List<AnnoPath> paths = ofdView.getPenPaths();
            if (add) {
                paths.add(r.path);
            } else {
                paths.remove(r.path);
            }
            ofdView.setPenPaths(paths);
        }
        ofdView.redraw();
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        notifyChange();
    }

    public void notifyChange() {
        if (ofdView.getOnRecoveryChangeListener() != null) {
            ofdView.getOnRecoveryChangeListener().onRecoveryChange(isUndoEmpty(), isRedoEmpty());
        }
    }

    /** The strokes held only here (erased ones) follow the view's strokes to page coordinates. */
    public void onPathsToReal() {
        for (AnnoPath path : heldPaths()) ViewHelper.toRealPagePath(ofdView, path);
    }

    /** ... and back to the view at the current zoom. */
    public void onPathsToZoomed() {
        for (AnnoPath path : heldPaths()) ViewHelper.toZoomedPath(ofdView, path);
    }

    /**
     * Skips strokes still in the view's list, strokes whose path is null, and repeats, e.g. one
     * record in both stacks, so each stroke is converted once.
     */
    private List<AnnoPath> heldPaths() {
        List<AnnoPath> held = new ArrayList<>();
        for (Deque<Record> stack : java.util.Arrays.asList(undoStack, redoStack)) {
            for (Record r : stack) {
                if (r.path != null && r.path.getPath() != null && !ofdView.getPenPaths().contains(r.path)
                        && !held.contains(r.path)) held.add(r.path);
            }
        }
        return held;
    }
}
