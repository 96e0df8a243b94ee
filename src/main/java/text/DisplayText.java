package text;

/**
 * A text as one line of a list shows it: without the white space around it, and with each run of
 * white space inside it (line breaks included) made one space. Null shows as "".
 */
public class DisplayText {
    private final String text;

    public DisplayText(String text) {
        this.text = text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    @Override
    public String toString() {
        return text;
    }
}
