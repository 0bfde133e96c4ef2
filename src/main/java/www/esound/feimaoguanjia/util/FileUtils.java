package www.esound.feimaoguanjia.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.FileRecord;

/**
 * Files of the app's media root (AppExecutors.rootDir): each device keeps its photos in
 * Image/&lt;device id&gt;/, its recordings in Video/&lt;device id&gt;/ and alarm pictures in
 * AlarmPic/&lt;device id&gt;/.
 */
public class FileUtils {
    /** FileRecord.kind of a photo and of a video. */
    public static final int KIND_IMAGE = 0;
    public static final int KIND_VIDEO = 1;

    public static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The digest of the stream (e.g. "SHA-256") as lower-case hex. */
    public static String digest(InputStream in, String algorithm) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        byte[] bytes = md.digest(readBytes(in));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The folder of a device's photos and snapshots, or null without a device id. */
    public static File getDeviceDirectory(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || AppExecutors.rootDir == null) {
            return null;
        }
        return new File(AppExecutors.rootDir + "Image" + File.separator + deviceId);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Deletes the device's photo, video and alarm-picture folders. */
    public static void deleteFiles(DeviceItem device) {
        String id = device.getDeviceId();
        if (TextUtils.isEmpty(id) || AppExecutors.rootDir == null) {
            return;
        }
        for (String kind : new String[]{"Image", "Video", "AlarmPic"}) {
            File dir = new File(AppExecutors.rootDir + kind + File.separator + id);
            if (dir.exists()) {
                deleteFile(dir);
            }
        }
    }

    /** Adds the photos and videos found directly in dir to out. */
    public static void collectMediaFiles(File dir, ArrayList<FileRecord> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            int kind;
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                kind = KIND_IMAGE;
            } else if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".mov")) {
                kind = KIND_VIDEO;
            } else {
                continue;
            }
            FileRecord record = new FileRecord();
            record.kind = kind;
            record.name = file.getName();
            record.path = file.getAbsolutePath();
            record.timestamp = file.lastModified();
            record.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(record.timestamp));
            out.add(record);
        }
    }

    /** Bytes received in the last second as a speed, e.g. "12KB/s". */
    public static String formatFlow(long bytes) {
        return (bytes / 1024) + "KB/s";
    }

    /**
     * Moves the contents of folder from into folder to (created when missing), then removes from
     * when it is empty. A file that already exists in to is not overwritten and stays in from.
     * Nothing happens when from does not exist.
     */
    public static void migrateDirectory(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (!source.isDirectory() || source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            return;
        }
        target.mkdirs();
        File[] children = source.listFiles();
        if (children != null) {
            for (File child : children) {
                File dest = new File(target, child.getName());
                if (child.isDirectory()) {
                    migrateDirectory(child.getPath(), dest.getPath());
                } else if (!dest.exists()) {
                    moveFile(child.getPath(), dest.getPath());
                }
            }
        }
        source.delete();
    }

    /** Moves a file, creating the target's folder; an existing target or missing source is left alone. */
    public static void moveFile(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (!source.isFile() || target.exists()) {
            return;
        }
        target.getParentFile().mkdirs();
        if (source.renameTo(target)) {
            return;
        }
        try {
            copy(source, target);
            source.delete();
        } catch (IOException e) {
            target.delete();
        }
    }

    private static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
