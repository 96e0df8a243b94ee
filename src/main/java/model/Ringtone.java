package model;

import com.dralevo.core.Core;
import com.lanlera.callscreen.themes.idearingtone.IdeaRingtone;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A ringtone of the store as the screens show it. Its id names its file on the server and on
 * disk (&lt;id&gt;.mp3): the 16 hex digits of the CRC-64 of its title.
 */
public class Ringtone extends IdeaRingtone {
    public final String id;
    public final String title;
    // the key of its category, one of IdeaRingtoneRepository.categoryKeys
    public final String category;
    // seconds
    public final long duration;
    public final boolean premium;

    /**
     * With a premium interval n above 0, every n-th ringtone of the index is premium.
     */
    public Ringtone(IdeaRingtone ringtone, int premiumInterval) {
        this(idOf(ringtone.t), ringtone, premiumInterval);
    }

    public Ringtone(String id, IdeaRingtone ringtone, int premiumInterval) {
        super(ringtone.c, ringtone.t, ringtone.d);
        this.primaryKey = ringtone.primaryKey;
        this.id = id;
        this.title = ringtone.t == null ? "" : ringtone.t;
        this.category = ringtone.c;
        this.duration = ringtone.d;
        this.premium = premiumInterval > 0 && ringtone.primaryKey % premiumInterval == 0;
    }

    /**
     * A row that is no ringtone, such as a list header.
     */
    public Ringtone(String id) {
        this(id, new IdeaRingtone("", "", 0), -1);
    }

    public static String idOf(String title) {
        byte[] bytes = (title == null ? "" : title).getBytes(StandardCharsets.UTF_8);
        return String.format(Locale.US, "%016x", Core.CRC64(bytes));
    }
}
