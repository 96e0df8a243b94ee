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

    /**
     * The first letters of the first two words of name, upper case: "ada lovelace" gives "AL".
     */
    public static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        for (String word : splitWords(name)) {
            if (initials.length() == 2) {
                break;
            }
            initials.appendCodePoint(Character.toUpperCase(word.codePointAt(0)));
        }
        return initials.toString();
    }
}
