/*
 * Wraps a list of IdeaTheme objects in a single themes field.
 */
package com.lanlera.callscreen.themes.ideatheme;

import java.util.List;

public class IdeaThemesWrapper {
      public List<IdeaTheme> themes;
}
