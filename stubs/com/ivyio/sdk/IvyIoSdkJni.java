/*
 * All state lives in static fields guarded by the class lock. Each handle from create or createEx
 * maps to a Session whose device is picked once, at open time, by SimulatedDevice.matches. Most
 * calls that stream, record, play back or send commands need login to have set state 2 first.
 * Frames come from counters (frameNo, audioNo, the playback position). stopRecord, downloads and
 * snapshots write their files outside the lock. No timeout or flag argument is used, so no call
 * waits on a device.
 */
package com.ivyio.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native IvyIo device SDK. No device is reached over a network: one simulated
 * camera and one simulated NVR / base station (SimulatedDevice) are held in memory, and every
 * handle opened by create/createEx is a session on one of them. Login checks the session's
 * credentials against the device's, commands go to the device, and frames, recording lists and
 * downloads are computed from the request and the device's state.
 *
 * Status codes: 0 = success; -1 = unknown handle; 1 = not logged in / no such record / nothing to
 * read. Login: 0 ok, 1 nothing answers at that address, 2 wrong user or password (checkHandle
 * then reports 7). checkHandle: 0 created, 2 online, 7 refused credentials.
 */
public class IvyIoSdkJni {
    /** frameTag of the last frame of a recording. */
    public static final long END_OF_RECORD = 1178944080L;
    private static final int FRAME_MS = 66;

    private static final SimulatedDevice CAMERA = SimulatedDevice.newCamera();
    private static final SimulatedDevice NVR = SimulatedDevice.newNvr();
    private static final Map<Integer, Session> sessions = new HashMap<>();
    private static int nextHandle = 1;
    private static boolean discovering = true;

    /** The simulated camera (identity and credentials for building a matching CameraDevice). */
    public static SimulatedDevice camera() {
        return CAMERA;
    }

    /** The simulated NVR / base station. */
    public static SimulatedDevice nvr() {
        return NVR;
    }

    static class Session {
        final SimulatedDevice dev;
        final Url url;
        final String user;
        final String pwd;
        final int connType;
        int state;
        boolean video, audio, talk, playback, paused;
        /** The running SD download; a cancel clears it. */
        Thread download;
        int frameNo, audioNo;
        long recordStart;
        String recordPath;
        long[] pbRecord;
        long pbPosMs;
        final ArrayDeque<Event> events = new ArrayDeque<>();

        Session(SimulatedDevice dev, Url url, String user, String pwd, int connType) {
            this.dev = dev;
            this.url = url;
            this.user = user;
            this.pwd = pwd;
            this.connType = connType;
        }

        boolean online() {
            return state == 2;
        }

        /** Back to not logged in, with every stream closed. */
        void logout() {
            state = 0;
            video = audio = talk = playback = false;
        }
    }

    public static synchronized int init() {
        return 0;
    }

    public static synchronized int setLog(int flag, String path, int level) {
        return 0;
    }

    public static String version() {
        return "IvyIo simulated SDK 1.0";
    }

    public static synchronized int stopDiscovery() {
        discovering = false;
        return 0;
    }

    public static synchronized int restartDiscovery() {
        discovering = true;
        return 0;
    }

    public static synchronized int getDiscoveryState() {
        return discovering ? 1 : 0;
    }

    public static synchronized int createEx(Url url, String uid, String mac, String user, String pwd,
                                            int p2pConnType, int level) {
        return open(url, uid, mac, user, pwd, p2pConnType);
    }

    public static synchronized int create(Url url, String uid, String mac, String user, String pwd, int connType) {
        return open(url, uid, mac, user, pwd, connType);
    }

    private static int open(Url url, String uid, String mac, String user, String pwd, int connType) {
        String address = url == null ? null : url.url;
        // A handle is given out even when neither simulated device matches; dev stays null and
        // login later answers 1, which is how an unreachable address looks here.
        SimulatedDevice dev = CAMERA.matches(uid, mac, address) ? CAMERA
                : NVR.matches(uid, mac, address) ? NVR : null;
        int handle = nextHandle++;
        sessions.put(handle, new Session(dev, url, user, pwd, connType));
        return handle;
    }

    public static synchronized int setCPUCount(int handle, int count) {
        return sessions.containsKey(handle) ? 0 : -1;
    }

