/*
 * Runs a live instrument tuner. A background task reads the microphone, estimates pitch for each
 * buffer, averages every fifteen detected notes and passes the result to the UI thread. There the
 * frequency label, note names and a TunerView are updated. Tapping a string button plays a
 * preloaded reference tone from a SoundPool; the six guitar buttons also turn off auto mode,
 * highlight the button and record the chosen string in Constant fields. Stored preferences decide
 * which instrument's buttons appear and which reference pitch the frequency display uses.
 * onCreateView binds views and loads sounds, onResume listens only with record permission, onPause
 * stops the listener and marker loop, and onDestroyView releases audio resources.
 */
package com.telsanix.gitartune.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchDetectionHandler;
import be.tarsos.dsp.pitch.PitchProcessor;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telsanix.gitartune.R;
import com.telsanix.gitartune.SettingActivity;
import com.telsanix.gitartune.constant.Constant;
import com.telsanix.gitartune.customview.AutoFrameLayout;
import com.telsanix.gitartune.interfaces.TunerCallBack;
import com.telsanix.gitartune.interfaces.TunerLisenter;
import com.telsanix.gitartune.tuning.NoteFrequencyCalculator;
import com.telsanix.gitartune.tuningmodel.PitchComparator;
import com.telsanix.gitartune.tuningmodel.PitchDifference;
import com.telsanix.gitartune.tuningmodel.Sampler;
import com.telsanix.gitartune.tuningmodel.TunerView;
import com.telsanix.gitartune.tuningmodel.Tuning;
import com.telsanix.gitartune.tuningmodel.TuningMapper;
import com.telsanix.gitartune.utils.AudioHelper;
import com.telsanix.gitartune.utils.CheckAudioPermission;
import com.telsanix.gitartune.utils.NoteUtil;
import com.telsanix.gitartune.utils.ScreenSizeUtils;
import com.telsanix.gitartune.utils.SharedPreferencesUtils;
import com.telsanix.gitartune.utils.SystemUtil;
import com.telsanix.gitartune.utils.TuneYinUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, switch and tuner-view listener, so one instance receives button taps, the
 * auto-mode toggle and the marker position reports from TunerView.
 */
