package billingui;

/**
 * Text helpers for the premium screens.
 */
public class TextUtil {

    /**
     * Play adds the app name in parentheses to a product title: "Premium (Call Screen)" gives
     * "Premium". A title without trailing parentheses is returned as it is.
     */
    public static String stripTrailingParentheses(String title) {
        return title.replaceAll("\\s*\\([^()]*\\)\\s*$", "");
    }
}
