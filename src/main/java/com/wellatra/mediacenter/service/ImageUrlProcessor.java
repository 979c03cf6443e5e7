/*
 * Rewrites an image URL that ends in an '@' processing suffix into the image-processing query
 * syntax of the configured object store. processUrl reads the shared config from
 * MediaConfigManager. parseDealParams turns the suffix into an MCImageDealModel holding mode,
 * width, height, quality and scale. buildOssUrl or buildCosUrl then renders that model, after
 * checking the URL's host against the configured domains. With no config the URL comes back
 * unchanged, and with an unknown store type it keeps its suffix. A host that is not recognised
 * gets the base URL back without any processing parameters.
 */
package com.wellatra.mediacenter.service;

import android.text.TextUtils;

import com.wellatra.mediacenter.models.MCConfigModel;
import com.wellatra.mediacenter.models.MCImageDealModel;
import com.wellatra.mediacenter.utils.StringValidator;

import java.util.Iterator;

public class ImageUrlProcessor {

    /**
     * The store type is compared case-insensitively. The parsed model is used only by the two
     * builders.
     */
    public static String processUrl(String url) {
        MCConfigModel config = MediaConfigManager.getInstance().getConfig();
        if (config == null) return url;
        MCImageDealModel dealModel = parseDealParams(url);
        if ("oss".equals(config.storeType.toLowerCase())) {
            return buildOssUrl(dealModel, config);
        } else if ("cos".equals(config.storeType.toLowerCase())) {
            return buildCosUrl(dealModel, config);
        }
        return url;
    }

    private static MCImageDealModel parseDealParams(String url) {
        MCImageDealModel dealModel = new MCImageDealModel();
        int firstDealParamIndex = url.indexOf("@");
        // An '@' at index 0 does not count as a suffix, so the whole string stays the base URL.
        if (firstDealParamIndex > 0) {
            dealModel.url = url.substring(0, firstDealParamIndex);
            String dealParamString = null;
            String dealParamsString = url.substring(firstDealParamIndex);
            String[] dealParamArray = dealParamsString.split("@");
            if (dealParamArray != null && dealParamArray.length > 0) {
                dealParamString = dealParamArray[dealParamArray.length - 1];
                String[] dealParamName_Values = dealParamString.split(",");
                if (dealParamName_Values != null && dealParamName_Values.length > 0) {
                    // Only 'scale' turns scaling on; 'crop' and any other word leave the builders
                    // in crop mode.
                    if ("scale".equals(dealParamName_Values[0])) {
                        dealModel.needScale = true;
                    } else if ("crop".equals(dealParamName_Values[0])) {
                        dealModel.needScale = false;
                    } else {
                        dealModel.needScale = false;
                    }

                    // Parameters come from the last comma field, so '@w_100' with no mode word
                    // still yields w 100, in crop mode.
                    String[] dealParamNames = dealParamName_Values[dealParamName_Values.length - 1].split("_");
                    if (dealParamNames != null && dealParamNames.length > 0) {
                        // Tokens are read as key/value pairs. A letters token followed by a
                        // numeric one is consumed as a pair, and the extra increment skips the
                        // value. Any other token is stepped over singly so the scan can realign.
                        // Keys other than w, h, q and s are consumed and ignored.
                        for (int i = 0; i < dealParamNames.length - 1; i++) {
                            if (StringValidator.isLetters(dealParamNames[i]) && StringValidator.isNumeric(dealParamNames[i + 1])) {
                                if ("w".equals(dealParamNames[i])) {
                                    dealModel.w = Integer.parseInt(dealParamNames[i + 1]);
                                } else if ("h".equals(dealParamNames[i])) {
                                    dealModel.h = Integer.parseInt(dealParamNames[i + 1]);
                                } else if ("q".equals(dealParamNames[i])) {
                                    dealModel.quality = Integer.parseInt(dealParamNames[i + 1]);
                                } else if ("s".equals(dealParamNames[i])) {
                                    dealModel.scale = Integer.parseInt(dealParamNames[i + 1]);
                                }
                                i = i + 1;
                            }
                        }
                    }
                }
            }
        } else {
            dealModel.url = url;
        }
        return dealModel;
    }

