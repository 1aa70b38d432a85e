/*
 * Holds one ImageModel, the image field, as a ContentNode subtype.
 */
package app.form.filter;

public final class ImageSpec extends ContentNode {
    public final ImageModel image;

    public ImageSpec(ImageModel image) {
        this.image = image;
    }
}
