/*
 * Immutable, with every value set once by the constructor; only x, y and theta have getters, so
 * the page cannot be read back.
 */
package com.dorvador.ofdview.models;

/** The rotate dial: page, centre (view coordinates) and angle (radians). */
public class RotateDegreeModel {
    private final int page;
    private final float x, y;
    private final double theta;

    public RotateDegreeModel(int page, float x, float y, double theta) {
        this.page = page;
        this.x = x;
        this.y = y;
        this.theta = theta;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public double getTheta() {
        return theta;
    }
}
