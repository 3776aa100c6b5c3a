/*
 * Callback that receives the adapter position of a tapped photo.
 */
package com.mivorio.dev680484.app773268;

public interface ItemClickListener {

    void onPhotoClick(int position);

}
