// Stands in for the Tencent IM SDK's forwarded-messages element; the app forwards nothing, so the local cloud makes none.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMMergerElem {
    private boolean layersOverLimit;
    private String title;
    private List<String> abstractList;

    private V2TIMMergerElem() {
    }

    public boolean isLayersOverLimit() {
        return layersOverLimit;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getAbstractList() {
        return abstractList;
    }
}
