package com.dorvador.ofdview.models;

/** Magnifier settings (set through OFDView.setMagnifierModel). */
public class MagnifierModel {
}
