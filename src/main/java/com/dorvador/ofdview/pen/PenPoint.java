package com.dorvador.ofdview.pen;

/** A stroke sample: position and radius. */
public class PenPoint {
    public float x;
    public float y;
    public float radius;

    public PenPoint() {
    }

    public PenPoint(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }
}
