#!/usr/bin/env python3
# Makes the sample folder served by the content server stand-in (stubs/content/ContentServer.java):
# placeholders only, nothing drawn or fetched.
#   index/themes_index.json      theme index {"themes": [{"id", "p", "m"}]}
#   thumbnails/<id>.jpg          a tiny solid-colour image per theme
#   themes/<id>.mp4              a tiny solid-colour one-second video per theme
#   ringtones_index.json         ringtone index {"ringtones": [{"c", "t", "d"}]}
#   ringtones/<id>.mp3           d seconds of silence per ringtone, id = model.Ringtone.idOf(title)
# Usage: python3 stubs/content/make-sample.py FOLDER
#        python3 stubs/content/make-sample.py --video FILE.mp4   (only the placeholder video)
import json
import os
import struct
import sys
import zlib

# IdeaRingtoneRepository.categoryKeys, with the category names they stand for
CATEGORIES = [("0", "Trending"), ("1", "Recent"), ("u", "Marimba"), ("g", "Holidays"), ("m", "Pop"),
              ("5", "Bollywood"), ("a", "Country"), ("8", "Comedy"), ("q", "Rock"), ("j", "Message"),
              ("i", "Latin"), ("e", "Games")]
# id, premium ("p"), background music ("m"), colour
THEMES = [("theme_0001", "0", "0", (0x6A, 0x1B, 0x9A)), ("theme_0002", "0", "1", (0x1E, 0x88, 0xE5)),
          ("theme_0003", "1", "0", (0x43, 0xA0, 0x47)), ("theme_0004", "0", "0", (0xF4, 0x51, 0x1E)),
          ("theme_0005", "1", "1", (0xFD, 0xD8, 0x35)), ("theme_0006", "0", "0", (0x00, 0x89, 0x7B)),
          ("theme_0007", "0", "1", (0xE5, 0x39, 0x35)), ("theme_0008", "1", "0", (0x5E, 0x35, 0xB1))]


def crc64(data):
    """CRC-64/ECMA-182, most significant bit first: the same as com.dralevo.core.Core.CRC64."""
    poly, crc = 0x42F0E1EBA9EA3693, 0
    for b in data:
        crc ^= b << 56
        for _ in range(8):
            crc = ((crc << 1) ^ poly) if crc & (1 << 63) else (crc << 1)
            crc &= 0xFFFFFFFFFFFFFFFF
    return crc


def ringtone_id(title):
    """model.Ringtone.idOf: the CRC-64 of the UTF-8 title as 16 hex digits."""
    return "%016x" % crc64(title.encode("utf-8"))


def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def silent_mp3(seconds):
    """MPEG-2 Layer III frames, 16 kHz mono 8 kbit/s, with empty side info: silence."""
    frame = b"\xff\xf3\x18\xc4" + bytes(32)  # 72 * 8000 / 16000 = 36 bytes a frame
    count = max(1, round(seconds * 16000 / 576))  # 576 samples a frame
    return frame * count


class Bits:
    def __init__(self):
        self.bits = []

    def u(self, n, v):
        self.bits += [(v >> (n - 1 - i)) & 1 for i in range(n)]

    def ue(self, v):
        v += 1
        n = v.bit_length()
        self.u(n - 1, 0)
        self.u(n, v)

    def align(self):
        while len(self.bits) % 8:
            self.bits.append(0)

    def trailing(self):
        self.bits.append(1)
        self.align()

    def bytes(self):
        return bytes(int("".join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))


def nal(header, rbsp):
    """A NAL unit with emulation prevention bytes."""
    out, zeros = bytearray([header]), 0
    for b in rbsp:
        if zeros >= 2 and b <= 3:
            out.append(3)
            zeros = 0
        out.append(b)
        zeros = zeros + 1 if b == 0 else 0
    return bytes(out)


def h264_frame(mbs_w, mbs_h, rgb):
    """SPS, PPS and one IDR picture of I_PCM macroblocks (H.264 Baseline) in one solid colour."""
    r, g, b = rgb
    y = round(16 + 0.257 * r + 0.504 * g + 0.098 * b)
    cb = round(128 - 0.148 * r - 0.291 * g + 0.439 * b)
    cr = round(128 + 0.439 * r - 0.368 * g - 0.071 * b)
    sps = Bits()
    sps.u(8, 66); sps.u(8, 0xC0); sps.u(8, 30)  # Baseline, constraint sets 0 and 1, level 3.0
    sps.ue(0); sps.ue(0); sps.ue(2); sps.ue(1)  # sps id, log2_max_frame_num - 4, poc type 2, refs
    sps.u(1, 0); sps.ue(mbs_w - 1); sps.ue(mbs_h - 1)
    sps.u(1, 1); sps.u(1, 1); sps.u(1, 0); sps.u(1, 0)  # frame_mbs_only, direct_8x8, no crop, no vui
    sps.trailing()
    pps = Bits()
    pps.ue(0); pps.ue(0); pps.u(1, 0); pps.u(1, 0); pps.ue(0); pps.ue(0); pps.ue(0)
    pps.u(1, 0); pps.u(2, 0)
    pps.ue(0); pps.ue(0); pps.ue(0)  # qp, qs, chroma qp offset: se(0) is the same bit as ue(0)
    pps.u(1, 1); pps.u(1, 0); pps.u(1, 0)  # deblocking control present
    pps.trailing()
    sl = Bits()
    sl.ue(0); sl.ue(7); sl.ue(0); sl.u(4, 0); sl.ue(0)  # first mb, I slice, pps, frame_num, idr id
    sl.u(1, 0); sl.u(1, 0)  # dec_ref_pic_marking
    sl.ue(0)  # slice_qp_delta se(0)
    sl.ue(1)  # deblocking off
    for _ in range(mbs_w * mbs_h):
        sl.ue(25)  # I_PCM
        sl.align()
        for v in [y] * 256 + [cb] * 64 + [cr] * 64:
            sl.u(8, v)
    sl.trailing()
    return nal(0x67, sps.bytes()), nal(0x68, pps.bytes()), nal(0x65, sl.bytes())


