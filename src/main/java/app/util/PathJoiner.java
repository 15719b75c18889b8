package app.util;

/**
 * Builds file names, paths and URLs from their parts.
 */
public final class PathJoiner {

    private PathJoiner() {
    }

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * Starts a builder with the first part, for callers that append the rest.
     */
    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }
}