    /**
     * The rebuilt string equals the base URL itself, so the loop only checks that the URL starts
     * with one of supportDomains. Example: scale mode with w 100, h 200 and quality 80 gives
     * '<base>?x-oss-process=image/resize,m_fill,w_100,h_200/quality,q_80'.
     */
    private static String buildOssUrl(MCImageDealModel dealModel, MCConfigModel config) {
        String supportDomain = null;
        if (config.supportDomains != null) {
            for (String domain : config.supportDomains) {
                if (dealModel.url.startsWith(domain)) {
                    supportDomain = domain;
                    String ossPath = dealModel.url.substring(supportDomain.length());
                    supportDomain = supportDomain + ossPath;
                    break;
                }
            }
        }
        if (supportDomain == null) {
            return dealModel.url;
        }

        int lastDealParamIndex = supportDomain.lastIndexOf("@");
        if (lastDealParamIndex > 0) {
            supportDomain = supportDomain.substring(0, lastDealParamIndex);
        }

        StringBuilder builder = new StringBuilder(supportDomain);
        builder.append("?x-oss-process=image/");
        // In scale mode a percentage scale wins over width and height. Both sides add m_fill, one
        // side resizes by that side alone, and no size leaves a bare 'resize'.
        if (dealModel.needScale) {
            builder.append("resize");
            if (dealModel.scale > 0) {
                builder.append(",p_").append(dealModel.scale);
            } else if (dealModel.w > 0 && dealModel.h > 0) {
                builder.append(",m_fill").append(",w_").append(dealModel.w).append(",h_").append(dealModel.h);
            } else if (dealModel.w > 0) {
                builder.append(",w_").append(dealModel.w);
            } else if (dealModel.h > 0) {
                builder.append(",h_").append(dealModel.h);
            }
        } else {
            // Crop mode always uses m_fill, with whichever sides are set.
            builder.append("resize,m_fill");
            if (dealModel.w > 0) {
                builder.append(",w_").append(dealModel.w);
            }
            if (dealModel.h > 0) {
                builder.append(",h_").append(dealModel.h);
            }
        }

        // Quality is added only for values from 1 to 100; anything else is ignored, not clamped.
        if (dealModel.quality > 0 && dealModel.quality <= 100) {
            if (!builder.toString().endsWith("/")) {
                builder.append("/");
            }
            builder.append("quality,q_").append(dealModel.quality);
        }

        return builder.toString();
    }

    /**
     * The host is swapped for processDomain when the URL starts with cdnDomain or with a
     * supportDomains entry, checked in that order. A URL already on processDomain is kept as it
     * is. Any other URL is returned as the base URL without parameters.
     */
    private static String buildCosUrl(MCImageDealModel dealModel, MCConfigModel config) {
        String supportDomain = null;
        if (!TextUtils.isEmpty(config.cdnDomain) && dealModel.url.startsWith(config.cdnDomain)) {
            String cosPath = dealModel.url.substring(config.cdnDomain.length());
            supportDomain = config.processDomain + cosPath;
        } else {
            if (config.supportDomains != null) {
                for (String domain : config.supportDomains) {
                    if (dealModel.url.startsWith(domain)) {
                        supportDomain = domain;
                        String cosPath = dealModel.url.substring(supportDomain.length());
                        supportDomain = config.processDomain + cosPath;
                        break;
                    }
                }
            }
            if (supportDomain == null) {
                if (!TextUtils.isEmpty(config.processDomain) && dealModel.url.startsWith(config.processDomain)) {
                    supportDomain = dealModel.url;
                } else {
                    return dealModel.url;
                }
            }
        }

        StringBuilder builder = new StringBuilder(supportDomain);
        builder.append("?imageMogr2");
        // Scale mode renders '/thumbnail/' followed by '!50p' for a scale of 50, or '100x200',
        // '100x' or 'x200'. With no size at all, the segment is left ending in '/'.
        if (dealModel.needScale) {
            builder.append("/thumbnail/");
            if (dealModel.scale > 0) {
                builder.append("!").append(dealModel.scale).append("p");
            } else if (dealModel.w > 0 && dealModel.h > 0) {
                builder.append(dealModel.w).append("x").append(dealModel.h);
            } else if (dealModel.w > 0) {
                builder.append(dealModel.w).append("x");
            } else if (dealModel.h > 0) {
                builder.append("x").append(dealModel.h);
            }
        } else {
            // Crop mode adds '/crop/' only when a side is set and leaves the missing side empty: w
            // 100 alone gives '/crop/100x'.
            if (dealModel.w > 0 || dealModel.h > 0) {
                builder.append("/crop/");
                if (dealModel.w > 0) {
                    builder.append(dealModel.w);
                }
                builder.append("x");
                if (dealModel.h > 0) {
                    builder.append(dealModel.h);
                }
            }
        }

        if (dealModel.quality > 0 && dealModel.quality <= 100) {
            // Avoids a double slash after a bare '/thumbnail/': scale mode with only quality 80
            // yields '?imageMogr2/thumbnail/quality/80'.
            if (!builder.toString().endsWith("/")) {
                builder.append("/");
            }
            builder.append("quality/").append(dealModel.quality);
        }

        return builder.toString();
    }


}
