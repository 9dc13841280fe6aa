/*
 * Stand-in server's files: the media the play addresses name (/media/<id>.mp4 with byte ranges,
 * /media/<id>.m3u8 and its segments, /video/stream?gvid for a short or uploaded video), pictures (/img/<name>.png, a small plain picture whose
 * colour and shape come from the name), uploaded files (/files/<fileId>), and web pages (/h5/...,
 * /web/... and the pages the data set lists by path) made from the data set's texts. The media
 * are small made-up bytes in the container's shape, not real video.
 */
package com.brirenix.hanju.standin;

import static com.brirenix.hanju.standin.Endpoints.num;
import static com.brirenix.hanju.standin.Endpoints.str;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Each handler derives its reply from the data set at request time: media ids are looked up in
 * episodes, videos and drafts to get a length in seconds, and the bytes are sized from that
 * length. Any handler returns null when nothing matches. For example, a 700-second episode gives
 * an MP4 of 24 + 8 + 700 × 16 = 11232 bytes, and a playlist of three segments lasting 300, 300 and
 * 100 seconds. Page paths outside /h5/ and /web/ are registered once, from the pages in the store
 * when register runs.
 */
final class Files {

    /** Bytes of media for each second of a video's length. */
    private static final int BYTES_PER_SECOND = 16;
    private static final int SEGMENT_SECONDS = 300;

    private Files() {
    }

    static void register(StandInServer server) {
        server.folder("/media/", Files::media);
        // GET video/stream?gvid: the media of the short video, else of the uploaded video (draft),
        // with that gvid, as /media/ serves it (a video uploaded from the app: its file)
        server.folder("/video/stream", (req, store) -> {
            String gvid = req.get("gvid", "");
            JsonObject v = gvid.isEmpty() ? null : store.find("videos", "gvid", gvid);
            JsonObject d = gvid.isEmpty() ? null : store.find("drafts", "gvid", gvid);
            String id = v != null ? str(v, "vid") : str(d, "url").replaceAll("^/media/|\\.mp4$", "");
            String url = str(d, "url");
            byte[] uploaded = v == null && url.contains("/files/") ? store.blobs.get(url.substring(url.lastIndexOf('/') + 1)) : null;
            if (uploaded != null) {
                return ranged(req, uploaded, "video/mp4");
            }
            long length = mediaLength(store, id);
            return length <= 0 ? null : ranged(req, mp4(id, length), "video/mp4");
        });
        server.folder("/img/", (req, store) -> {
            String name = req.path.substring("/img/".length());
            if (!name.matches("[A-Za-z0-9_.-]+\\.png")) {
                return null;
            }
            StandInServer.Reply reply = new StandInServer.Reply(200, "image/png", png(name.substring(0, name.length() - 4)));
            reply.headers.put("Cache-Control", "max-age=86400");
            return reply;
        });
        server.folder("/files/", (req, store) -> {
            String id = req.path.substring("/files/".length());
            byte[] bytes = store.blobs.get(id);
            JsonObject record = store.find("uploads", "fileId", id);
            if (bytes == null || record == null) {
                return null;
            }
            return new StandInServer.Reply(200, str(record, "contentType").isEmpty()
                    ? "application/octet-stream" : str(record, "contentType"), bytes);
        });
        server.folder("/h5/", Files::page);
        server.folder("/web/", Files::page);
        for (JsonObject p : DataStore.list(server.getStore().all("pages"))) {
            String path = str(p, "path");
            if (!path.startsWith("/h5/") && !path.startsWith("/web/")) {
                server.folder(path, Files::page);
            }
        }
    }

    // ---- media ----

    /** The length in seconds of the video with media id, 0 when no record names it. */
    private static long mediaLength(DataStore store, String id) {
        JsonObject e = store.find("episodes", "pid", id);
        if (e != null) {
            return num(e, "length");
        }
        JsonObject v = store.find("videos", "vid", id);
        if (v != null) {
            return num(v, "length");
        }
        for (JsonObject d : DataStore.list(store.all("drafts"))) {
            if (str(d, "url").equals("/media/" + id + ".mp4")) {
                return num(d, "length");
            }
        }
        return 0;
    }

    private static StandInServer.Reply media(StandInServer.Request req, DataStore store) {
        String rest = req.path.substring("/media/".length());
        if (rest.endsWith(".mp4")) {
            String id = rest.substring(0, rest.length() - 4);
            long length = mediaLength(store, id);
            return length <= 0 ? null : ranged(req, mp4(id, length), "video/mp4");
        }
        if (rest.endsWith(".m3u8")) {
            String id = rest.substring(0, rest.length() - 5);
            long length = mediaLength(store, id);
            if (length <= 0) {
                return null;
            }
            StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
            int segments = segments(length);
            for (int i = 0; i < segments; i++) {
                long seconds = Math.min(SEGMENT_SECONDS, length - (long) i * SEGMENT_SECONDS);
                b.append("#EXTINF:").append(seconds).append(".0,\n").append(id).append('/').append(i).append(".ts\n");
            }
            b.append("#EXT-X-ENDLIST\n");
            return StandInServer.Reply.text(200, "application/vnd.apple.mpegurl", b.toString());
        }
        int slash = rest.indexOf('/');
        if (slash > 0 && rest.endsWith(".ts")) {
            String id = rest.substring(0, slash);
            long length = mediaLength(store, id);
            int index;
            try {
                index = Integer.parseInt(rest.substring(slash + 1, rest.length() - 3));
            } catch (NumberFormatException e) {
                return null;
            }
            if (length <= 0 || index < 0 || index >= segments(length)) {
                return null;
            }
            return new StandInServer.Reply(200, "video/mp2t", ts(id, index, Math.min(SEGMENT_SECONDS, length - (long) index * SEGMENT_SECONDS)));
        }
        return null;
    }

