/*
 * Serializable pen stroke on one page. The page, id, finished flag and pen flag use default
 * serialization, while the Path and point list are transient. The points are written by hand as a
 * count followed by x, y float pairs.
 */
package com.dorvador.ofdview.pen;

import android.graphics.Path;
import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnnoPath implements Serializable {

    private int page; // 所属页码
    private long pathId; // path的标识ID
    private boolean end; // 是否已经画完
    private transient Path path; // 轨迹 (drawn from the points again when null)
    private boolean isPen;
    private transient List<PointF> points = new ArrayList<>(); // 坐标集 (serialized as x, y pairs)

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public long getPathId() {
        return pathId;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null list is written as -1 so readObject can restore null rather than an empty list.
        // For example, two points give 2, x0, y0, x1, y1.
        out.writeInt(points == null ? -1 : points.size());
        for (int i = 0; points != null && i < points.size(); i++) {
            out.writeFloat(points.get(i).x);
            out.writeFloat(points.get(i).y);
        }
    }

    /**
     * Reads the data in the order writeObject wrote it. The Path is not rebuilt here and stays
     * null after deserializing.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int n = in.readInt();
        // Assignment is needed because deserialization skips field initializers. When n is -1, the
        // loop runs zero times, so the null list is never touched.
        points = n < 0 ? null : new ArrayList<>();
        for (int i = 0; i < n; i++) points.add(new PointF(in.readFloat(), in.readFloat()));
    }
}
