/*
 * Abstract Observer of Boolean values that adds no members; subclasses implement onChanged.
 */
package com.lanlera.callscreen.themes.themes.customthemes;

import androidx.lifecycle.Observer;

abstract class BooleanObserver implements Observer<Boolean> {

}