    private static int segments(long length) {
        return (int) Math.max(1, (length + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
    }

    /** The bytes, or the part a "Range: bytes=a-b" header asks for (206). */
    private static StandInServer.Reply ranged(StandInServer.Request req, byte[] all, String type) {
        String range = req.header("range");
        StandInServer.Reply reply;
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", 2);
            long from;
            long to;
            try {
                from = ab[0].isEmpty() ? Math.max(0, all.length - Long.parseLong(ab[1])) : Long.parseLong(ab[0]);
                to = ab[0].isEmpty() || ab.length < 2 || ab[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(ab[1]));
            } catch (NumberFormatException e) {
                return ranged(new StandInServer.Request(req.method, req.path), all, type);
            }
            if (from >= all.length || from > to) {
                reply = new StandInServer.Reply(416, type, new byte[0]);
                reply.headers.put("Content-Range", "bytes */" + all.length);
                return reply;
            }
            byte[] part = new byte[(int) (to - from + 1)];
            System.arraycopy(all, (int) from, part, 0, part.length);
            reply = new StandInServer.Reply(206, type, part);
            reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        } else {
            reply = new StandInServer.Reply(200, type, all);
        }
        reply.headers.put("Accept-Ranges", "bytes");
        return reply;
    }

    /** An MP4-shaped file: an ftyp box, then an mdat box of bytes made from the id. */
    private static byte[] mp4(String id, long seconds) {
        int payload = (int) Math.max(256, seconds * BYTES_PER_SECOND);
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + payload);
        b.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII)).put("mp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + payload).put("mdat".getBytes(StandardCharsets.US_ASCII));
        fill(b, id, payload);
        return b.array();
    }

    /** An MPEG-TS-shaped segment: 188-byte packets that start with the sync byte. */
    private static byte[] ts(String id, int index, long seconds) {
        int packets = (int) Math.max(4, seconds * BYTES_PER_SECOND / 188);
        ByteBuffer b = ByteBuffer.allocate(packets * 188);
        for (int p = 0; p < packets; p++) {
            b.put((byte) 0x47).put((byte) (p == 0 ? 0x40 : 0x00)).put((byte) 0x11).put((byte) (0x10 | (p & 0x0f)));
            fill(b, id + "/" + index + "/" + p, 184);
        }
        return b.array();
    }

    private static void fill(ByteBuffer b, String seed, int count) {
        int x = seed.hashCode() | 1;
        for (int i = 0; i < count; i++) {
            x ^= x << 13;
            x ^= x >>> 17;
            x ^= x << 5;
            b.put((byte) x);
        }
    }

    // ---- pictures ----

    /** A plain PNG for the name: its size from the kind of picture, its colour from the name. */
    static byte[] png(String name) {
        int w = 160;
        int h = 160;
        if (name.startsWith("poster") || name.startsWith("album") && !name.endsWith("thumb")) {
            w = 240;
            h = 320;
        } else if (name.startsWith("banner")) {
            w = 640;
            h = 240;
        } else if (name.startsWith("bg") || name.startsWith("video") || name.startsWith("thumb") || name.startsWith("draft")) {
            w = 320;
            h = 180;
        } else if (name.startsWith("avatar") || name.startsWith("star") || name.startsWith("gift") || name.startsWith("fan")) {
            w = 96;
            h = 96;
        }
        int rgb = colour(name);
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(row, 0, row.length);
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A light colour whose hue comes from the name (saturation 0.45, brightness 0.85). */
    private static int colour(String name) {
        float h = (name.hashCode() & 0xffff) / 65536f * 6f;
        float v = 0.85f;
        float s = 0.45f;
        int sector = (int) h;
        float f = h - sector;
        float p = v * (1 - s);
        float q = v * (1 - s * f);
        float t = v * (1 - s * (1 - f));
        float[][] rgb = {{v, t, p}, {q, v, p}, {p, v, t}, {p, q, v}, {t, p, v}, {v, p, q}};
        float[] c = rgb[Math.min(5, sector)];
        return ((int) (c[0] * 255) << 16) | ((int) (c[1] * 255) << 8) | (int) (c[2] * 255);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        ByteBuffer b = ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(t).put(data).putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }

    // ---- web pages ----

    /** A page: the data set's page at the path, or a star's profile (/h5/star/profile?sid=). */
    private static StandInServer.Reply page(StandInServer.Request req, DataStore store) {
        String title;
        String text;
        if (req.path.equals("/h5/star/profile")) {
            JsonObject star = store.find("stars", "sid", req.get("sid", ""));
            if (star == null) {
                return null;
            }
            title = str(star, "name");
            text = str(star, "intro") + " 粉丝 " + num(star, "fansCount") + "，人气 " + num(star, "pop") + "。";
        } else {
            JsonObject p = store.find("pages", "path", req.path);
            if (p == null) {
                return null;
            }
            title = str(p, "title");
            text = str(p, "text");
            String uid = req.get("uid", null);
            JsonObject user = uid == null ? null : store.find("users", "uid", uid);
            if (user != null) {
                text = str(user, "nick") + "，" + text;
            }
        }
        String html = "<!DOCTYPE html>\n<html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
                + "</title></head>\n<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>\n";
        return StandInServer.Reply.text(200, "text/html; charset=utf-8", html);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
