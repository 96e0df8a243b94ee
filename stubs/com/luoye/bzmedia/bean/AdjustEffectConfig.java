// Stand-in for the native media library's colour-adjustment settings (BZMedia, not served here).
// The editor only creates one; nothing reads it, so it carries no settings.
package com.luoye.bzmedia.bean;

public class AdjustEffectConfig {
}
