package com.telsanix.gitartune.tuningmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telsanix.gitartune.fragment.TunerFragment;
import com.telsanix.gitartune.interfaces.TunerLisenter;
import com.telsanix.gitartune.tuning.NoteFrequencyCalculator;
import com.telsanix.gitartune.utils.ScreenSizeUtils;

import java.util.Locale;

/**
 * Draws the closest note and how many cents it is off, and reports where the pointer goes.
 */
public class TunerView extends View {
    //低于该音分视为已调准
    private static final double IN_TUNE_CENTS = 5;
    //指针每下降一格对应的音分
    private static final double CENTS_PER_ROW = 5;
    private final Paint notePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PitchDifference pitchDifference;

    public TunerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text sizes are in dp scaled by density: 64 dp is 176 px at density 2.75.
        float density = getResources().getDisplayMetrics().density;
        notePaint.setColor(Color.WHITE);
        notePaint.setTextAlign(Paint.Align.CENTER);
        notePaint.setTextSize(64 * density);
        centsPaint.setColor(Color.LTGRAY);
        centsPaint.setTextAlign(Paint.Align.CENTER);
        centsPaint.setTextSize(16 * density);
    }

    /**
     * A null pitchDifference means listening has begun without a pitch: the pointer type is then
     * 2. Otherwise the pointer's x moves from the screen's middle by the cents off (half this
     * view's width for 50 cents) and its row grows with them; type 0 is in tune, 1 off.
     */
    public void setPitchDifference(PitchDifference pitchDifference, TunerLisenter listener) {
        this.pitchDifference = pitchDifference;
        // The centre is half the screen width, while the swing below uses this view's width.
        int center = ScreenSizeUtils.getScreenSize()[0] / 2;
        if (pitchDifference == null) {
            listener.updatePosition(center, 0, 2, "", null);
            return;
        }
        // Beyond ±50 cents the pointer stays at the edge.
        double cents = Math.max(-50, Math.min(50, cents(pitchDifference)));
        // E.g. screen 1080 and view width 1000: +25 cents gives x = 540 + 250 = 790.
        int x = center + (int) (cents / 50 * getWidth() / 2);
        // One row per 5 cents, so 25 cents gives row 5 and 50 gives row 10 before AutoFrameLayout
        // caps it.
        int row = (int) (Math.abs(cents) / CENTS_PER_ROW);
        // In tune means under 5 cents either way; exactly 5 counts as off.
        int type = Math.abs(cents) < IN_TUNE_CENTS ? 0 : 1;
        listener.updatePosition(x, row, type, name(pitchDifference), pitchDifference);
    }

    private static double cents(PitchDifference difference) {
        double frequency = new NoteFrequencyCalculator(TunerFragment.getReferencePitch()).getFrequency(difference.closest);
        // Cents against the closest note: 440 Hz off by +4.4 Hz is 1200 * log2(1.01), about +17.
        return 1200 * Math.log((frequency + difference.deviation) / frequency) / Math.log(2);
    }

    private static String name(PitchDifference difference) {
        return difference.closest.getName().getScientific() + difference.closest.getSign();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pitch has been set.
        if (pitchDifference == null) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawText(name(pitchDifference), x, y, notePaint);
        // "%+" always shows the sign; Locale.US keeps the text independent of the device locale.
        canvas.drawText(String.format(Locale.US, "%+.0f", cents(pitchDifference)), x, y + centsPaint.getTextSize() * 2, centsPaint);
    }
}