def box(kind, *parts):
    data = b"".join(parts)
    return struct.pack(">I", 8 + len(data)) + kind + data


def full(kind, version, flags, *parts):
    return box(kind, struct.pack(">I", (version << 24) | flags), *parts)


MATRIX = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)


def mp4(rgb, size=96):
    """A one-second MP4 (one H.264 frame) of size x size pixels in one colour."""
    sps, pps, idr = h264_frame(size // 16, size // 16, rgb)
    sample = struct.pack(">I", len(idr)) + idr
    scale, duration = 1000, 1000
    avcc = box(b"avcC", bytes([1, sps[1], sps[2], sps[3], 0xFF, 0xE1]), struct.pack(">H", len(sps)), sps,
               b"\x01", struct.pack(">H", len(pps)), pps)
    avc1 = box(b"avc1", bytes(6), struct.pack(">H", 1), bytes(16), struct.pack(">HH", size, size),
               struct.pack(">II", 0x480000, 0x480000), bytes(4), struct.pack(">H", 1), bytes(32),
               struct.pack(">Hh", 0x18, -1), avcc)

    def moov(offset):
        stbl = box(b"stbl", full(b"stsd", 0, 0, struct.pack(">I", 1), avc1),
                   full(b"stts", 0, 0, struct.pack(">III", 1, 1, duration)),
                   full(b"stss", 0, 0, struct.pack(">II", 1, 1)),
                   full(b"stsc", 0, 0, struct.pack(">IIII", 1, 1, 1, 1)),
                   full(b"stsz", 0, 0, struct.pack(">III", 0, 1, len(sample))),
                   full(b"stco", 0, 0, struct.pack(">II", 1, offset)))
        minf = box(b"minf", full(b"vmhd", 0, 1, bytes(8)),
                   box(b"dinf", full(b"dref", 0, 0, struct.pack(">I", 1), full(b"url ", 0, 1))), stbl)
        mdia = box(b"mdia", full(b"mdhd", 0, 0, struct.pack(">IIIIHH", 0, 0, scale, duration, 0x55C4, 0)),
                   full(b"hdlr", 0, 0, bytes(4), b"vide", bytes(12), b"VideoHandler\x00"), minf)
        tkhd = full(b"tkhd", 0, 3, struct.pack(">IIIII", 0, 0, 1, 0, duration), bytes(8),
                    struct.pack(">hhhH", 0, 0, 0, 0), MATRIX, struct.pack(">II", size << 16, size << 16))
        mvhd = full(b"mvhd", 0, 0, struct.pack(">IIIIIH", 0, 0, scale, duration, 0x10000, 0x100), bytes(10),
                    MATRIX, bytes(24), struct.pack(">I", 2))
        return box(b"moov", mvhd, box(b"trak", tkhd, mdia))

    ftyp = box(b"ftyp", b"isom", struct.pack(">I", 0x200), b"isomiso2avc1mp41")
    offset = len(ftyp) + len(moov(0)) + 8
    return ftyp + moov(offset) + box(b"mdat", sample)


def write(path, data):
    os.makedirs(os.path.dirname(path) or ".", exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def main(args):
    if len(args) == 2 and args[0] == "--video":
        write(args[1], mp4((0x6A, 0x1B, 0x9A)))
        return
    if len(args) != 1:
        sys.exit("usage: make-sample.py FOLDER | --video FILE.mp4")
    out = args[0]
    write(os.path.join(out, "index", "themes_index.json"), json.dumps(
        {"themes": [{"id": i, "p": p, "m": m} for i, p, m, _ in THEMES]}, indent=1).encode())
    for theme_id, _, _, rgb in THEMES:
        write(os.path.join(out, "thumbnails", theme_id + ".jpg"), png(90, 160, rgb))
        write(os.path.join(out, "themes", theme_id + ".mp4"), mp4(rgb))
    ringtones = []
    for n, (key, name) in enumerate(CATEGORIES):
        for k in (1, 2):
            title = "%s tune %d" % (name, k)
            seconds = 5 + (n * 2 + k) % 16
            ringtones.append({"c": key, "t": title, "d": seconds})
            write(os.path.join(out, "ringtones", ringtone_id(title) + ".mp3"), silent_mp3(seconds))
    write(os.path.join(out, "ringtones_index.json"), json.dumps({"ringtones": ringtones}, indent=1).encode())
    print("sample content in %s: %d themes, %d ringtones" % (out, len(THEMES), len(ringtones)))


if __name__ == "__main__":
    main(sys.argv[1:])
