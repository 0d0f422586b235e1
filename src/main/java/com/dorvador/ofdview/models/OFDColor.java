/*
 * Stores a colour as a space-separated "r g b" string plus an alpha, under Gson field names.
 * setColor splits an ARGB int into these parts and getColor parses them back; for example, red
 * with alpha 128 becomes "255 0 0" and 128.
 */
package com.dorvador.ofdview.models;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An OFD CT_Color: "r g b" and alpha. */
public class OFDColor implements Serializable {
    @SerializedName("Value")
    private String value;
    @SerializedName("Alpha")
    private int alpha = 255;

    public void setColor(int argb) {
        value = Color.red(argb) + " " + Color.green(argb) + " " + Color.blue(argb);
        alpha = Color.alpha(argb);
    }

    public int getColor() {
        String[] rgb = value.split(" ");
        return Color.argb(alpha, Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
    }
}
