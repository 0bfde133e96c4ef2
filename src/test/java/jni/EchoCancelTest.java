/*
 * Tests AcousticEchoCanceller and EchoCancelPipeline against a simulated room. Gaussian noise
 * serves as far-end speech, Room turns what the speaker plays into the echo the microphone hears,
 * and energy compares the microphone signal before and after cancellation. The block test feeds
 * the canceller directly. The pipeline test routes audio through Robolectric's shadow AudioTrack
 * and AudioRecord, so each played block comes back as recorded echo. Both require the echo to drop
 * by more than 20 dB, an energy ratio above 100, over the second half of the run, after the
 * canceller has had time to adapt. Further tests cover a read when the microphone yields nothing,
 * and the key functions.
 */
package jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Echo cancellation through libmi_aec (stubs/native): one block, the talk-back pipeline
 * and the licence key check. Robolectric for all, so the library is loaded by one
 * class loader. Nothing here needs the app's Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EchoCancelTest {

    /** Echo path from speaker to microphone: a few delayed, scaled copies. */
    static final class Room {
        /**
         * Circular store of the last 128 played samples; pos marks the newest.
         */
        final double[] history = new double[128];
        int pos;

        short echo(short played) {
            // Advancing before storing makes at(0) the sample just played and at(d) the one from d
            // samples earlier.
            pos = (pos + 1) % history.length;
            history[pos] = played;
            // Echo is 0.5 times the sample 8 back, minus 0.3 times 40 back, plus 0.15 times 100
            // back; at the 8 kHz used here the longest path is 12.5 ms.
            double e = 0.5 * at(8) - 0.3 * at(40) + 0.15 * at(100);
            return (short) Math.round(e);
        }

        double at(int delay) {
            // Adding the length before the modulo keeps the index non-negative, e.g. pos 3, delay
            // 8: (3 - 8 + 128) % 128 = 123.
            return history[(pos - delay + history.length) % history.length];
        }
    }

    static byte[] noise(Random random, int samples) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // Standard deviation 6000; values beyond the 16-bit range, about 5.5 deviations out,
            // are very rare.
            int s = (int) (random.nextGaussian() * 6000);
            // 16-bit little-endian PCM: the low byte first, then the high byte.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    static short sample(byte[] pcm, int i) {
        // The low byte is masked to stay unsigned and the high byte keeps its sign, so bytes 0xFF,
        // 0xFF give -1.
        return (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
    }

    /**
     * Samples pass through the room in order and the room keeps its history across calls, so one
     * Room must see blocks in the order they were played.
     */
    static byte[] echoOf(Room room, byte[] played) {
        byte[] mic = new byte[played.length];
        for (int i = 0; i < played.length / 2; i++) {
            short s = room.echo(sample(played, i));
            mic[2 * i] = (byte) s;
            mic[2 * i + 1] = (byte) (s >> 8);
        }
        return mic;
    }

    static double energy(byte[] pcm) {
        double e = 0;
        // Sum of squared samples, added up in double; the ratio of two such sums gives the dB
        // figure in the assertions.
        for (int i = 0; i < pcm.length / 2; i++) e += (double) sample(pcm, i) * sample(pcm, i);
        return e;
    }

    @Test
    public void removesTheEchoFromEachBlockInPlace() {
        AcousticEchoCanceller aec = new AcousticEchoCanceller();
        // 8000 Hz and one channel; the 4 is passed as it stands, and 0 means success.
        assertEquals(0, aec.configure(8000, 1, 4));
        // The byte length the canceller processes per run; noise takes samples, hence block / 2.
        int block = AcousticEchoCanceller.getOnceRunMinByteLen();
        Random random = new Random(1);
        Room room = new Room();
        double before = 0, after = 0;
        for (int n = 0; n < 200; n++) {           // 4 s at 8 kHz
            byte[] far = noise(random, block / 2);
            byte[] near = echoOf(room, far);
            double e = energy(near);
            // Cancels in place in near, with far as the reference; e was taken from near before
            // this call.
            assertEquals(0, aec.run(near, 0, far, 0, block));
            // Only blocks 100 to 199 count, so the canceller has two seconds to adapt first.
            if (n >= 100) {
                before += e;
                after += energy(near);
            }
        }
        assertTrue("echo only " + 10 * Math.log10(before / after) + " dB down", after < before / 100);
        // Once the played sound has died away, the near-end talker passes unchanged.
        for (int n = 0; n < 4; n++) aec.run(new byte[block], 0, new byte[block], 0, block);
        byte[] talk = noise(random, block / 2);
        byte[] out = talk.clone();
        assertEquals(0, aec.run(out, 0, new byte[block], 0, block));
        // With a silent far end the near-end block must come out identical to what went in.
        assertArrayEquals(talk, out);
        assertEquals(0, aec.release());
        // After release, run returns -1.
        assertEquals(-1, aec.run(new byte[block], 0, new byte[block], 0, block));
    }

    @Test
    public void pipelineReturnsTheMicrophoneAudioWithTheEchoRemoved() throws Exception {
        final EchoCancelPipeline pipeline = new EchoCancelPipeline();
        final BlockingQueue<byte[]> played = new LinkedBlockingQueue<byte[]>();
        final List<byte[]> recorded = new ArrayList<byte[]>();
        final Room room = new Room();
        // Collects a copy of every buffer the pipeline writes to the shadow AudioTrack, in play
        // order.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                played.add(data.clone());
            }
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        // The microphone hears what the speaker played, through the room.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Each microphone read takes the next played block, waiting up to 2 s; with
                    // none it reports 0 bytes.
                    byte[] block = played.poll(2, TimeUnit.SECONDS);
                    if (block == null) return 0;
                    while (!pipeline.trackFlag) Thread.sleep(1);
                    // What the microphone hears is the room's echo of the played block; it is also
                    // kept in recorded, so entry n is the raw input behind output block n.
                    byte[] mic = echoOf(room, block);
                    synchronized (recorded) {
                        recorded.add(mic);
                    }
                    // Copies size bytes, so the played block must be at least as long as each
                    // microphone read.
                    System.arraycopy(mic, 0, data, offset, size);
                    return size;
                } catch (InterruptedException e) {
                    return 0;
                }
            }
        });
        try {
            assertEquals(0, pipeline.init(8000, 1, 0, 0, 4));
            int block = pipeline.onceRunByteLen;
            // 1280 bytes is 640 16-bit samples, or 80 ms of 8 kHz mono, so 50 blocks make 4 s.
            assertEquals(1280, block);
            assertEquals(0, pipeline.startRecord());
            assertEquals(0, pipeline.startPlayback());
            int blocks = 50;                        // 4 s of far-end speech
            byte[] far = noise(new Random(2), blocks * block / 2);
            do {                                    // again if the playback thread's start-up reset dropped it
                assertEquals(far.length, pipeline.writeFarEnd(far, 0, far.length));
                // trackFlag shows that playback is running; until then the far-end data may have
                // been dropped.
                Thread.sleep(50);
            } while (!pipeline.trackFlag);

            double before = 0, after = 0;
            byte[] out = new byte[block];
            for (int n = 0; n < blocks; n++) {
                // Each call returns one whole echo-cancelled block.
                assertEquals(block, pipeline.readNearEnd(out, 0, block));
                if (n >= blocks / 2) {
                    synchronized (recorded) {
                        // recorded is filled on the microphone thread, so it is read under the
                        // same lock.
                        before += energy(recorded.get(n));
                    }
                    after += energy(out);
                }
            }
            // Without this, a silent input could make the ratio meaningless.
            assertTrue(before > 0);
            assertTrue("echo only " + 10 * Math.log10(before / after) + " dB down", after < before / 100);
        } finally {
            // Stops both audio threads and removes the static shadow hooks, so later tests get
            // default audio.
            pipeline.stopRecord();
            pipeline.stopPlayback();
            ShadowAudioTrack.removeAudioDataListener(speaker);
            ShadowAudioRecord.clearSource();
        }
    }

    @Test(timeout = 5000)
    public void readNearEndEndsWhenTheMicrophoneStops() throws Exception {
        final EchoCancelPipeline pipeline = new EchoCancelPipeline();
        // The microphone delivers nothing, so the first read comes back short.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every read yields 0 bytes, as if the microphone had stopped.
                return 0;
            }
        });
        try {
            assertEquals(0, pipeline.init(8000, 1, 0, 0, 4));
            assertEquals(0, pipeline.startRecord());
            // read on its own thread: the read's polling ignores the timeout's interrupt
            FutureTask<Integer> read = new FutureTask<Integer>(new Callable<Integer>() {
                @Override
                public Integer call() {
                    return pipeline.readNearEnd(new byte[pipeline.onceRunByteLen], 0, pipeline.onceRunByteLen);
                }
            });
            new Thread(read).start();
            // A negative count signals that the read ended; the 5000 ms test timeout bounds a
            // hang.
            assertTrue(read.get() < 0);
        } finally {
            pipeline.stopRecord();
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void licenceKeyCheckRefusesEveryKeyAndNoKeyIsMade() {
        // No key is generated.
        assertNull(EchoCancelPipeline.generateKey());
        byte[] key = new byte[AcousticEchoCanceller.getKeyLen()];
        // A blank key of getKeyLen bytes is refused with a non-zero result, and so is a random one
        // below.
        assertTrue(EchoCancelPipeline.verifyKey(key, 0, key.length) != 0);
        new Random(3).nextBytes(key);
        assertTrue(EchoCancelPipeline.verifyKey(key, 0, key.length) != 0);
    }
}
