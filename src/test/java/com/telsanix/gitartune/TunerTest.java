/*
 * Drives the tuner end to end from the microphone. The tests set a tone and wait until the shown
 * frequency, the note row, the drawn note name and the pointer follow it. Reading happens off the
 * main thread, so await() polls a condition while letting the main looper run the posted UI
 * updates, for up to 3000 rounds of 10 ms. Other tests cover silence, releasing the AudioRecord on
 * pause and halting updates while the tuner is locked.
 */
package com.telsanix.gitartune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telsanix.gitartune.fragment.TunerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The microphone is AudioRecord's shadow, fed with a sine of the current frequency (0 is silence). */
public class TunerTest extends AppTestBase {
    /**
     * Written by the test thread and read by the recording thread, hence volatile.
     */
    private volatile double frequency;
    // Robolectric asks the provider for the source on every read, so the sine's phase is kept here.
    private long sample;
    /**
     * Filled from the recording thread and read by the test, hence a copy-on-write list.
     */
    private final List<AudioRecord> records = new CopyOnWriteArrayList<>();
    private final AtomicInteger reads = new AtomicInteger();

    @Before
    public void microphone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSourceProvider(record -> {
            // The provider runs on every read, so each AudioRecord is listed once. A second entry
            // therefore means a new AudioRecord was created.
            if (!records.contains(record)) {
                records.add(record);
            }
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    // Each sample takes two bytes. The bound stops before a trailing odd byte, so
                    // a write can never go past offset plus size.
                    for (int i = offset; i + 1 < offset + size; i += 2) {
                        // The amplitude is 8000 of the 32767 a short can hold, at 44100 samples a
                        // second. At 110 Hz a period spans about 400.9 samples.
                        short value = (short) (8000 * Math.sin(2 * Math.PI * frequency * sample++ / 44100));
                        // The low byte comes first, which makes the data little-endian 16-bit PCM.
                        data[i] = (byte) value;
                        data[i + 1] = (byte) (value >> 8);
                    }
                    reads.incrementAndGet();
                    return size;
                }
            };
        });
    }

    @After
    public void closeMicrophone() {
        // The activity is closed before the source is cleared, so the tuner stops reading first.
        // The controller is nulled because JUnit runs the base class's @After after this one,
        // which would otherwise destroy the activity again.
        closeActivity();
        controller = null;
        ShadowAudioRecord.clearSource();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If all 3000 rounds pass without the condition holding, the test fails here.
        assertTrue(condition.getAsBoolean());
    }

    private double shownFrequency() {
        String shown = text(R.id.activity_main_fb).getText().toString();
        // An empty text counts as 0, and the "HZ" suffix is stripped before parsing.
        return shown.isEmpty() ? 0 : Double.parseDouble(shown.replace("HZ", ""));
    }

    private double awaitFrequency(double expected) throws InterruptedException {
        frequency = expected;
        // The tone counts as reached once the display is within 5 Hz of it.
        await(() -> Math.abs(shownFrequency() - expected) < 5);
        // One more batch, wholly of the new tone.
        text(R.id.activity_main_fb).setText("");
        await(() -> shownFrequency() != 0);
        return shownFrequency();
    }

    private void awaitReads(int count) throws InterruptedException {
        // The target counts from now, so only reads that happen after this call count.
        int target = reads.get() + count;
        await(() -> reads.get() >= target);
        // One more idle runs the UI updates posted by the last reads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row shows the four neighbours of the note, leaving out the centre. For A that is "G G#
     * A# B".
     */
    private String row() {
        return text(R.id.activity_main_yin_left1).getText() + " " + text(R.id.activity_main_yin_left2).getText() + " "
                + text(R.id.activity_main_yin_right1).getText() + " " + text(R.id.activity_main_yin_right2).getText();
    }

    private ImageView pointer() {
        // The pointer is the frame's first child. With silence the frame has no child at all.
        return (ImageView) ((FrameLayout) activity.findViewById(R.id.activity_main_auto_frame)).getChildAt(0);
    }

    private List<String> drawnTexts() {
        List<String> drawn = new ArrayList<>();
        // The canvas records every string passed to drawText instead of drawing it, so drawing the
        // display yields the texts it would paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        activity.findViewById(R.id.activity_main_display).draw(canvas);
        return drawn;
    }

    @Test
    public void microphonePitchReachesTheScreen() throws InterruptedException {
        start();
        assertEquals(110.0, awaitFrequency(110), 0.3);
        assertEquals("G G# A# B", row());
        // The first text drawn is the note name, A for 110 Hz.
        assertEquals("A", drawnTexts().get(0));
        assertEquals(R.mipmap.zz_green, shadowOf(pointer().getDrawable()).getCreatedFromResId());
        int inTune = ((FrameLayout.LayoutParams) pointer().getLayoutParams()).leftMargin;
        // The in-tune pointer's left margin is kept so a sharp note can be compared with it later.
        assertEquals(0, ((FrameLayout.LayoutParams) pointer().getLayoutParams()).topMargin);

        assertEquals(196.0, awaitFrequency(196), 0.3);
        // 196 Hz is G, so the row shifts to F F# G# A.
        assertEquals("F F# G# A", row());

        // About 40 cents sharp of A2 (110.25 Hz at the default reference of 441).
        assertEquals(113.0, awaitFrequency(113), 0.3);
        assertEquals("G G# A# B", row());
        assertEquals(R.mipmap.zz_red, shadowOf(pointer().getDrawable()).getCreatedFromResId());
        // A sharp note turns the pointer red and moves it right of the in-tune position.
        assertTrue(((FrameLayout.LayoutParams) pointer().getLayoutParams()).leftMargin > inTune);
    }

    @Test
    public void silenceShowsNothing() throws InterruptedException {
        start();
        // The shadow's zero-filled reads are silence: after 100 of them no frequency is shown and
        // no pointer is drawn.
        awaitReads(100);
        assertEquals("", text(R.id.activity_main_fb).getText().toString());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.activity_main_auto_frame)).getChildCount());
    }

    @Test
    public void leavingTheTunerReleasesTheMicrophone() throws InterruptedException {
        start();
        awaitFrequency(110);
        AudioRecord first = records.get(0);
        controller.pause();
        // Pausing releases the AudioRecord, which leaves it uninitialized. Resuming must build a
        // second one and tune again.
        await(() -> first.getState() == AudioRecord.STATE_UNINITIALIZED);
        controller.resume();
        await(() -> records.size() == 2);
        assertEquals(110.0, awaitFrequency(110), 0.3);
    }

    @Test
    public void stoppedTunerNoLongerUpdates() throws InterruptedException {
        start();
        awaitFrequency(110);
        TunerFragment tuner = fragment(TunerFragment.class);
        // Locking the tuner shows zz_down. A new tone then leaves the cleared frequency text empty
        // for 100 reads.
        tuner.setMemeber(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_zz_down).getVisibility());
        frequency = 196;
        text(R.id.activity_main_fb).setText("");
        awaitReads(100);
        assertEquals("", text(R.id.activity_main_fb).getText().toString());

        // Unlocking hides zz_down, and the new tone reaches the screen again.
        tuner.setMemeber(true);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_main_zz_down).getVisibility());
        assertEquals(196.0, awaitFrequency(196), 0.3);
    }
}
