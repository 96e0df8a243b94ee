package avatar;

/**
 * Text helpers for names and search queries.
 */
public class AvatarTextHelper {

    /**
     * The words of text split at white space, none for blank text.
     */
    public static String[] splitWords(String text) {
        String trimmed = text == null ? "" : text.trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
    }
}
