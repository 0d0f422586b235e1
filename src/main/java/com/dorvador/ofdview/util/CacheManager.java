package com.dorvador.ofdview.util;

import com.dorvador.ofdview.models.PagePart;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The rendered parts: one whole page part a page, and one scaled part a page (the visible region
 * rendered at the current zoom), with the renders asked for and not yet delivered.
 */
public class CacheManager {
    private final Map<Integer, PagePart> pageParts = new TreeMap<>();
    private final Map<Integer, PagePart> scaledParts = new TreeMap<>();
    private final Set<String> pending = new HashSet<>();

    /** True when the render of that key was not asked for yet (it is noted as asked). */
    public boolean request(String key) {
        return pending.add(key);
    }

    public void clearPending() {
        pending.clear();
    }

    /** Keeps only the parts of these pages. */
    public void retainPages(List<Integer> pages) {
        pageParts.keySet().retainAll(pages);
        scaledParts.keySet().retainAll(pages);
    }

    public void put(String key, PagePart part) {
        pending.remove(key);
        (part.isScaled() ? scaledParts : pageParts).put(part.getPage(), part);
    }

    public PagePart getPagePart(int page) {
        return pageParts.get(page);
    }

    public PagePart getScaledPart(int page) {
        return scaledParts.get(page);
    }

    public List<PagePart> getPageParts() {
        return new ArrayList<>(pageParts.values());
    }

    public List<PagePart> getScaledParts() {
        return new ArrayList<>(scaledParts.values());
    }

    public void removePage(int page) {
        pageParts.remove(page);
        scaledParts.remove(page);
    }

    public void clear() {
        pageParts.clear();
        scaledParts.clear();
        pending.clear();
    }
}
