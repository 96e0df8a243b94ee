package sticker;

/**
 * What a sticker on a custom theme shows: a text label or a picture resource.
 */
public enum StickerType {
    TEXT,
    IMAGE
}
