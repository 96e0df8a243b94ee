/*
 * Declares the insert-all, LiveData load-all and delete-all operations that IdeaThemeDaoImpl
 * carries out on IdeaThemeTable.
 */
package com.lanlera.callscreen.themes.ideatheme.db;

import androidx.lifecycle.LiveData;

import com.lanlera.callscreen.themes.ideatheme.IdeaTheme;

import java.util.List;

interface IdeaThemeDao {
  void insertAll(List<IdeaTheme> themes);

  public LiveData<List<IdeaTheme>> loadAll();

  void deleteAll();
}