public class TunerFragment extends Fragment implements View.OnClickListener, TunerLisenter, CompoundButton.OnCheckedChangeListener {
    public static final String USE_SCIENTIFIC_NOTATION = "use_scientific_notation";
    public static final String PREFS_FILE = "prefs_file";
    public static final String CURRENT_TUNING = "current_tuning";
    public static final String REFERENCE_PITCH = "reference_pitch";
    public static final int RECORD_AUDIO_PERMISSION = 0;
    private static final String USE_DARK_MODE = "use_dark_mode";
    private static final String TAG_LISTENER_FRAGMENT = "listener_fragment";
    /**
     * The dispatcher and the pitch processor must share these values. With a 4096-sample window
     * and 3072 samples of overlap, each new analysis advances 1024 samples, about 23.2 ms at 44100
     * Hz, while each window spans about 92.9 ms.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final int BUFFER_SIZE = 4096;
    private static final int OVERLAP = 3072;
    /**
     * Number of detected pitches gathered before one averaged result is published. At one buffer
     * every 23.2 ms, fifteen voiced buffers means an update at most about every 348 ms.
     */
    private static final int MIN_ITEMS_COUNT = 15;
    /**
     * These are static, so other classes can read them through the static getters without holding
     * a fragment reference; they are shared by every instance.
     */
    private static int tuningPosition;
    private static int referencePitch;
    private static boolean isAutoModeEnabled = true;
    private static int referencePosition;
    private static boolean isDarkModeEnabled;
    @BindView(R.id.fragment_tuner_permission_start)
    TextView start;
    @BindView(R.id.activity_main_ykll_right_a)
    TextView ykll_righta;
    @BindView(R.id.activity_main_ykll_right_e)
    TextView ykll_righte;
    @BindView(R.id.activity_main_ykll_left_c)
    TextView ykll_leftc;
    @BindView(R.id.activity_main_ykll_left_g)
    TextView ykll_leftg;
    @BindView(R.id.activity_main_auto_frame)
    AutoFrameLayout autoFrame;
    @BindView(R.id.activity_main_zz_down)
    ImageView zzDown;
    @BindView(R.id.fragment_tuner_bottom_all)
    FrameLayout bottom_all;
    @BindView(R.id.activity_main_auto_txt)
    TextView autoTxt;
    @BindView(R.id.activity_main_fb)
    TextView fb;
    @BindView(R.id.activity_main_right_e)
    TextView righte;
    @BindView(R.id.activity_main_right_b)
    TextView rightb;
    @BindView(R.id.activity_main_right_g)
    TextView rightg;
    @BindView(R.id.activity_main_left_e)
    TextView lefte;
    @BindView(R.id.activity_main_left_a)
    TextView lefta;
    @BindView(R.id.activity_main_left_d)
    TextView leftd;
    @BindView(R.id.activity_main_display_all)
    FrameLayout displayAll;
    @BindView(R.id.activity_main_bottom)
    ImageView bottom;
    @BindView(R.id.activity_main_auto)
    Switch auto;
    @BindView(R.id.fragment_truner_setting)
    ImageView setting;
    @BindView(R.id.fragment_tuner_permission_all)
    LinearLayout permission_all;
    @BindView(R.id.activity_main_yin_all)
    LinearLayout yinAll;
    @BindView(R.id.activity_main_bass_left_g)
    TextView bass_leftg;
    @BindView(R.id.activity_main_bass_left_d)
    TextView bass_leftd;
    @BindView(R.id.activity_main_bass_left_a)
    TextView bass_lefta;
    @BindView(R.id.activity_main_bass_left_e)
    TextView bass_lefte;
    @BindView(R.id.activity_main_bass_left_all)
    LinearLayout bass_left_all;
    @BindView(R.id.activity_main_yin_left1)
    TextView left1;
    @BindView(R.id.activity_main_yin_left2)
    TextView left2;
    @BindView(R.id.activity_main_yin_right1)
    TextView right1;
    @BindView(R.id.activity_main_yin_right2)
    TextView right2;
    @BindView(R.id.activity_main_left_all)
    LinearLayout left_all;
    @BindView(R.id.activity_main_right_all)
    LinearLayout right_all;
    @BindView(R.id.activity_main_ykll_right_all)
    LinearLayout ykll_right_all;
    @BindView(R.id.activity_main_ykll_left_all)
    LinearLayout ykll_left_all;
    private Unbinder unbinder;
    private SoundPool mSoundPool;

    private View view;
    private TunerCallBack callBack;
    /**
     * Static and shared across PitchListener instances. It stays true until a dispatcher is
     * actually stopped, so each fresh recording session publishes one empty "started" update.
     */
    static boolean IS_RECORDING;
    private List<PitchDifference> pitchDifferences = new ArrayList<PitchDifference>();//未满15条的附近数据
    private int guitar_a2;
    private int guitar_g3;
    private int guitar_b3;
    private int guitar_d3;
    private int guitar_e2;
    private int guitar_e4;
    /**
     * Set to true when any sample finishes loading, whatever the load status.
     */
    private boolean isZb = false;
    private PitchListener pitchListener;
    private boolean isAuto = true;
    private boolean isStop = false;//测量是否结束
    /**
     * Replaced whole by updateMap; getKey can search a map like this one by value.
     */
    private HashMap<Float, String> map = new HashMap<Float, String>();
    private int type;
    /**
     * Last marker position and type from updatePosition, reused by mHandler every time the marker
     * is redrawn.
     */
    private int xPos, yPos;
    private int ykll_a;
    private int ykll_c;
    private int ykll_e;
    private int ykll_g;
    private int bassg;
    private int bassd;
    private int bassa;
    private int basse;

