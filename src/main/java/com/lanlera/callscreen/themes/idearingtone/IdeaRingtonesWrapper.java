/*
 * Groups a list of IdeaRingtone values under one field, ringtones, which stays null until
 * something assigns it.
 */
package com.lanlera.callscreen.themes.idearingtone;

import java.util.List;

public class IdeaRingtonesWrapper {
    public List<IdeaRingtone> ringtones;
}
