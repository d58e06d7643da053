package lib.text.util.buffer;

/**
 * String building helpers.
 */
public final class TextBuffers {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
