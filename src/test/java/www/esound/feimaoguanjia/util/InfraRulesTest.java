/*
 * Checks the rules that startup, login and database code depend on. Crypto must round-trip any
 * text into a path- and SQL-safe alphabet. FileUtils must merge old media folders into new ones
 * without overwriting, and DateUtils must produce the date shapes its callers split and parse. The
 * media test points the static AppExecutors.rootDir at a JUnit temporary folder, so files never
 * touch real storage.
 */
package www.esound.feimaoguanjia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import www.esound.feimaoguanjia.AppExecutors;

/** Rules the start, login and database jobs rest on: Crypto, the media-folder migration, DateUtils. */
@RunWith(RobolectricTestRunner.class)
public class InfraRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void cryptoEncodingRoundTripsAndIsSafeInPathsAndSql() {
        // The inputs include the empty string, a quote, both slashes, a space, non-ASCII text and
        // "+=?". Each must decode back unchanged, and it must encode the same way twice so stored
        // values can be compared. The encoded form may hold only letters, digits, "_", "=" and
        // "-".
        for (String s : new String[]{"", "13800138000", "it's/a\\b c", "帐号+=?"}) {
            String encoded = Crypto.encode(s);
            assertEquals(s, Crypto.decode(encoded));
            assertEquals(encoded, Crypto.encode(s));
            assertTrue(encoded, encoded.matches("[A-Za-z0-9_=-]*"));
        }
        // escape doubles a single quote, as an SQL string literal needs.
        assertEquals("it''s", Crypto.escape("it's"));
    }

    @Test
    public void migrationMovesOldMediaFoldersWithoutOverwriting() throws IOException {
        AppExecutors.rootDir = tmp.getRoot().getPath() + "/";
        // The source holds 1.jpg, sub/2.jpg and 3.jpg, and the target already has its own 3.jpg,
        // which must not be overwritten.
        File old = new File(tmp.getRoot(), "AlarmPic/b2xk");
        write(new File(old, "1.jpg"), "old1");
        write(new File(old, "sub/2.jpg"), "old2");
        write(new File(old, "3.jpg"), "old3");
        File target = new File(tmp.getRoot(), "AlarmPic/AA:BB");
        write(new File(target, "3.jpg"), "new3");

        // The expected result is that 1.jpg and sub/2.jpg move, the target keeps "new3", the old
        // 3.jpg stays in place and the emptied sub folder is removed.
        FileUtils.migrateDirectory(old.getPath() + "/", target.getPath() + "/");
        assertEquals("old1", read(new File(target, "1.jpg")));
        assertEquals("old2", read(new File(target, "sub/2.jpg")));
        assertEquals("new3", read(new File(target, "3.jpg")));
        assertEquals("old3", read(new File(old, "3.jpg")));
        assertFalse(new File(old, "sub").exists());

        // A second run leaves the clash in place. A missing source, given here without a trailing
        // slash, is not created.
        FileUtils.migrateDirectory(old.getPath() + "/", target.getPath() + "/");
        assertTrue(new File(old, "3.jpg").exists());
        FileUtils.migrateDirectory(new File(tmp.getRoot(), "missing").getPath(), target.getPath());
        assertFalse(new File(tmp.getRoot(), "missing").exists());

        File cache = new File(tmp.getRoot(), ".FrameCache");
        write(new File(cache, "Cam1.jpg"), "frame");
        // moveFile renames within the same folder and the source name is gone afterwards.
        FileUtils.moveFile(cache + "/Cam1.jpg", cache + "/AA:BB.jpg");
        assertFalse(new File(cache, "Cam1.jpg").exists());
        assertEquals("frame", read(new File(cache, "AA:BB.jpg")));
    }

    @Test
    public void datesHaveTheShapesTheirCallersParse() {
        // now() must split on "-" into exactly six numeric fields, with the year first and a
        // 1-based month second.
        String[] parts = DateUtils.now().split("-");
        assertEquals(6, parts.length);
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), Integer.parseInt(parts[0]));
        assertEquals(now.get(Calendar.MONTH) + 1, Integer.parseInt(parts[1]));
        for (String p : parts) {
            Integer.parseInt(p);
        }

        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MARCH, 5);
        // The month is 0-based as in Calendar, so 2 means March; the result is local midnight in
        // seconds.
        long seconds = DateUtils.toTimestamp(2024, 2, 5);
        assertEquals(day.getTimeInMillis() / 1000, seconds);
        assertEquals("2024-03-05 00:00", DateUtils.format("yyyy-MM-dd HH:mm", seconds * 1000));
        // With the seconds given as text and a null second argument, the result is the time of day
        // of that midnight.
        assertEquals("00:00:00", DateUtils.format(String.valueOf(seconds), null));
        // Two days plus 5 ms counts as 2, so a partial day is dropped.
        assertEquals(2, DateUtils.daysBetween(day.getTime(), new java.util.Date(day.getTimeInMillis() + 2 * 86400000L + 5)));
    }

    private static void write(File f, String text) throws IOException {
        // Creates missing parent folders, so nested paths such as sub/2.jpg can be written
        // directly.
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    private static String read(File f) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
