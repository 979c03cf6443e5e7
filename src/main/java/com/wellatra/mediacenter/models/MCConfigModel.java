package com.wellatra.mediacenter.models;

import java.util.List;

/**
 * The media server's config: the store type ("oss" or "cos") and its image domains.
 */
public class MCConfigModel {
    /**
     * Unset fields stay null, as Java leaves object fields.
     */
    public String storeType;
    public List<String> supportDomains;
    public String cdnDomain;
    public String processDomain;
}