    @Override
    public void onClick(View view) {
        // Guitar buttons play a tone and move to manual mode. Bass and ukulele buttons only play
        // their tone and leave the auto switch and the selection alone.
        switch (view.getId()) {
            case R.id.fragment_truner_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.activity_main_left_d:
                AudioHelper.setRingVolume(getActivity());
                // Selection is updated before the switch is unchecked. Unchecking fires
                // onCheckedChanged with false, which does not call updateState(0), so the
                // highlight and the Constant values set here survive.
                updateState(1);
                // autoPause stops every stream that is still sounding, so only the newly tapped
                // tone is heard. play uses full volume on both channels, priority 0, no looping
                // and normal rate.
                mSoundPool.autoPause();
                mSoundPool.play(guitar_d3, 1, 1, 0, 0, 1);
                isAuto = false;
                // setChecked only notifies onCheckedChanged when the state actually changes; if
                // the switch is already off, this assignment and isAuto above are what keep manual
                // mode.
                auto.setChecked(false);
                Constant.jtType = 1;
                Constant.AUTOTXT = "D3";
                break;
            case R.id.activity_main_left_a:
                AudioHelper.setRingVolume(getActivity());
                updateState(2);
                mSoundPool.autoPause();
                mSoundPool.play(guitar_a2, 1, 1, 0, 0, 1);
                isAuto = false;
                auto.setChecked(false);
                Constant.jtType = 2;
                Constant.AUTOTXT = "A2";
                break;
            case R.id.activity_main_left_e:
                AudioHelper.setRingVolume(getActivity());
                updateState(3);
                mSoundPool.autoPause();
                mSoundPool.play(guitar_e2, 1, 1, 0, 0, 1);
                isAuto = false;
                auto.setChecked(false);
                Constant.jtType = 3;
                Constant.AUTOTXT = "E2";
                break;
            case R.id.activity_main_right_g:
                AudioHelper.setRingVolume(getActivity());
                updateState(4);
                mSoundPool.autoPause();
                mSoundPool.play(guitar_g3, 1, 1, 0, 0, 1);
                isAuto = false;
                auto.setChecked(false);
                Constant.jtType = 4;
                Constant.AUTOTXT = "G3";
                break;
            case R.id.activity_main_right_b:
                AudioHelper.setRingVolume(getActivity());
                updateState(5);
                mSoundPool.autoPause();
                mSoundPool.play(guitar_b3, 1, 1, 0, 0, 1);
                isAuto = false;
                auto.setChecked(false);
                Constant.jtType = 5;
                Constant.AUTOTXT = "B3";
                break;
            case R.id.activity_main_right_e:
                AudioHelper.setRingVolume(getActivity());
                updateState(6);
                mSoundPool.autoPause();
                mSoundPool.play(guitar_e4, 1, 1, 0, 0, 1);
                auto.setChecked(false);
                isAuto = false;
                Constant.jtType = 6;
                Constant.AUTOTXT = "E4";
                break;
            case R.id.activity_main_bass_left_g:
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(bassg, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_bass_left_d:
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(bassd, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_bass_left_a:
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(bassa, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_bass_left_e:
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(basse, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_ykll_left_c:
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(ykll_c, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_ykll_left_g:
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(ykll_g, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_ykll_right_a:
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(ykll_a, 1, 1, 0, 0, 1);
                break;
            case R.id.activity_main_ykll_right_e:
                AudioHelper.setRingVolume(getActivity());
                mSoundPool.autoPause();
                mSoundPool.play(ykll_e, 1, 1, 0, 0, 1);
                break;
            case R.id.fragment_tuner_permission_start:
                // callBack must have been set through setCallBack before this button can be
                // tapped, since it is used without a null check.
                callBack.initPermission();
                break;
        }

    }


    /**
     * Type 0 clears all six guitar highlights and resets the shared Constant selection to -1 and
     * an empty name. Types 1 to 6 highlight exactly one button: D, A, low E, G, B, high E in that
     * order. Any other value changes nothing. Types 1 to 6 do not touch Constant; onClick sets
     * those values itself.
     */
    public void updateState(int type) {
        if (type == 0) {
            Constant.jtType = -1;
            Constant.AUTOTXT = "";
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(false);
        } else if (type == 1) {
            leftd.setSelected(true);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(false);
        } else if (type == 2) {
            leftd.setSelected(false);
            lefta.setSelected(true);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(false);
        } else if (type == 3) {
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(true);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(false);
        } else if (type == 4) {
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(true);
            rightb.setSelected(false);
            righte.setSelected(false);
        } else if (type == 5) {
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(true);
            righte.setSelected(false);
        } else if (type == 6) {
            leftd.setSelected(false);
            lefta.setSelected(false);
            lefte.setSelected(false);
            rightg.setSelected(false);
            rightb.setSelected(false);
            righte.setSelected(true);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferencesUtils.saveBooleanData(getActivity(), Constant.AUTO, isChecked);
        isAuto = isChecked;
        if (isChecked) {
            autoTxt.setText("自动");
            updateState(0);
        } else {
            autoTxt.setText("手动");
        }
    }

    public void setCallBack(TunerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initView, which reads bound fields and registers listeners on
        // them.
        view = inflater.inflate(R.layout.fragment_tuner, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initSoundPoool();
        setReferencePitch();
        // A task that is cancelled without ever running serves as the "not listening" marker.
        // onResume starts a new task only when the current one is cancelled, and onPause and
        // onDetach can call cancel without a null check.
        pitchListener = new PitchListener();
        pitchListener.cancel(true);
        return view;
    }

    private void initSoundPoool() {
        // Tones go to the music stream with media usage, so they follow the media volume that
        // AudioHelper.setRingVolume adjusts before each play.
        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED).setLegacyStreamType(AudioManager.STREAM_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build();
        // Up to five tones can sound at once. onClick still pauses earlier streams before each new
        // one.
        mSoundPool = new
                SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(attributes)
                .build();
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                isZb = true;
            }
        });
        // load returns sample IDs at once while decoding continues in the background; onClick
        // plays them by these IDs.
        guitar_e2 = mSoundPool.load(getActivity(), R.raw.e2, 1);
        guitar_a2 = mSoundPool.load(getActivity(), R.raw.a2, 1);
        guitar_d3 = mSoundPool.load(getActivity(), R.raw.d3, 1);
        guitar_g3 = mSoundPool.load(getActivity(), R.raw.g3, 1);
        guitar_b3 = mSoundPool.load(getActivity(), R.raw.b3, 1);
        guitar_e4 = mSoundPool.load(getActivity(), R.raw.e4, 1);

        ykll_a = mSoundPool.load(getActivity(), R.raw.ua5, 1);
        ykll_c = mSoundPool.load(getActivity(), R.raw.uc5, 1);
        ykll_g = mSoundPool.load(getActivity(), R.raw.ug5, 1);
        ykll_e = mSoundPool.load(getActivity(), R.raw.ue5, 1);

        bassg = mSoundPool.load(getActivity(), R.raw.bass_g, 1);
        bassd = mSoundPool.load(getActivity(), R.raw.bass_d, 1);
        bassa = mSoundPool.load(getActivity(), R.raw.bass_a, 1);
        basse = mSoundPool.load(getActivity(), R.raw.bass_e, 1);
    }

    private void setReferencePitch() {
        // Reads from the same private preferences file named by PREFS_FILE. It falls back to 441
        // when no value has been stored.
        SharedPreferences pref = getActivity().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        referencePitch = pref.getInt(REFERENCE_PITCH, 441);
    }

    public static Tuning getCurrentTuning() {
        // Resolves the stored tuning index through TuningMapper each call, so a change to
        // tuningPosition shows up on the next call.
        return TuningMapper.getTuningFromPosition(tuningPosition);
    }

    public static boolean isDarkModeEnabled() {
        return isDarkModeEnabled;
    }

    public static int getReferencePitch() {
        return referencePitch;
    }

    public static boolean isAutoModeEnabled() {
        return isAutoModeEnabled;
    }

    public static int getReferencePosition() {
        // Converts the stored position to a zero-based index; for example, a stored 1 gives 0.
        return referencePosition - 1;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the current task on detach as well as in onPause, in case a listener is still
        // running.
        pitchListener.cancel(true);
    }

    private void initView() {
        // Audio focus is requested before any layout work; onDestroyView gives it back.
        stopOther();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) displayAll.getLayoutParams();
        // The pitch display takes half the screen width; for example, a 1080-pixel-wide screen
        // gives 540.
        layoutParams.width = ScreenSizeUtils.getScreenSize()[0] / 2;
        displayAll.setLayoutParams(layoutParams);
        SharedPreferencesUtils.saveBooleanData(getActivity(), Constant.AUTO, true);
        FrameLayout.LayoutParams layoutAutoParams = (FrameLayout.LayoutParams) autoFrame.getLayoutParams();
        // The pointer image is decoded only to measure its height, which is subtracted from a
        // quarter of the screen height. For example, 1920 / 4 = 480 minus a 60-pixel pointer gives
        // 420 for the auto marker area.
        Bitmap pointerBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.zz_green, null);
        layoutAutoParams.height = ScreenSizeUtils.getScreenSize()[1] / 4 - pointerBitmap.getHeight();
        autoFrame.setLayoutParams(layoutAutoParams);
        autoFrame.setAvgHeight(10, ScreenSizeUtils.getScreenSize()[1] / 4 - pointerBitmap.getHeight());
        // The stored auto flag is written as true just before it is read back, so the switch
        // starts in auto mode each time the view is built.
        SharedPreferencesUtils.saveBooleanData(getActivity(), Constant.AUTO, true);
        boolean autoFalg = SharedPreferencesUtils.getBooleanData(getActivity(), Constant.AUTO, true);
        // The switch is set before its listener is registered below, so this initial state does
        // not trigger onCheckedChanged or save the preference again.
        auto.setChecked(autoFalg);
        initBottomParams();
        if (autoFalg) {
            autoTxt.setText("自动");
        } else {
            autoTxt.setText("手动");
        }
        // The settings icon is hidden but still wired to open SettingActivity.
        setting.setVisibility(View.INVISIBLE);
        setting.setOnClickListener(this);
        leftd.setOnClickListener(this);
        lefta.setOnClickListener(this);
        lefte.setOnClickListener(this);
        rightg.setOnClickListener(this);
        rightb.setOnClickListener(this);
        righte.setOnClickListener(this);
        ykll_leftc.setOnClickListener(this);
        ykll_leftg.setOnClickListener(this);
        ykll_righte.setOnClickListener(this);
        ykll_righta.setOnClickListener(this);

        bass_leftg.setOnClickListener(this);
        bass_leftd.setOnClickListener(this);
        bass_lefta.setOnClickListener(this);
        bass_lefte.setOnClickListener(this);
        auto.setOnCheckedChangeListener(this);
        start.setOnClickListener(this);
    }

    public void initTop() {
        // Shows the permission panel, with its start button, only while RECORD_AUDIO is not
        // granted.
        if (getRecord()) {
            permission_all.setVisibility(View.GONE);
        } else {
            permission_all.setVisibility(View.VISIBLE);
        }
    }

    public boolean getRecord() {
        return CheckAudioPermission.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
    }

    private void initBottomParams() {
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) yinAll.getLayoutParams();
        // Places the note-name row a little above the vertical middle. For example, a
        // 1920-pixel-high screen gives 960 minus 60 dp; at a density of 3 that is 180 pixels, so
        // 780.
        bottomParams.topMargin = ScreenSizeUtils.getScreenSize()[1] / 2 - ScreenSizeUtils.dip2px(getActivity(), 60);
        yinAll.setLayoutParams(bottomParams);
    }

    private void stopOther() {
        // 获取音频管理器
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // 请求音频焦点
            try {
                // Transient focus asks other players to pause while the tuner is open, until
                // onDestroyView gives it back; a null listener means focus changes are not
                // reported back here.
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } catch (Exception e) {
                // A failed focus request is only logged, so view setup continues without focus.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Listening follows the permission each time the fragment resumes. Without it, any task is
        // cancelled; with it, a new task is created because an AsyncTask instance can be executed
        // only once. The isCancelled check stops a second dispatcher from starting while one is
        // already running.
        if (!CheckAudioPermission.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            pitchListener.cancel(true);
        } else {
            if (pitchListener.isCancelled()) {
                pitchListener = new PitchListener();
                pitchListener.execute();
            }
        }
        // Runs after the permission check so the permission panel and the instrument buttons
        // reflect the current state on every resume.
        initTop();
        initYq();
    }

    private void initYq() {
        SystemUtil.print("@@@@@@@@@@@onResume");
        // Every button group is hidden first, then only the groups for the stored instrument are
        // shown. The guitar string is the default when nothing is stored. A string that matches no
        // branch leaves all groups hidden and the bottom image unchanged.
        String yq_type = SharedPreferencesUtils.getStringData(getActivity(), Constant.yq_type, "吉他");
        left_all.setVisibility(View.GONE);
        right_all.setVisibility(View.GONE);
        ykll_left_all.setVisibility(View.GONE);
        ykll_right_all.setVisibility(View.GONE);
        bass_left_all.setVisibility(View.GONE);
        if (yq_type.equalsIgnoreCase("特殊调弦")) {
            // Every non-guitar choice forces auto mode on. If the switch was off, this fires
            // onCheckedChanged, which saves the flag and clears the guitar selection.
            auto.setChecked(true);
            bottom.setImageResource(R.mipmap.tstx);
        } else if (yq_type.equalsIgnoreCase("吉他")) {
            bottom.setImageResource(R.mipmap.liuxuan2);
            // The guitar branch clears the selected string but leaves the auto switch as it was.
            updateState(0);
            left_all.setVisibility(View.VISIBLE);
            right_all.setVisibility(View.VISIBLE);
        } else if (yq_type.equalsIgnoreCase("尤克里里")) {
            auto.setChecked(true);
            bottom.setImageResource(R.mipmap.ykll);
            ykll_left_all.setVisibility(View.VISIBLE);
            ykll_right_all.setVisibility(View.VISIBLE);

        } else if (yq_type.equalsIgnoreCase("贝斯")) {
            auto.setChecked(true);
            bass_left_all.setVisibility(View.VISIBLE);
            bottom.setImageResource(R.mipmap.bs);
        } else if (yq_type.equalsIgnoreCase("其他乐器")) {
            auto.setChecked(true);
            bottom.setImageResource(R.mipmap.qtyq);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreateView has bound the views. In that case initYq fails on
        // an unbound view and the exception is only logged.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                initYq();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pitchListener.cancel(true);
        // Removing message 0 ends the 10 ms marker redraw loop so it does not run while the
        // fragment is paused.
        mHandler.removeMessages(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound first; after this, bound fields must not be touched until the next
        // onCreateView binds them again.
        unbinder.unbind();
        ((AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        if (mSoundPool != null) {
            // The pool is released together with the view, and onCreateView builds and loads a new
            // one, so sample IDs from before this point are not reused.
            mSoundPool.release();
        }
    }

    /**
     * Passing false freezes the display: isStop makes showPitchDifference return early, and zzDown
     * is shown. Passing true resumes updates and hides it.
     */
    public void setMemeber(boolean isState) {
        if (isState) {
            isStop = false;
            zzDown.setVisibility(View.INVISIBLE);
        } else {
            isStop = true;
            zzDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * doInBackground blocks inside the dispatcher's run loop, which reads the microphone until
     * stopped. Detection results are handled on that background thread, and published progress
     * reaches onProgressUpdate on the UI thread.
     */
    private class PitchListener extends AsyncTask<Void, PitchDifference, Void> {
        private AudioDispatcher audioDispatcher;

        @Override
        protected Void doInBackground(Void... voids) {
            PitchDetectionHandler pitchDetectionHandler = ((result, event) -> {
                // cancel does not end the blocking run loop by itself. Checking on every buffer
                // stops the dispatcher, run returns, and onCancelled can then be delivered.
                if (isCancelled()) {
                    stopAudioDispatcher();
                    return;
                }
                // The first buffer after recording starts publishes an empty progress update,
                // which reaches showPitchDifference as null so the display can show that listening
                // has begun before any pitch is known.
                if (!IS_RECORDING) {
                    IS_RECORDING = true;
                    publishProgress();
                }

                float pitchWithUltrasound = result.getPitch();
                // A pitch of -1 means no pitch was found in that buffer. Such buffers are skipped,
                // so the fifteen-item threshold counts voiced buffers, not elapsed buffers.
                if (pitchWithUltrasound != -1) {
                    PitchDifference note =
                            PitchComparator.retrieveNote(pitchWithUltrasound);
                    pitchDifferences.add(note);
                }

                if (pitchDifferences.size() >= MIN_ITEMS_COUNT) {
                    PitchDifference averageDifference =
                            Sampler.calculateAverageDifference(pitchDifferences);
                    publishProgress(averageDifference);
                    // Clearing after each average means successive results never share readings;
                    // every fifteen new detections give one update.
                    pitchDifferences.clear();
                }
            });

            // Uses FFT-based YIN with the same sample rate and buffer size the dispatcher
            // delivers, so each buffer is analysed once at its true rate.
            PitchProcessor pitchProcessor =
                    new PitchProcessor(
                            PitchProcessor.PitchEstimationAlgorithm.FFT_YIN,
                            SAMPLE_RATE,
                            BUFFER_SIZE,
                            pitchDetectionHandler);
            // With an overlap of 3072, each 4096-sample buffer shares three quarters of its
            // samples with the one before and moves forward by 1024.
            audioDispatcher =
                    AudioDispatcherFactory.fromDefaultMicrophone(
                            SAMPLE_RATE, BUFFER_SIZE, OVERLAP);
            audioDispatcher.addAudioProcessor(pitchProcessor);
            audioDispatcher.run();
            return null;
        }

        @Override
        protected void onCancelled(Void aVoid) {
            stopAudioDispatcher();
        }

        @Override
        protected void onProgressUpdate(PitchDifference... values) {
            // An empty update from the first buffer arrives as a zero-length array and is passed
            // on as null, meaning recording has started but no pitch is known yet.
            if (values != null) {
                if (values.length > 0) {
                    showPitchDifference(values[0]);
                } else {
                    showPitchDifference(null);
                }
            }
        }

        private void stopAudioDispatcher() {
            // IS_RECORDING is reset only when this call actually stops a running dispatcher, so
            // repeated calls from the handler and onCancelled do nothing further.
            if (audioDispatcher != null && !audioDispatcher.isStopped()) {
                audioDispatcher.stop();
                IS_RECORDING = false;
            }
        }
    }

    //pitchDifference 为null时表示刚开始录音，尚无数据
    public void showPitchDifference(PitchDifference pitchDifference) {
        // Updates are dropped while Constant.isShowQq is false or the display has been frozen
        // through setMemeber.
        if (!Constant.isShowQq) {
            return;
        }
        if (isStop) {
            return;
        }

        // The display is looked up on each update and receives this fragment as its TunerLisenter,
        // so it can report back through updatePosition, updateMap and updateName.
        TunerView pitchDisplay = view.findViewById(R.id.activity_main_display);
        if (pitchDifference != null) {
            if (NoteUtil.isContans(pitchDifference)) {
                if (Constant.AUTOTXT.equals("G3")) {
                }
            }
            if (pitchDifference.closest.getOctave() > 5) {
                if (Constant.AUTOTXT.equals("G3")) {
                } else {
                }
            }
        }
        // Labels are updated before the display is redrawn. A null value leaves the frequency text
        // unchanged but still clears the selection in auto mode.
        initAuto(pitchDifference);//更新频率与底部音名
        pitchDisplay.setPitchDifference(pitchDifference, this);
        pitchDisplay.invalidate();

    }

    /**
     * Only called in auto mode from initAuto; null input is ignored.
     */
    private void initBottom(PitchDifference pitchDifference) {
        if (pitchDifference != null) {
            String name = getNoteName(pitchDifference);
            updateNoteName(name);
        }
    }

    private void updateNoteName(String name) {
        if (!Constant.isShowQq) {
            return;
        }
        // getYin must return at least five entries; entries 0, 1, 3 and 4 fill the four side
        // labels and entry 2 is not used here.
        String[] yins = TuneYinUtils.getYin(name);
        left1.setText(yins[0]);
        left2.setText(yins[1]);
        right1.setText(yins[3]);
        right2.setText(yins[4]);
    }

    private String getNoteName(PitchDifference difference) {
        // Joins the note's scientific name and its sign with no separator.
        return difference.closest.getName().getScientific() + difference.closest.getSign();
    }


    /**
     * A no-argument Handler is bound to the thread that creates the fragment. Message 0 redraws
     * the marker at the stored position and schedules itself again 10 ms later, about 100 times a
     * second, until updatePosition or onPause removes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                autoFrame.addImageView(xPos, yPos, type);
                mHandler.sendEmptyMessageDelayed(0, 10);
            }

        }
    };

    public void initAuto(PitchDifference pitchDifference) {
        if (pitchDifference != null) {
            // The displayed value is the reference frequency of the closest note plus the
            // deviation field. For example, 110.0 plus 0.46 formats as "110.5HZ". Because of the
            // "#.0" pattern, a value below 1 would show without a leading zero, such as ".5".
            double frequecy = new NoteFrequencyCalculator(TunerFragment.getReferencePitch()).getFrequency(pitchDifference.closest);
            DecimalFormat df = new DecimalFormat("#.0");
            fb.setText(df.format(frequecy + pitchDifference.deviation) + "HZ");
        }
        try {
            // Only auto mode rewrites the note names and clears the highlighted guitar string. In
            // manual mode the chosen string and its Constant values are kept. Any exception from
            // this step is only logged.
            if (isAuto) {
                initBottom(pitchDifference);
                updateState(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every key whose value equals the given value, in the map's iteration order. An
     * empty map gives an empty list, and every value in the map must be non-null because equals is
     * called on each one.
     */
    public List<Object> getKey(Map map, Object value) { //Map,HashMap并没有实现Iteratable接口.不能用于增强for循环.
        List<Object> keyList = new ArrayList<>();
        for (Object key : map.keySet()) {
            if (map.get(key).equals(value)) {
                keyList.add(key);
            }
        }
        return keyList;
    }


    @Override
    public void updatePosition(int xPos, int yPos, int type, String name, PitchDifference pitchDifference) {
        // Any pending redraw is cancelled first, so type 2 stops the marker loop and leaves the
        // old position in place.
        mHandler.removeMessages(0);
        if (type != 2) {
            this.yPos = yPos;
            // The x position is shifted left by half the count_text_offset dimension. For example,
            // x = 300 with a 40-pixel offset gives 280.
            this.xPos = (int) (xPos - getResources().getDimension(R.dimen.count_text_offset) / 2);
            this.type = type;
            // The marker is drawn once at once, and then the handler loop keeps redrawing it every
            // 10 ms.
            autoFrame.addImageView(this.xPos, this.yPos, type);
            mHandler.sendEmptyMessageDelayed(0, 10);
        }
    }

    @Override
    public void updateMap(HashMap<Float, String> map) {
        this.map = map;
    }

    @Override
    public void updateName(String name) {
        // Goes through updateNoteName, so names reported by the display are also ignored while
        // Constant.isShowQq is false.
        updateNoteName(name);
    }
}
