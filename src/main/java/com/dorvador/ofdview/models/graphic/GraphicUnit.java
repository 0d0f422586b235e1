package com.dorvador.ofdview.models.graphic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An appearance object of an annotation, tagged with its OFD type (e.g. "ImageObject", "PathObject"). */
public class GraphicUnit implements Serializable {
    @SerializedName("Type")
    private final String type;

    public GraphicUnit(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
