// Stand-in for XBanner's SimpleBannerInfo: the serializable base of a banner item, which names its image.
package com.stx.xhb.xbanner.entity;

import java.io.Serializable;

public abstract class SimpleBannerInfo implements Serializable {

    public abstract Object getXBannerUrl();
}
