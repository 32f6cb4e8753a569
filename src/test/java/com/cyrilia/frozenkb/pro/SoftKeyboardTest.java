/*
 * Drives SoftKeyboard the way an input-method host would and checks what reaches a real EditText.
 * start builds the service, marks the input window as requested, binds the field's InputConnection
 * and creates the keyboard view and strip. It must therefore run before press, type or touchStrip,
 * and each call replaces the shared fields. press feeds the listener calls that a tap makes and
 * then idles the main looper. The assertions read back the field's text and composing span, the
 * top row of the shown layout, toasts and started intents. Options go into shared preferences
 * before start.
 */
package com.cyrilia.frozenkb.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.LatinKeyboardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

    /** The host's key sounds, recorded. */
    @Implements(AudioManager.class)
    public static class KeySounds extends ShadowAudioManager {
        /**
         * Static because Robolectric creates the shadow itself, so a test can reach it only
         * through a class field; entries outlive a test, which is why the sound test clears the
         * list before it starts.
         */
        static final List<Integer> played = new ArrayList<Integer>();

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            // Only the effect type is kept, not the volume, so a test can check which effects
            // played and in what order.
            played.add(effectType);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by start and replaced on every call, so in a test that starts several times, assertions
     * see only the latest keyboard, view and strip.
     */
    private EditText editor;
    private SoftKeyboard keyboard;
    private LatinKeyboardView view;
    private TabStripView strip;

    /** Starts the keyboard for the welcome screen's field, as the host does; the expiry check runs first. */
    private void start(int inputType) {
        // A new welcome screen per start, so each start types into a fresh, empty field.
        WelcomeScreen screen = Robolectric.buildActivity(WelcomeScreen.class).setup().windowFocusChanged(true).get();
        start((EditText) screen.findViewById(R.id.type), inputType);
    }

    private void start(EditText field, int inputType) {
        editor = field;
        editor.setInputType(inputType);
        editor.requestFocus();
        // setupService runs the service's onCreate here, so options written with setOption must be
        // stored before start for the keyboard to see them.
        keyboard = Robolectric.setupService(SoftKeyboard.class);
        // The host asked for the input window, which showWindow can't show here.
        ReflectionHelpers.setField(keyboard, "mShowInputRequested", true);
        // InputMethodService only counts onEvaluateFullscreenMode while the input window is
        // requested, which is why the flag is set first; the landscape completions test relies on
        // this.
        keyboard.updateFullscreenMode();
        EditorInfo info = new EditorInfo();
        ((InputMethod) keyboard.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
        view = (LatinKeyboardView) keyboard.onCreateInputView();
        // The created strip is also installed as the candidates view, so touchStrip touches the
        // very instance the keyboard writes to.
        strip = (TabStripView) keyboard.onCreateCandidatesView();
        keyboard.setCandidatesView(strip);
        keyboard.onStartInputView(info, false);
    }

    /** A key pressed on the keyboard view, through its listener. */
    private void press(int code) {
        // The calls come in the order a real tap makes them: press, key, release, with the touch
        // position passed as 0, 0.
        keyboard.a(code);
        keyboard.a(code, new int[] {code}, 0, 0);
        keyboard.b(code);
        // Runs whatever the keyboard posted to the main looper, so the key's effects are visible
        // to the next assertion.
        ShadowLooper.idleMainLooper();
    }

    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            // A char widens to its UTF-16 value, so "hi" presses codes 104 and 105.
            press(c);
        }
    }

    private String text() {
        return editor.getText().toString();
    }

    private int composingStart() {
        // Gives -1 when no composing span is set; 0 means the word being composed starts at the
        // beginning of the field.
        return BaseInputConnection.getComposingSpanStart(editor.getText());
    }

    private static String firstRow(Keyboard layout) {
        StringBuilder labels = new StringBuilder();
        for (Keyboard.Key key : layout.getKeys()) {
            // Layouts are compared by the labels of their top row, joined in key order; a key with
            // no label adds "null", which matches on both sides alike.
            if (key.y == 0) {
                labels.append(key.label);
            }
        }
        return labels.toString();
    }

    private void assertLayout(int xmlLayout) {
        // The expected layout is parsed afresh from its xml under the current configuration and
        // compared with the layout the view shows.
        assertEquals(firstRow(new Keyboard(context, xmlLayout)), firstRow(view.b()));
    }

    private void setOption(String key, Object value) {
        android.content.SharedPreferences.Editor options = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Booleans are stored as booleans and everything else as strings, which is how the list
        // option holds its values; commit writes synchronously, so a following start reads them.
        if (value instanceof Boolean) {
            options.putBoolean(key, (Boolean) value);
        } else {
            options.putString(key, (String) value);
        }
        options.commit();
    }

    /** A touch at the middle of the key with that code. */
    private static void touch(KeyboardView keys, int code, int action) {
        for (Keyboard.Key key : keys.getKeyboard().getKeys()) {
            // Matches on a key's first code only; every key with that code gets the event, aimed
            // at the key's centre.
            if (key.codes[0] == code) {
                keys.onTouchEvent(MotionEvent.obtain(0, 0, action, key.x + key.width / 2, key.y + key.height / 2, 0));
            }
        }
    }

    /** Holds the language key down, with the keyboard in a window; returns the popup that opens. */
    private PopupWindow longPressLanguageKey() {
        // The view needs a window before the long press can open its popup; idling lets the
        // attachment settle before the touch.
        Robolectric.setupActivity(WelcomeScreen.class).setContentView(view);
        ShadowLooper.idleMainLooper();
        touch(view, -32, MotionEvent.ACTION_DOWN);
        // Advancing the clock by one second outlasts the view's long-press delay while the key is
        // still held, so the popup opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A touch on the strip from x to toX, drawn after down as the host draws it. */
    private void touchStrip(int x, int toX) {
        // Measured at exactly 480 pixels wide with free height, so the touch positions mean the
        // same thing on every run.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        strip.layout(0, 0, 480, strip.getMeasuredHeight());
        strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        // The bitmap matches the laid-out size, so the draw pass sees the same 480-pixel width
        // that the touches use.
        strip.draw(new Canvas(Bitmap.createBitmap(480, strip.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 5, 0));
        // Move and up share toX: touchStrip(5, 100) drags 95 pixels, while touchStrip(5, 5) is a
        // plain tap at x 5.
        strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void startsWithTheLayoutForTheEditorsInputType() {
        // Each start makes a new service, so every assertion checks the layout chosen at start for
        // that input type: symbols for number and datetime, phone for phone, qwerty for text.
        start(InputType.TYPE_CLASS_NUMBER);
        assertLayout(R.xml.symbols);
        start(InputType.TYPE_CLASS_DATETIME);
        assertLayout(R.xml.symbols);
        start(InputType.TYPE_CLASS_PHONE);
        assertLayout(R.xml.phone);
        start(InputType.TYPE_CLASS_TEXT);
        assertLayout(R.xml.qwerty);
    }

    @Test
    public void composesOnlyInPlainTextFields() {
        int[] variations = {InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_URI,
                InputType.TYPE_TEXT_VARIATION_FILTER};
        // For every one of these variations the letters are committed straight away and no
        // composing span is left; only plain text composes.
        for (int variation : variations) {
            start(InputType.TYPE_CLASS_TEXT | variation);
            type("ab");
            assertEquals("ab", text());
            assertEquals(-1, composingStart());
        }
        start(InputType.TYPE_CLASS_TEXT);
        type("ab");
        assertEquals(0, composingStart());
    }

    @Test
    public void anOutOfDateVersionSaysSoAndOpensTheStore() {
        // The toast and the store intent come from start itself; the intent is started from a
        // service context, which is why NEW_TASK must be set on it.
        start(InputType.TYPE_CLASS_TEXT);
        assertEquals("This Version is out of date, Please update :)", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(keyboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("play.google.com", store.getData().getHost());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void typesLettersSeparatorsDigitsReturnDeleteTextAndCursorKeys() {
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        type("hi");
        assertEquals("hi", text());
        assertEquals(0, composingStart());
        // A space ends composing: "hi" is committed with the space after it and the span is gone.
        press(' ');
        assertEquals("hi ", text());
        assertEquals(-1, composingStart());
        type("7");
        // Code 10 gives a newline here because the field is multi-line.
        press(10);
        assertEquals("hi 7\n", text());
        type("ab");
        // "hi 7\nab" loses the b here; the next two deletes remove the a and then the newline,
        // leaving "hi 7".
        press(-5);
        assertEquals("hi 7\na", text());
        press(-5);
        press(-5);
        assertEquals("hi 7", text());
        // Text entry through the listener: "ok" goes in whole, and the comma typed next follows it
        // with no space.
        keyboard.a("ok");
        type(",");
        assertEquals("hi 7ok,", text());
        final List<Integer> keys = new ArrayList<Integer>();
        // The listener returns false, so the editor still handles every key; it only records the
        // key codes the keyboard sends.
        editor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                keys.add(keyCode);
                return false;
            }
        });
        // A single press of -321 is expected to send right-arrow twice.
        press(-321);
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT), keys);
    }

    @Test
    public void shiftShiftsOneLetterAndASecondTapWithin800msLocksCaps() {
        start(InputType.TYPE_CLASS_TEXT);
        press(-1);
        assertTrue(view.d());
        type("a");
        assertFalse(view.d());
        // No clock time passes between the taps, so this second shift counts as quick; caps stay
        // locked and the view is still shifted after typing 'b'.
        press(-1);
        type("b");
        assertTrue(view.d());
    }

    @Test
    public void switchesLanguagesSymbolsAndShiftedPages() {
        start(InputType.TYPE_CLASS_TEXT);
        // -32 moves to the next language and -1 shifts the page; -503 swaps between letters and
        // symbols within the current language, and from mmqwerty c() returns to qwerty.
        press(-32);
        assertLayout(R.xml.mmqwerty);
        press(-1);
        assertLayout(R.xml.mmqwerty_shift);
        press(-503);
        assertLayout(R.xml.mmsymbols);
        press(-1);
        assertLayout(R.xml.mmsymbols_shift);
        press(-503);
        assertLayout(R.xml.mmqwerty);
        keyboard.c();
        assertLayout(R.xml.qwerty);
        press(-503);
        assertLayout(R.xml.symbols);
        press(-1);
        assertLayout(R.xml.symbols_shift);
        press(-503);
        assertLayout(R.xml.qwerty);
        // -53, -52 and -51 select a layout directly rather than cycling: kbd_mm_vowel, then
        // mmqwerty, then qwerty.
        press(-53);
        assertLayout(R.xml.kbd_mm_vowel);
        press(-1);
        assertLayout(R.xml.kbd_mm_dependentvowel);
        press(-503);
        assertLayout(R.xml.kbd_mm_number);
        press(-503);
        assertLayout(R.xml.kbd_mm_vowel);
        press(-52);
        assertLayout(R.xml.mmqwerty);
        press(-51);
        assertLayout(R.xml.qwerty);
    }

    @Test
    public void theLanguageCycleTakesShanOnlyWhenItIsOn() {
        // Set before start so it is read when the keyboard is created. With shan on, -32 steps
        // qwerty, mmqwerty, kbd_mm_vowel and back to qwerty.
        setOption("shan", true);
        start(InputType.TYPE_CLASS_TEXT);
        press(-32);
        press(-32);
        assertLayout(R.xml.kbd_mm_vowel);
        // From kbd_mm_vowel, c() leaves the layout as it is, unlike from mmqwerty in the previous
        // test.
        keyboard.c();
        assertLayout(R.xml.kbd_mm_vowel);
        press(-32);
        assertLayout(R.xml.qwerty);
    }

    @Test
    public void paliComesFromTheLanguageKeysPopupAndAsksForALongPress() {
        start(InputType.TYPE_CLASS_TEXT);
        // The popup's content holds the language keyboard among other children, so only
        // KeyboardView children receive the -54 tap.
        ViewGroup popup = (ViewGroup) longPressLanguageKey().getContentView();
        for (int i = 0; i < popup.getChildCount(); i++) {
            if (popup.getChildAt(i) instanceof KeyboardView) {
                KeyboardView languages = (KeyboardView) popup.getChildAt(i);
                touch(languages, -54, MotionEvent.ACTION_DOWN);
                touch(languages, -54, MotionEvent.ACTION_UP);
            }
        }
        assertLayout(R.xml.mmpali);
        press(-1);
        assertLayout(R.xml.mmpali_v);
        // On the Pali layout -32 does not cycle: the layout stays the same and a toast asks for a
        // long press instead.
        press(-32);
        assertLayout(R.xml.mmpali_v);
        assertEquals("Long Press this key to switch Keyboard. :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStripShowsTheComposingWordAndATapCommitsIt() {
        start(InputType.TYPE_CLASS_TEXT);
        type("hi");
        // The 95-pixel drag leaves "hi" composing; only the tap at x 5 commits it and clears the
        // span.
        touchStrip(5, 100);
        assertEquals(0, composingStart());
        touchStrip(5, 5);
        assertEquals("hi", text());
        assertEquals(-1, composingStart());
    }

    /**
     * The land qualifier turns the default screen to landscape, which counts as fullscreen here,
     * so the strip is expected to carry the editor's completions.
     */
    @Test
    @Config(qualifiers = "land")
    public void theStripShowsTheEditorsCompletionsInFullscreen() {
        // A stock TextView ignores onCommitCompletion, so this field writes a committed completion
        // into its text for the assertion to read.
        EditText field = new EditText(context) {
            @Override
            public void onCommitCompletion(CompletionInfo completion) {
                setText(completion.getText());
            }
        };
        start(field, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // A single completion at position 0; a tap at the strip's left edge picks it and commits
        // it through the editor.
        keyboard.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(1, 0, "Yangon")});
        touchStrip(5, 5);
        assertEquals("Yangon", text());
    }

    /**
     * KeySounds replaces the audio manager's shadow for this test only, so the key sounds the
     * keyboard plays go into the static list.
     */
    @Test
    @Config(shadows = KeySounds.class)
    public void keysVibrateSoundAndPreviewAsSetWhileTheRingerIsNormal() {
        setOption("VbonKey", true);
        // "2" selects the vibrate_duration_ms2 length that is checked below.
        setOption("VbInt", "2");
        setOption("SOnKey", true);
        setOption("preview", false);
        // Cleared before start because the list is static and keeps entries from earlier tests.
        KeySounds.played.clear();
        start(InputType.TYPE_CLASS_TEXT);
        type("a");
        press(10);
        press(-5);
        // The shadow keeps the duration of the last vibration, and each key pressed here vibrates
        // for the same chosen length.
        long medium = context.getResources().getInteger(R.integer.vibrate_duration_ms2);
        assertEquals(medium, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // A letter, return and delete each play their own effect, in the order they were pressed.
        assertEquals(Arrays.asList(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_RETURN,
                AudioManager.FX_KEYPRESS_DELETE), KeySounds.played);
        assertFalse(view.isPreviewEnabled());

        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The broadcast tells the keyboard the ringer changed; once the looper is idled and the
        // ringer is silent, typing 'b' adds no fourth sound.
        context.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        type("b");
        assertEquals(3, KeySounds.played.size());
    }

    @Test
    public void theSettingsKeyOpensSettingsAndTheHideKeyCommitsTheWord() {
        start(InputType.TYPE_CLASS_TEXT);
        // Drops the store intent that start fired, so the next started activity is the settings
        // one.
        shadowOf(keyboard).clearNextStartedActivities();
        type("hi");
        // -100 commits the composing "hi" before it opens settings as a new task from the service.
        press(-100);
        assertEquals(-1, composingStart());
        Intent settings = shadowOf(keyboard).getNextStartedActivity();
        assertEquals(FKSettings.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // d() is expected to open settings as well.
        keyboard.d();
        assertEquals(FKSettings.class.getName(), shadowOf(keyboard).getNextStartedActivity().getComponent().getClassName());
        type("yo");
        // -3 commits "yo" straight after "hi" and ends composing.
        press(-3);
        assertEquals("hiyo", text());
        assertEquals(-1, composingStart());
    }

    @Test
    public void voiceKeyAsksForARecognizerOrTypesWhatItHears() {
        start(InputType.TYPE_CLASS_TEXT);
        // With no recognition service installed, the voice key only shows a toast.
        press(-210);
        assertEquals("Please install the latest Google Search and Voice Recognition Apps", ShadowToast.getTextOfLatestToast());

        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        // A service with the RecognitionService filter makes recognition count as available for
        // the second press.
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(context.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        press(-210);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("hello")));
        // The shadow delivers the results to the keyboard's listener, and the first entry is
        // committed to the field.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("hello", text());
    }

    @Test
    public void hardwareKeysEditTheWordTypeAndroidAndCombineDeadKeys() {
        start(InputType.TYPE_CLASS_TEXT);
        // Alt with space is expected to be consumed and to type "android" in one go.
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_SPACE,
                new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_ALT_ON)));
        ShadowLooper.idleMainLooper();
        assertEquals("android", text());
        type("xy");
        // The hardware delete acts on the composing "xy" and leaves "androidx".
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertEquals("androidx", text());
        press(' ');
        // This accent code acts as a dead key: it combines with the next hardware E into the
        // single accented character asserted below, instead of being typed on its own.
        press('\u02c6');
        keyboard.onKeyDown(KeyEvent.KEYCODE_E, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_E));
        assertEquals("androidx \u00ea", text());
    }

    @Test
    public void backClosesAnOpenKeyPopup() {
        start(InputType.TYPE_CLASS_TEXT);
        PopupWindow popup = longPressLanguageKey();
        assertTrue(popup.isShowing());
        // Back is consumed while a key popup is open, and it dismisses that popup.
        assertTrue(keyboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(popup.isShowing());
    }

    @Test
    public void fullscreenOnlyOnSquareOrNarrowLandscapeDisplays() {
        // A bare service with no input started, so the result depends only on the display
        // configuration.
        SoftKeyboard service = Robolectric.setupService(SoftKeyboard.class);
        assertFalse(service.onEvaluateFullscreenMode());
        // Square 480 by 480 and landscape 800 by 480 go fullscreen; the default portrait screen
        // and 1280 by 720 do not.
        RuntimeEnvironment.setQualifiers("w480dp-h480dp");
        assertTrue(service.onEvaluateFullscreenMode());
        RuntimeEnvironment.setQualifiers("w800dp-h480dp");
        assertTrue(service.onEvaluateFullscreenMode());
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp");
        assertFalse(service.onEvaluateFullscreenMode());
    }
}
