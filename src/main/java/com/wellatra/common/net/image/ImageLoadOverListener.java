/*
 * Listener handed an object once an image load is over; it returns a boolean.
 */
package com.wellatra.common.net.image;

public interface ImageLoadOverListener {

    boolean onLoadOver(Object data);
}
