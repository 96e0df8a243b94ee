package com.dralevo.core;

import java.util.zip.CRC32;

/**
 * Checksums used as stable ids and seeds.
 */
public class Core {
    // CRC-64/ECMA-182, most significant bit first
    private static final long POLY64 = 0x42F0E1EBA9EA3693L;
    private static final long[] TABLE64 = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long crc = (long) i << 56;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000000000000000L) != 0 ? (crc << 1) ^ POLY64 : crc << 1;
            }
            TABLE64[i] = crc;
        }
    }

    public static long CRC64(byte[] bytes) {
        long crc = 0;
        for (byte b : bytes) {
            crc = TABLE64[(int) ((crc >>> 56) ^ b) & 0xff] ^ (crc << 8);
        }
        return crc;
    }

    public static int CRC32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return (int) crc.getValue();
    }
}
