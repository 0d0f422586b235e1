package com.dorvador.ofdview.models;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** A signature of the document: its type ("Seal" for a seal) and where its stamps are. */
public class OFDSignature {
    private final String signType;
    private final List<PageInfo> signStampList = new ArrayList<>();

    public OFDSignature(String signType) {
        this.signType = signType;
    }

    public String getSignType() {
        return signType;
    }

    public List<PageInfo> getSignStampList() {
        return signStampList;
    }

    /** One stamp: its page (1-based) and rectangle in mm. */
    public static class PageInfo {
        private final int page;
        private final RectF rectF;

        public PageInfo(int page, RectF rectF) {
            this.page = page;
            this.rectF = rectF;
        }

        public int getPage() {
            return page;
        }

        public RectF getRectF() {
            return rectF;
        }
    }
}
