/*
 * Joins string parts through a StringBuilder: concat starts from an empty builder, while appendTo
 * adds to a given one and returns its whole text.
 */
package app.common.text.helper;

/** Small helpers for building strings from parts. */
public final class StringBuilderHelper {

    public static String concat(String... parts) {
        return appendTo(new StringBuilder(), parts);
    }

    /** Appends every part to the builder and returns the whole text. */
    public static String appendTo(StringBuilder builder, String... parts) {
        for (String part : parts) {
            // A null part is appended as the text "null".
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }
}
