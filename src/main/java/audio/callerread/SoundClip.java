/*
 * Holds one asset clip: its path, its SoundPool id, and a lookup name cut from the file name
 * before its last underscore, or the whole name if it has none.
 */
package audio.callerread;

import com.dralevo.util.NbbFileUtils;

public class SoundClip {
    public String path;
    public Integer soundId;
    public String name;

    SoundClip(String path) {
        this.path = path;
        String filename = NbbFileUtils.getFileNameWithoutExtension(path);
        int i = filename.lastIndexOf("_");
        if (i >= 0) {
            name = filename.substring(0, i);
        } else {
            name = filename;
        }
    }
}
