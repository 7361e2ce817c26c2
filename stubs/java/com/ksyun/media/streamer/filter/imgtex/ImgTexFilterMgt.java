// Stand-in for the KSY live streamer (com.ksyun.media.streamer, camera + GL + RTMP push; no media): the streamer's chain of image filters.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    private List<ImgFilterBase> filters = new ArrayList<ImgFilterBase>();

    /** A built-in filter by type: 0 none, any other type the smoothing beauty filter. */
    public void setFilter(GLRender render, int type) {
        filters = new ArrayList<ImgFilterBase>();
        if (type != 0) {
            filters.add(new ImgBeautySmoothFilter(render, null));
        }
    }

    public void setFilter(ImgFilterBase filter) {
        filters = new ArrayList<ImgFilterBase>();
        filters.add(filter);
    }

    public void addFilter(ImgFilterBase filter) {
        filters.add(filter);
    }

    public void replaceFilter(ImgFilterBase old, ImgFilterBase filter) {
        int index = filters.indexOf(old);
        if (index >= 0) {
            filters.set(index, filter);
        }
    }

    /** The chain itself; changes to the list change the chain. */
    public List<ImgFilterBase> getFilter() {
        return filters;
    }

    /** Filters fail only in GL, which the stand-in does not run. */
    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
    }
}
