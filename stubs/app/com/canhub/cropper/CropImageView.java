// Stand-in for the image cropper's CropImageView (com.canhub.cropper, old CropImage API, which no
// served version keeps): only the crop shape that the code passes to CropImage.activity.
package com.canhub.cropper;

/** Holds the crop window's shapes; the stand-in's CropImageActivity draws its own preview. */
public final class CropImageView {
    private CropImageView() {
    }

    /** The crop window's shape. As in the library, an oval crop still gives a rectangular picture. */
    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
