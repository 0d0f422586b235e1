/*
 * Graphic unit whose kind is fixed to "ImageObject", carrying an image name that Gson writes under
 * the key Name.
 */
package com.dorvador.ofdview.models.graphic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OFDImage extends GraphicUnit implements Serializable {
    @SerializedName("Name")
    private final String name;

    public OFDImage(String name) {
        super("ImageObject");
        this.name = name;
    }
}
