// Stand-in for FastScrollItemIndicator of Reddit's indicator-fast-scroll library
// (com.reddit.indicatorfastscroll), which is not served here: what FastScrollerView shows for one
// section of the list. Only the text kind is used.
package com.reddit.indicatorfastscroll;

import java.util.Objects;

public abstract class FastScrollItemIndicator {

    private FastScrollItemIndicator() {
    }

    /**
     * A section shown by its text, such as a letter; equal texts are one section.
     */
    public static final class Text extends FastScrollItemIndicator {
        private final String text;

        public Text(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Text && Objects.equals(text, ((Text) o).text);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(text);
        }
    }
}