    public static synchronized int checkHandle(int handle) {
        Session s = sessions.get(handle);
        return s == null ? -1 : s.state;
    }

    public static synchronized int destroy(int handle) {
        return sessions.remove(handle) == null ? -1 : 0;
    }

    public static synchronized int login(int handle, int timeoutMs) {
        Session s = sessions.get(handle);
        if (s == null) {
            return -1;
        }
        if (s.dev == null) {
            return 1;
        }
        if (!s.dev.accepts(s.user, s.pwd)) {
            s.state = 7;
            return 2;
        }
        s.state = 2;
        if (s.dev.nvr) {
            try {
                queue(s, 42040, s.dev.channelList());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return 0;
    }

    /** 2 = administrator for a logged-in session, -1 otherwise. */
    public static synchronized int getPermissionLevel(int handle, IvyIoInteger out) {
        Session s = sessions.get(handle);
        out.value = s != null && s.online() ? 2 : -1;
        return s == null ? -1 : 0;
    }

    public static synchronized int logout(int handle) {
        Session s = sessions.get(handle);
        if (s == null) {
            return -1;
        }
        s.logout();
        return 0;
    }

    /** Fills nodes with the devices answering on the LAN while discovery runs; returns the count. */
    public static synchronized int discovery(DiscoveryNode[] nodes, int timeout) {
        if (!discovering) {
            return 0;
        }
        // Both simulated devices are always reported, whatever the timeout, capped by
        // nodes.length; the mask is fixed and dns is the device's own ip.
        SimulatedDevice[] found = {CAMERA, NVR};
        int n = 0;
        for (SimulatedDevice d : found) {
            if (n >= nodes.length) {
                break;
            }
            DiscoveryNode node = new DiscoveryNode();
            node.mac = d.getMac();
            node.name = d.getName();
            node.ip = d.getIp();
            node.mask = "255.0.0.0";
            node.dns = d.getIp();
            node.version = d.firmwareVer;
            node.uid = d.getUid();
            node.type = d.nvr ? 1002 : 0;
            node.port = d.getPort();
            nodes[n++] = node;
        }
        return n;
    }

    public static synchronized int openVideo(int handle, OpenVideoArgsType0 args, int requestCode, int flag) {
        Session s = sessions.get(handle);
        if (s == null || !s.online()) {
            return 1;
        }
        if (!s.video) {
            s.video = true;
            s.frameNo = 0;
        }
        return 0;
    }

    public static synchronized int closeVideo(int handle, int requestCode, int flag) {
        Session s = sessions.get(handle);
        if (s == null) {
            return -1;
        }
        s.video = false;
        return 0;
    }

    public static synchronized int openAudio(int handle, int requestCode, int timeout, int flag) {
        Session s = sessions.get(handle);
        if (s == null || !s.online()) {
            return 1;
        }
        s.audio = true;
        return 0;
    }

    public static synchronized int closeAudio(int handle, int requestCode, int flag) {
        Session s = sessions.get(handle);
        if (s == null) {
            return -1;
        }
        s.audio = false;
        return 0;
    }

    public static synchronized int openTalk(int handle, int requestCode, int flag) {
        Session s = sessions.get(handle);
        if (s == null || !s.online()) {
            return 1;
        }
        s.talk = true;
        return 0;
    }

    public static synchronized int closeTalk(int handle, int requestCode, int flag) {
        Session s = sessions.get(handle);
        if (s == null) {
            return -1;
        }
        s.talk = false;
        return 0;
    }

    public static synchronized int sendTalkData(int handle, byte[] data, int len, int flag) {
        Session s = sessions.get(handle);
        return s != null && s.talk && data != null && len <= data.length ? 0 : 1;
    }

    /** Records the live stream from now on; stopRecord writes it to path. */
    public static synchronized int startRecord(int handle, int type, String path, int a, int b) {
        Session s = sessions.get(handle);
        if (s == null || !s.online() || path == null) {
            return 1;
        }
        s.recordStart = System.currentTimeMillis();
        s.recordPath = path;
        return 0;
    }

    public static int stopRecord(int handle, int flag) {
        String path;
        int w, h, frames, first;
        synchronized (IvyIoSdkJni.class) {
            Session s = sessions.get(handle);
            if (s == null || s.recordPath == null) {
                return 1;
            }
            path = s.recordPath;
            s.recordPath = null;
            // The frame count comes from wall time, not from frames handed out: 2 s between
            // startRecord and stopRecord gives 2000 / 66 = 30 frames, and never fewer than 1.
            frames = (int) Math.max(1, (System.currentTimeMillis() - s.recordStart) / FRAME_MS);
            first = s.frameNo;
            int[] size = s.dev.videoSize();
            w = size[0];
            h = size[1];
        }
        // The file is written after the class lock is released, so other handles are not blocked;
        // recordPath was cleared above, so a second stopRecord returns 1.
        try (OutputStream out = openFile(path)) {
            for (int i = 0; i < frames; i++) {
                out.write(rawFrame(w, h, first + i, handle));
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    /** Raw (H.264-like) frames: stream 0 video, 1 audio (PCM). */
    public static synchronized int getRawStreamData(int handle, int stream, FrameData out, IvyIoInteger idx, int flag) {
        Session s = sessions.get(handle);
        if (s == null || !s.online() || (stream == 0 ? !s.video : !s.audio)) {
            return empty(out);
        }
        if (stream == 1) {
            return audio(s, out, idx);
        }
        return liveFrame(s, out, idx, false);
    }

    /** Decoded live frames: ARGB_8888 pixels, w*h*4 bytes. */
    public static synchronized int getStreamData(int handle, int stream, FrameData out, IvyIoInteger idx, int fmt, int flag) {
        Session s = sessions.get(handle);
        if (s == null || !s.online() || !s.video) {
            return empty(out);
        }
        return liveFrame(s, out, idx, true);
    }

    /** Decoded playback frames at the playback position; pts is the absolute time in ms. */
    public static synchronized int getPlaybackStreamData(int handle, int stream, FrameData out, IvyIoInteger idx, int fmt, int flag) {
        return playbackFrame(sessions.get(handle), out, idx, true);
    }

    /** Raw playback frames (stream 0) or playback audio (stream 1). */
    public static synchronized int getPlaybackRawStreamData(int handle, int stream, FrameData out, IvyIoInteger idx, int flag) {
        Session s = sessions.get(handle);
        if (stream == 1) {
            if (s == null || !s.playback || s.paused) {
                return empty(out);
            }
            return audio(s, out, idx);
        }
        return playbackFrame(s, out, idx, false);
    }

    private static int playbackFrame(Session s, FrameData out, IvyIoInteger idx, boolean decoded) {
        if (s == null || !s.online() || !s.playback || s.paused) {
            return empty(out);
        }
        // pbRecord holds start and end in seconds, then the record type. At or past the end, the
        // last frame is repeated with END_OF_RECORD, 1 is returned and the position stays.
        // Example: record 100..110 s at pbPosMs 110000 gives pos 109934 and n = 9934 / 66 = 150.
        long end = s.pbRecord[1] * 1000;
        boolean last = s.pbPosMs >= end;
        long pos = last ? end - FRAME_MS : s.pbPosMs;
        int n = (int) ((pos - s.pbRecord[0] * 1000) / FRAME_MS);
        int[] size = s.dev.videoSize();
        frame(out, idx, decoded ? pixels(size[0], size[1], color(n, (int) s.pbRecord[2])) : rawFrame(size[0], size[1], n, s.pbRecord[0]),
                size, n, pos, last ? END_OF_RECORD : n);
        if (last) {
            return 1;
        }
        s.pbPosMs += FRAME_MS;
        return 0;
    }

    /** The next live frame of the session: decoded pixels or a raw frame. */
    private static int liveFrame(Session s, FrameData out, IvyIoInteger idx, boolean decoded) {
        int[] size = s.dev.videoSize();
        int n = s.frameNo++;
        frame(out, idx, decoded ? pixels(size[0], size[1], color(n, 0)) : rawFrame(size[0], size[1], n, 0),
                size, n, (long) n * FRAME_MS, n);
        return 0;
    }

    /** Hands out frame n of the given size; idx (when given) gets n. */
    private static void frame(FrameData out, IvyIoInteger idx, byte[] data, int[] size, int n, long pts, long frameTag) {
        out.data = data;
        out.dataLen = data.length;
        out.pts = pts;
        out.frameTag = frameTag;
        out.video_w = size[0];
        out.video_h = size[1];
        if (idx != null) {
            idx.value = n;
        }
    }

    /** 20 ms of a 500 Hz tone, 8 kHz 16-bit mono (320 bytes). */
    private static int audio(Session s, FrameData out, IvyIoInteger idx) {
        int n = s.audioNo++;
        byte[] pcm = new byte[320];
        for (int i = 0; i < 160; i++) {
            // The phase runs on from the previous packet through n*160+i, so packets join without
            // a jump; pts advances 20 ms per packet.
            short v = (short) (8000 * Math.sin(2 * Math.PI * 500 * (n * 160 + i) / 8000.0));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        out.data = pcm;
        out.dataLen = pcm.length;
        out.pts = (long) n * 20;
        if (idx != null) {
            idx.value = n;
        }
        return 0;
    }

    private static int empty(FrameData out) {
        out.data = null;
        out.dataLen = 0;
        return 1;
    }

    public static synchronized int getEvent(int handle, Event out) {
        Session s = sessions.get(handle);
        if (s == null) {
            return -1;
        }
        Event e = s.events.poll();
        if (e == null) {
            return 1;
        }
        out.code = e.code;
        out.data = e.data;
        return 0;
    }

    /** Queues an event for every logged-in session of the device. */
    static synchronized void post(SimulatedDevice dev, int code, JSONObject data) {
        for (Session s : sessions.values()) {
            if (s.dev == dev && s.online()) {
                queue(s, code, data);
            }
        }
    }

    private static void queue(Session s, int code, JSONObject data) {
        Event e = new Event();
        e.code = code;
        e.data = data == null ? "{}" : data.toString();
        s.events.add(e);
    }

    /** After a reboot every session of the device has to log in again. */
    static synchronized void dropSessions(SimulatedDevice dev) {
        for (Session s : sessions.values()) {
            if (s.dev == dev) {
                s.logout();
            }
        }
    }

    /**
     * Sends one JSON command. json may be null, "" or an object text. Returns 0 with the reply in
     * resp.resp, or a status without touching resp.
     */
    public static synchronized int sendCommand(int handle, int cmd, String json, Response resp, int timeoutMs) {
        Session s = sessions.get(handle);
        if (s == null) {
            return -1;
        }
        if (!s.online()) {
            return 1;
        }
        try {
            JSONObject req = json == null || json.trim().length() == 0 ? new JSONObject() : new JSONObject(json);
            resp.resp = s.dev.command(cmd, req, s).toString();
            return 0;
        } catch (JSONException e) {
            return 1;
        }
    }

    public static synchronized int getModel(int handle, IvyIoInteger out, int timeout) {
        Session s = sessions.get(handle);
        if (s == null || !s.online()) {
            return 1;
        }
        out.value = s.dev.model;
        return 0;
    }

    /** Type0 opens the recording starting at sTime; Type1 the one playing at that local minute. */
    public static synchronized int openPlayback(int handle, OpenPlaybackArgs args, int timeout, int flag) {
        Session s = sessions.get(handle);
        if (s == null || !s.online() || args == null) {
            return 1;
        }
        long t;
        if (args instanceof OpenPlaybackArgsType0) {
            t = ((OpenPlaybackArgsType0) args).sTime;
        } else if (args instanceof OpenPlaybackArgsType1) {
            OpenPlaybackArgsType1 a = (OpenPlaybackArgsType1) args;
            Calendar c = Calendar.getInstance();
            c.clear();
            // Calendar months are zero-based, hence month - 1; clear() drops seconds and
            // milliseconds, so t is the exact local minute.
            c.set(a.year, a.month - 1, a.day, a.hour, a.minute);
            t = c.getTimeInMillis() / 1000;
        } else {
            return 1;
        }
        long[] rec = s.dev.recordingAt(t);
        if (rec == null) {
            return 1;
        }
        s.playback = true;
        s.paused = false;
        s.pbRecord = rec;
        s.pbPosMs = t * 1000;
        long totalMs = (rec[1] - rec[0]) * 1000;
        try {
            queue(s, 42028, new JSONObject().put("totalTime", totalMs).put("totalFrame", totalMs / FRAME_MS));
        } catch (JSONException e) {
            return 1;
        }
        return 0;
    }

    public static synchronized int closePlayback(int handle, ClosePlaybackArgs args, int timeout, int flag) {
        Session s = sessions.get(handle);
        if (s == null) {
            return -1;
        }
        s.playback = false;
        s.pbRecord = null;
        return 0;
    }

    public static synchronized int playbackPause(int handle, PlaybackPauseArgsType1 args, int timeout) {
        Session s = sessions.get(handle);
        if (s == null || !s.playback) {
            return 1;
        }
        s.paused = true;
        return 0;
    }

    public static synchronized int playbackResume(int handle, PlaybackResumeArgsType0 args, int timeout) {
        Session s = sessions.get(handle);
        if (s == null || !s.playback) {
            return 1;
        }
        s.paused = false;
        return 0;
    }

    /** Moves the playback position to args.time (ms) inside the open recording. */
    public static synchronized int playbackSeek(int handle, PlaybackSeekArgs args, int timeout, int flag) {
        Session s = sessions.get(handle);
        if (s == null || !s.playback || args == null
                || args.time < s.pbRecord[0] * 1000 || args.time >= s.pbRecord[1] * 1000) {
            return 1;
        }
        s.pbPosMs = args.time;
        return 0;
    }

    /**
     * A PlaybackRecordListArgsArrayType1 result gets the day chart of args.sTime; any other result
     * gets one page (startNo, count <= 40) of the recordings in [sTime, eTime] of the types in
     * args.recordType (0 = all).
     */
    public static synchronized int getPlaybackRecordList(int handle, GetPlaybackListArgs args,
                                                         PlaybackRecordListArgs out, int maxWait, int timeout) {
        Session s = sessions.get(handle);
        if (s == null || !s.online() || args == null || out == null) {
            return 1;
        }
        if (out instanceof PlaybackRecordListArgsArrayType1) {
            PlaybackRecordListArgsType1 day = new PlaybackRecordListArgsType1();
            day.channel = args instanceof GetPlaybackListArgsType1 ? ((GetPlaybackListArgsType1) args).channel : 0;
            day.timeBase = args.sTime;
            day.timeCharts = new byte[720];
            for (long[] r : s.dev.recordings(args.sTime, args.sTime + 86400 - 1, args.recordType)) {
                // Each minute is a 4-bit slot holding the record type's lowest set bit plus one
                // (type 4 gives 3). Two minutes share a byte, with the even minute in the high
                // nibble, and the array fills from its end, so minute 0 lands at index 719.
                int nibble = Integer.numberOfTrailingZeros((int) r[2]) + 1;
                // The upper bound rounds up, so a recording ending mid-minute still marks that
                // minute; m < 1440 keeps a recording that runs past midnight inside the day.
                for (long m = (r[0] - args.sTime) / 60; m < (r[1] - args.sTime + 59) / 60 && m < 1440; m++) {
                    int at = 719 - (int) (m / 2);
                    day.timeCharts[at] |= (byte) (m % 2 == 0 ? nibble << 4 : nibble);
                }
            }
            ((PlaybackRecordListArgsArrayType1) out).list = new PlaybackRecordListArgsType1[]{day};
            out.totalCnt = 1;
            out.curCnt = 1;
            return 0;
        }
        long end = args.eTime > args.sTime ? args.eTime : args.sTime + 86400 - 1;
        List<long[]> all = s.dev.recordings(args.sTime, end, args.recordType);
        // A count outside 1..40 becomes 40, and a negative startNo starts at 0.
        int count = args.count <= 0 || args.count > 40 ? 40 : args.count;
        List<PlaybackRecordListInfoArgsType0> page = new ArrayList<>();
        for (int i = Math.max(0, args.startNo); i < all.size() && page.size() < count; i++) {
            PlaybackRecordListInfoArgsType0 info = new PlaybackRecordListInfoArgsType0();
            info.sTime = all.get(i)[0];
            info.eTime = all.get(i)[1];
            info.recordType = (int) all.get(i)[2];
            page.add(info);
        }
        out.totalCnt = all.size();
        out.curCnt = page.size();
        out.recordInfo = page.toArray(new PlaybackRecordListInfoArgsType0[0]);
        return 0;
    }

    /**
     * Starts copying the recording that starts at r.startTime to outPath in the background and
     * returns 0 once the transfer runs, or 1 if there is no such recording. The file is written in
     * ten parts, with event 2063 {"progress"} queued after each; no part is written while the
     * device holds its downloads (SimulatedDevice.holdDownloads). A cancelled transfer stops and
     * its partial file is removed.
     */
    public static int downloadRecord(int handle, DownloadRecord r, final String outPath, int timeout) {
        synchronized (IvyIoSdkJni.class) {
            final Session s = sessions.get(handle);
            if (s == null || !s.online() || r == null || outPath == null) {
                return 1;
            }
            final long[] rec = s.dev.recordingAt(r.startTime);
            if (rec == null || rec[0] != r.startTime) {
                return 1;
            }
            final int[] size = s.dev.videoSize();
            s.download = new Thread(() -> transfer(s, rec, size, outPath), "sd-download");
            s.download.start();
            return 0;
        }
    }

    private static void transfer(Session s, long[] rec, int[] size, String outPath) {
        long seconds = rec[1] - rec[0];
        try (OutputStream out = openFile(outPath)) {
            for (int part = 1; part <= 10; part++) {
                do {
                    Thread.sleep(20);
                } while (s.dev.downloadsHeld());
                // Part p covers seconds [s*(p-1)/10, s*p/10), so a 25 s recording writes 2, 3, 2,
                // 3... seconds per part and 25 in all. Each second is one raw frame, zero-padded
                // or cut to BYTES_PER_SECOND bytes.
                for (long sec = seconds * (part - 1) / 10; sec < seconds * part / 10; sec++) {
                    out.write(Arrays.copyOf(rawFrame(size[0], size[1], (int) sec, rec[0]), SimulatedDevice.BYTES_PER_SECOND));
                }
                synchronized (IvyIoSdkJni.class) {
                    // A cancel clears s.download, so a thread no longer registered there stops at
                    // the end of its current part, even if the interrupt came during a write.
                    if (s.download != Thread.currentThread()) {
                        throw new InterruptedException("cancelled");
                    }
                    queue(s, 2063, new JSONObject().put("progress", part * 10));
                }
            }
            return;
        } catch (IOException | JSONException | InterruptedException e) {
            // cancelled or not writable: the partial file goes
        }
        new File(outPath).delete();
    }

    public static int downloadRecordCancel(int handle) {
        synchronized (IvyIoSdkJni.class) {
            Session s = sessions.get(handle);
            if (s == null) {
                return -1;
            }
            if (s.download != null) {
                s.download.interrupt();
                s.download = null;
            }
            return 0;
        }
    }

    /** Writes the current live picture to path as a BMP. */
    public static int netSnapPicture(int handle, String path, int timeout) {
        byte[] bmp;
        synchronized (IvyIoSdkJni.class) {
            Session s = sessions.get(handle);
            if (s == null || !s.online() || path == null) {
                return 1;
            }
            int[] size = s.dev.videoSize();
            bmp = bmp(size[0], size[1], color(s.frameNo, 0));
        }
        try (OutputStream out = openFile(path)) {
            out.write(bmp);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    /** Turns a raw key frame into a BMP picture in outPic; outSize gets its length. */
    public static synchronized int keyFrame2Picture(int handle, byte[] raw, byte[] outPic, IvyIoInteger outSize, int timeout) {
        // Only frames in rawFrame's layout are accepted; width, height and frame number are read
        // back from bytes 5 to 12.
        if (raw == null || raw.length < 13 || raw[0] != 0 || raw[1] != 0 || raw[2] != 0 || raw[3] != 1 || raw[4] != 0x65) {
            return 1;
        }
        int w = (raw[5] & 0xFF) << 8 | raw[6] & 0xFF;
        int h = (raw[7] & 0xFF) << 8 | raw[8] & 0xFF;
        int n = (raw[9] & 0xFF) << 24 | (raw[10] & 0xFF) << 16 | (raw[11] & 0xFF) << 8 | raw[12] & 0xFF;
        byte[] bmp = bmp(w, h, color(n, 0));
        if (outPic == null || outPic.length < bmp.length) {
            return 1;
        }
        System.arraycopy(bmp, 0, outPic, 0, bmp.length);
        if (outSize != null) {
            outSize.value = bmp.length;
        }
        return 0;
    }

    /** Copies a recorded stream file to the MP4 path. */
    public static int ts2mp4(String ts, String mp4, int mode) {
        try (InputStream in = new FileInputStream(ts); OutputStream out = openFile(mp4)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    /** Answers an echo-cancel challenge: each byte XOR the device serial number. */
    public static synchronized int mstarAecChallenge(int handle, byte[] rand, int randLen, byte[] resp,
                                                     IvyIoInteger respLen, int timeout) {
        Session s = sessions.get(handle);
        if (s == null || !s.online() || rand == null || resp == null || randLen > rand.length || randLen > resp.length) {
            return 1;
        }
        byte[] key = s.dev.serialNo.getBytes();
        for (int i = 0; i < randLen; i++) {
            resp[i] = (byte) (rand[i] ^ key[i % key.length]);
        }
        respLen.value = randLen;
        return 0;
    }

    public static synchronized int getConnectionInfo(int handle, ConnectionInfo info) {
        Session s = sessions.get(handle);
        if (s == null || info == null) {
            return -1;
        }
        info.remoteAddr = s.url != null && s.url.url != null && s.url.url.length() > 0 ? s.url.url
                : s.dev != null ? s.dev.getUid() : "";
        info.port = s.url != null ? s.url.port : 0;
        info.connectType = s.connType;
        return 0;
    }

    public static synchronized int devSdkVer(int handle) {
        Session s = sessions.get(handle);
        return s == null || s.dev == null ? -1 : 10203;
    }

    private static OutputStream openFile(String path) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        return new FileOutputStream(f);
    }

    /** A key frame: start code, 0x65, width, height, frame number, stream id, then filler. */
    private static byte[] rawFrame(int w, int h, int n, long streamId) {
        byte[] f = new byte[64];
        f[3] = 1;
        f[4] = 0x65;
        f[5] = (byte) (w >> 8);
        f[6] = (byte) w;
        f[7] = (byte) (h >> 8);
        f[8] = (byte) h;
        f[9] = (byte) (n >> 24);
        f[10] = (byte) (n >> 16);
        f[11] = (byte) (n >> 8);
        f[12] = (byte) n;
        for (int i = 13; i < f.length; i++) {
            f[i] = (byte) (streamId >> ((i % 8) * 8) ^ n + i);
        }
        return f;
    }

    /** Frame colour (0xAARRGGBB): drifts with the frame number, tinted by the record type. */
    private static int color(int n, int type) {
        // Example: frame 10 of type 4 gives red 30, green 128, blue 245.
        return 0xFF000000 | ((n * 3) & 0xFF) << 16 | ((type * 16 + 64) & 0xFF) << 8 | (255 - (n & 0xFF));
    }

    /** w*h pixels of one colour, RGBA byte order (Bitmap.copyPixelsFromBuffer, ARGB_8888). */
    private static byte[] pixels(int w, int h, int argb) {
        byte[] px = new byte[w * h * 4];
        px[0] = (byte) (argb >> 16);
        px[1] = (byte) (argb >> 8);
        px[2] = (byte) argb;
        px[3] = (byte) (argb >> 24);
        for (int filled = 4; filled < px.length; filled *= 2) {
            System.arraycopy(px, 0, px, filled, Math.min(filled, px.length - filled));
        }
        return px;
    }

    /** A 24-bit BMP of w*h pixels in one colour. */
    private static byte[] bmp(int w, int h, int argb) {
        // BMP rows are padded to 4 bytes: width 10 gives 30 bytes, rounded up to 32; a positive
        // height stores the rows bottom-up.
        int row = (w * 3 + 3) & ~3;
        int size = 54 + row * h;
        byte[] b = new byte[size];
        b[0] = 'B';
        b[1] = 'M';
        writeIntLE(b, 2, size);
        writeIntLE(b, 10, 54);
        writeIntLE(b, 14, 40);
        writeIntLE(b, 18, w);
        writeIntLE(b, 22, h);
        b[26] = 1;
        b[28] = 24;
        writeIntLE(b, 34, row * h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int at = 54 + y * row + x * 3;
                b[at] = (byte) argb;
                b[at + 1] = (byte) (argb >> 8);
                b[at + 2] = (byte) (argb >> 16);
            }
        }
        return b;
    }

    private static void writeIntLE(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
