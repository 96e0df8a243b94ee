package h9;

import com.lanlera.callscreen.themes.ringtones.IdeaRingtonePlayer;

/**
 * A host activity whose pages share its one ringtone player.
 */
public interface PlayerProvider {
    IdeaRingtonePlayer getRingtonePlayer();
}
