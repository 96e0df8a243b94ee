/*
 * Checks what IdeaRemoteConfigReader returns in three states. With no stored config it gives the
 * bundled themes base URL, a ringtone config and no version update. With entries that fail its
 * checks, each getter gives null. With a valid version update, the parsed target version comes
 * back. Each writeRemoteConfig is followed by a fresh getInstance call before the getters are
 * read.
 */
package com.lanlera.callscreen.themes.remoteconfig;

import static com.lanlera.callscreen.themes.TestUtil.writeRemoteConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdeaRemoteConfigReaderTest {

    @Test
    public void configThatFailsItsChecksGivesNullAndNoValueGivesTheBundledDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        IdeaRemoteConfigReader reader = IdeaRemoteConfigReader.getInstance(context);
        CallThemesConfig themes = reader.getIdeaThemesIndexConfig();
        assertEquals("http://127.0.0.1:8765/", themes.baseUrl);
        assertNotNull(reader.getIdeaRingtoneConfig());
        assertNull(reader.getVersionUpdateConfig());

        // Each entry breaks one rule, named in the assertion messages below. The themes entry
        // carries only index_dir, the ringtone max_cate_count is -2, the update targets 225, and
        // the payment entry is not valid JSON.
        writeRemoteConfig(context, "{"
                + "\"idea_themes_201\": \"{\\\"baseUrl\\\": \\\"http://h/\\\", \\\"index_dir\\\": \\\"i/\\\"}\","
                + "\"ringtone_201\": \"{\\\"baseUrl\\\": \\\"http://h/\\\", \\\"index_filename\\\": \\\"r.json\\\","
                + " \\\"ringtone_dir\\\": \\\"r/\\\", \\\"max_cate_count\\\": -2, \\\"p_interval\\\": 3}\","
                + "\"version_update\": \"{\\\"market_url\\\": \\\"m\\\", \\\"web_url\\\": \\\"w\\\","
                + " \\\"description\\\": \\\"d\\\", \\\"targetVersion\\\": 225}\","
                + "\"policy_payment_support\": \"not json {\"}");
        reader = IdeaRemoteConfigReader.getInstance(context);
        assertNull("missing dirs", reader.getIdeaThemesIndexConfig());
        assertNull("counter below -1", reader.getIdeaRingtoneConfig());
        assertNull("target version not above 225", reader.getVersionUpdateConfig());
        assertNull("malformed", reader.getPolicyPaymentSupportConfig());

        writeRemoteConfig(context, "{\"version_update\": \"{\\\"market_url\\\": \\\"m\\\", \\\"web_url\\\": \\\"w\\\","
                + " \\\"description\\\": \\\"d\\\", \\\"targetVersion\\\": 226, \\\"mandatory\\\": true}\"}");
        VersionUpdateConfig update = IdeaRemoteConfigReader.getInstance(context).getVersionUpdateConfig();
        // A target of 226 passes where 225 was refused, so the accepted bound is strictly above
        // 225.
        assertEquals(226, update.targetVersion);
    }
}
