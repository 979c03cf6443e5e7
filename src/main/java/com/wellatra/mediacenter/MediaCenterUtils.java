/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.wellatra.mediacenter;

public final class MediaCenterUtils {
}
