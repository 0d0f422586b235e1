package com.dorvador.ofdview.models.graphic;

import java.io.Serializable;

/**
 * Graphic unit whose type is always ImageObject.
 */
public class OFDImage extends GraphicUnit implements Serializable {
    public OFDImage(String name) {
        super("ImageObject");
    }
}
