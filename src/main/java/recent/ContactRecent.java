package recent;

/**
 * Row of RecentRingtoneIdTable: a ringtone the user picked lately.
 */
public class ContactRecent {
    public int primaryKey = 0;
    public String recentRingtoneId;

    public ContactRecent() {
    }

    public ContactRecent(String recentRingtoneId) {
        this.recentRingtoneId = recentRingtoneId;
    }
}
