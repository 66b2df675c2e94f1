package com.telratix.pokemongui.Model;

import java.util.List;

// The PhimMoi player reply: the same "medias" and "modelId" shape that BathuSubtitleModel reads.
public class QualityResponse extends BathuSubtitleModel {
    public List<QualityOption> getQualities() {
        return getLinks();
    }

    public String getKeySuffix() {
        return getModelId();
    }
}
