package com.lanlera.callscreen.themes.ideatheme.db;

import android.content.Context;

import d1.i0_2;
import d1.j0_2;

public abstract class IdeaThemeDatabase extends j0_2 {
  /**
   * Read only when the first instance is built; later changes have no effect on it.
   */
  public static String databaseName = "theme_index.db";
  /**
   * volatile so the unlocked check in getInstance sees a fully built instance.
   */
  private static volatile IdeaThemeDatabase instance;

  private static IdeaThemeDatabase create(final Context context) {
    return (IdeaThemeDatabase) i0_2.a(
          context,
          IdeaThemeDatabase.class,
              databaseName)
            .e()
            .d();
  }

  public static IdeaThemeDatabase getInstance(final Context context) {
    if (instance == null) {
      synchronized (IdeaThemeDatabase.class) {
        if (instance == null) {
          // The application context keeps a short-lived context from being held by the singleton.
          instance = create(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public abstract IdeaThemeDao getIdeaThemeDao();
}
