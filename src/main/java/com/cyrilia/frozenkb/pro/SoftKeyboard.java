/*
 * Input method service that turns key presses from a LatinKeyboardView into text edits. Layouts
 * are built from XML in onInitializeInterface, and onStartInput picks one for the editor's input
 * class and reloads preferences. onStartInputView then applies that layout. handleKey is the
 * central dispatcher: separators commit text, letters grow composingText as the editor's composing
 * region, and negative codes switch layouts or open settings. Hardware keys go through onKeyDown,
 * which can combine dead keys. The candidate strip shows either the composing word or the editor's
 * completions, and key feedback (vibration, sound, preview) happens in a(int).
 */
package com.cyrilia.frozenkb.pro;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.android.inputmethod.latin.LatinKeyboardView;
import com.google.android.voiceime.p;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SoftKeyboard extends InputMethodService implements com.android.inputmethod.latin.f {

	// ///////////////////////////////////////////////
	// V A R I A B L E S
	// ///////////////////////////////////////////////

    private final float scale = 1.0f;
	/**
	 * Null until onCreateInputView runs; many helpers dereference it, so they depend on the input
	 * view having been created.
	 */
	private LatinKeyboardView keyboardView;

	/**
	 * Each layout is built from its own XML resource in onInitializeInterface, and handleKey tells
	 * them apart by reference comparison with the layout the view currently holds.
	 */
	private com.android.inputmethod.latin.b phoneKeyboard;
	private com.android.inputmethod.latin.b qwertyKeyboard, symbolsKeyboard, symbolsShiftKeyboard, extraKeyboard, mmQwertyKeyboard, mmQwertyShiftKeyboard;
	private com.android.inputmethod.latin.b mmSymbolsKeyboard, mmSymbolsShiftKeyboard;

	//For shan kbd;
	private com.android.inputmethod.latin.b mmVowelKeyboard, mmDependentVowelKeyboard, mmNumberKeyboard;

	//For pali kbd
	private com.android.inputmethod.latin.b mmPaliKeyboard, mmPaliShiftKeyboard;

	/**
	 * Layout chosen in onStartInput for the editor's input class and applied to the view in
	 * onStartInputView; onFinishInput resets it to qwertyKeyboard.
	 */
	private com.android.inputmethod.latin.b inputKeyboard;
	/**
	 * Time in milliseconds of the last unpaired shift tap; 0 means no tap is pending.
	 */
	private long lastShiftTapTime = 0;

	//Main Settings for Input Method, These are SoftKeyboard parameters. 
	private StringBuilder composingText = new StringBuilder();
	private TabStripView candidateView;
	/**
	 * The feedback and layout flags below are reloaded from default SharedPreferences on every
	 * onStartInput.
	 */
	private boolean vibrateOnKey;
	private boolean soundOnKey;
	private boolean isRingerSilent;
	private boolean previewEnabled;
	/**
	 * When true, shift stays on for the qwerty layout no matter what cursor caps mode the editor
	 * reports; checkToggleCapsLock flips it.
	 */
	private boolean shiftLocked;
	private boolean shanEnabled;
	private boolean statusEnabled;	

	/**
	 * This boolean indicates the optional example code for composing
	 * additions.
	 */
	private boolean composeEnabled;
	private boolean completionsEnabled;

	/**
	 * Width last used to build the layouts; it starts at 0.
	 */
	private int lastMaxWidth;

	/**
	 * Modifier state kept by MetaKeyKeyListener across hardware key down and up events, used only
	 * while composeEnabled is true.
	 */
	private long metaState;
	private long vibrateDurationMs;
	/**
	 * Characters that end a word in handleKey, loaded from a string resource in onCreate.
	 */
	private String wordSeparators;
	private AudioManager audioManager;
	private p voiceImeHelper;
	private String vibrateDurationSetting;

	/**
	 * Registered in onCreate for ringer-mode changes and unregistered in onDestroy, so the pair
	 * must stay matched.
	 */
	private BroadcastReceiver broadcastReceiver = new KeyboardReceiver(this);
	private CompletionInfo[] completions;

	// ///////////////////////////////////////////////
	// O V E R R I D E
	// ///////////////////////////////////////////////

	// //////////////////////////////////
	// C r e a t e 

	@Override
	public void onCreate() {
		super.onCreate();

		// Sets the default vibration length; onStartInput can replace it from the VbInt
		// preference.
		wordSeparators = getResources().getString(R.string.word_separators);
		vibrateDurationMs = getResources().getInteger(R.integer.vibrate_duration_ms1);

		voiceImeHelper = new p(this);
		registerReceiver(broadcastReceiver, new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

	@Override
	public void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	// //////////////////////////////////
	// C r e a t e  in p u t v i e w

	@Override
	public View onCreateInputView() {
		// Inflates the keyboard view with no parent; the service hosts the returned view itself.
		keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input_white, null);
		keyboardView.a(this);
		keyboardView.a(qwertyKeyboard);
		return keyboardView;
	}

	@Override
	public View onCreateCandidatesView() {
		candidateView = new TabStripView(this);
		return candidateView;
	}

	// //////////////////////////////////
	// O n  S t a r t  i n p u t
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// voiceImeHelper is created in onCreate, so the null check only matters if this runs
		// earlier.
		if (voiceImeHelper != null) {
			voiceImeHelper.c();
		}

		// Reset our state. We want to do this even if restarting, because the underlying state of the text editor could have changed in any way.
		composingText.setLength(0);
		// composingText is cleared first so updateCandidates hides the strip instead of showing a
		// stale word.
		updateCandidates();

		// On a restart within the same editor, metaState is kept so a pending modifier survives.
		if (!restarting) {
			// Clear shift states.
			metaState = 0;
		}
		composeEnabled = false;
		completionsEnabled = false;
		completions = null;

		// We are now going to initialize our state based on the type of text being edited.
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
			// Numeric and date/time fields open directly on the symbols layout.
			case InputType.TYPE_CLASS_NUMBER:
			case InputType.TYPE_CLASS_DATETIME:
				inputKeyboard = symbolsKeyboard;
				break;

			case InputType.TYPE_CLASS_PHONE:
				inputKeyboard = phoneKeyboard;
				break;

			case InputType.TYPE_CLASS_TEXT:
				inputKeyboard = qwertyKeyboard;
				composeEnabled = true;
				int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
				// No composing for passwords.
				if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
						|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
					composeEnabled = false;
				}
				// No composing for e-mail addresses, URIs and filters.
				if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						|| variation == InputType.TYPE_TEXT_VARIATION_URI
						|| variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
					composeEnabled = false;
				}
				// The editor supplies its own completions.
				if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
					composeEnabled = false;
					// Editor completions are only shown in fullscreen mode; otherwise the editor
					// is expected to display its own.
					completionsEnabled = isFullscreenMode();
				}
				// This is to support keyboards with a shift state.
				updateShiftState(attribute);
				break;

			// Any class not matched above, including TYPE_NULL, falls back to qwerty with no
			// composing.
			default:
				inputKeyboard = qwertyKeyboard;
				// This is to support keyboards with a shift state.
				updateShiftState(attribute);
				break;
		}

		//Import keyboard configuration [settings]
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SoftKeyboard.this);
		// Read some keyboard settings values from preferences.
		vibrateOnKey = sp.getBoolean("VbonKey", false);
		// These keys must match the preference keys used by the settings screens; a missing key
		// gives the default shown.
		soundOnKey = sp.getBoolean("SOnKey", false);
		previewEnabled = sp.getBoolean("preview", true);
		vibrateDurationSetting = sp.getString("VbInt", "1");
		shanEnabled= sp.getBoolean("shan", false);
	    statusEnabled= sp.getBoolean("status", false);	
		
		// Only the values "1", "2" and "3" change the duration; any other string keeps the current
		// value, which starts as the ms1 resource from onCreate.
		if (vibrateDurationSetting.equals("1"))
        	vibrateDurationMs = getResources().getInteger(R.integer.vibrate_duration_ms1);
        else if (vibrateDurationSetting.equals("2"))
        	vibrateDurationMs = getResources().getInteger(R.integer.vibrate_duration_ms2);
        else if (vibrateDurationSetting.equals("3"))
        	vibrateDurationMs = getResources().getInteger(R.integer.vibrate_duration_ms3);
	}
	
	// //////////////////////////////////
	// C r e a t e  E v a l u a t e  F u l l s c r e e n  M o d e

	@Override
	public boolean onEvaluateFullscreenMode() {
 		// Uses fullscreen only when the display is at least as wide as it is tall and is either
 		// square or narrower than 1280 pixels. For example, 800x480 gives true, 1000x1000 gives
 		// true, 1280x800 gives false, and 480x800 gives false. The size comes from getSize above
 		// Gingerbread MR1 and from the older getWidth and getHeight otherwise.
 		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display dm = windowManager.getDefaultDisplay();
		Point point = new Point();
		int height;
		int width;
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
    		dm.getSize(point);
    		width = point.x;
			height = point.y;}
    	else{
    		height = dm.getHeight();
    		width = dm.getWidth();
    	}
 		// Fullscreen only for square displays or landscape displays narrower than 1280 pixels
 		return width >= height && (width <= height || width < 1280);
	}

	// //////////////////////////////////
	// O n  I n i t i a l i z e  i n t e r f a c e

	@Override
	public void onInitializeInterface() {
		// On the first call qwertyKeyboard is null, so every layout is built and lastMaxWidth
		// stays 0. Later calls rebuild only when getMaxWidth differs from the last recorded width.
		// Because of this, the second call rebuilds once for any nonzero width.
		if (qwertyKeyboard != null) {
			// Configuration changes can happen after the keyboard gets recreated, so we need to be able to re-build the keyboards if the available space has changed.
			int displayWidth = getMaxWidth();
			if (displayWidth == lastMaxWidth) {
				return;
			}
			lastMaxWidth = displayWidth;
		}
		// ////////////////////////////////////////////
		// IMPORT ALL THE KEYBOARDS HERE FROM XML!
		// ////////////////////////////////////////////

		qwertyKeyboard = new com.android.inputmethod.latin.b(this, R.xml.qwerty);
		symbolsKeyboard = new com.android.inputmethod.latin.b(this, R.xml.symbols);
		symbolsShiftKeyboard = new com.android.inputmethod.latin.b(this, R.xml.symbols_shift);
		mmQwertyKeyboard = new com.android.inputmethod.latin.b(this, R.xml.mmqwerty);
		mmQwertyShiftKeyboard = new com.android.inputmethod.latin.b(this, R.xml.mmqwerty_shift);
		mmSymbolsKeyboard = new com.android.inputmethod.latin.b(this, R.xml.mmsymbols);
		mmSymbolsShiftKeyboard = new com.android.inputmethod.latin.b(this, R.xml.mmsymbols_shift);
		mmVowelKeyboard = new com.android.inputmethod.latin.b(this, R.xml.kbd_mm_vowel);
		mmDependentVowelKeyboard = new com.android.inputmethod.latin.b(this, R.xml.kbd_mm_dependentvowel);
		mmNumberKeyboard = new com.android.inputmethod.latin.b(this, R.xml.kbd_mm_number);
		mmPaliKeyboard = new com.android.inputmethod.latin.b(this, R.xml.mmpali);
		mmPaliShiftKeyboard = new com.android.inputmethod.latin.b(this, R.xml.mmpali_v);	
		phoneKeyboard = new com.android.inputmethod.latin.b(this, R.xml.phone);
		
}
	
	// //////////////////////////////////
		// K e y  D o w n

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// If we want to do transformations on text being entered with a hardware keyboard, we have to do it here. Note that we don't have access to the composing text.
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// Only the first BACK event is offered to the view, not auto-repeats; if the
					// view's j() returns true, the key is consumed.
					if (event.getRepeatCount() == 0 && keyboardView != null) {
						if (keyboardView.j()) {
							return true;
						}
					}
					break;
				case KeyEvent.KEYCODE_DEL:
					// A hardware delete goes through handleKey only while a word is being
					// composed, so the composing region shrinks; otherwise the editor deletes
					// normally.
					if (composingText.length() > 0) {
						handleKey(Keyboard.KEYCODE_DELETE); // Handle like a soft keyboard press.
						return true;
					}
					break;
				case KeyEvent.KEYCODE_ENTER:
					// Let the underlying text editor always handle these.
					return false;
				default:
					if (keyCode == KeyEvent.KEYCODE_SPACE && (event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
						// Alt+Space types 'android' at the cursor.
						InputConnection connection = getCurrentInputConnection();
						if (connection != null) {
							// ALT is cleared before the letters are sent so they arrive as plain
							// characters.
							connection.clearMetaKeyStates(KeyEvent.META_ALT_ON);
							sendKeyCode(KeyEvent.KEYCODE_A);
							sendKeyCode(KeyEvent.KEYCODE_N);
							sendKeyCode(KeyEvent.KEYCODE_D);
							sendKeyCode(KeyEvent.KEYCODE_R);
							sendKeyCode(KeyEvent.KEYCODE_O);
							sendKeyCode(KeyEvent.KEYCODE_I);
							sendKeyCode(KeyEvent.KEYCODE_D);
							return true;
						}
					}
					if (composeEnabled) {
						// The key is added to metaState before reading the character so that shift
						// or alt pressed earlier changes the result; adjustMetaAfterKeypress then
						// releases one-shot modifiers.
						metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
						int unicodeChar = event.getUnicodeChar(MetaKeyKeyListener.getMetaState(metaState));
						metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
						InputConnection ic = getCurrentInputConnection();
						if (unicodeChar != 0 && ic != null) {
							// A dead key reports its accent with the COMBINING_ACCENT bit set;
							// masking it off leaves the plain accent character to store in
							// composingText.
							if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
								unicodeChar = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
							}
							// If the last composed character and the new one combine, for example
							// an accent followed by a letter, the accent is removed and the
							// combined character is handled instead.
							if (composingText.length() > 0) {
								char accent = composingText.charAt(composingText.length() - 1);
								int composed = KeyEvent.getDeadChar(accent, unicodeChar);
								if (composed != 0) {
									unicodeChar = composed;
									composingText.setLength(composingText.length() - 1);
								}
							}

							handleKey(unicodeChar);
							return true;
						}
					}
					break;
			}
			// Keys not consumed above, including characters that map to 0, fall through to the
			// default InputMethodService handling.
			return super.onKeyDown(keyCode, event);
		}

		// //////////////////////////////////
		// K e y  U p

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Mirrors onKeyDown so modifier releases are tracked only while composing is enabled.
		if (composeEnabled) {
			metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
		}

		return super.onKeyUp(keyCode, event);
	}

	// //////////////////////////////////
	// O n	D i s p l a y C o m p l e t i o n s
	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		// When completions are disabled the editor's list is ignored entirely and this.completions
		// keeps its previous value.
		if (completionsEnabled) {
			this.completions = completions;
			if (completions == null) {
				showCandidates(null, false);
				return;
			}

			List<String> stringList = new ArrayList<String>();
			for (int i = 0; i < (completions != null ? completions.length : 0); i++) {
				CompletionInfo ci = completions[i];
				// Null entries are skipped, so list positions can differ from completions indexes
				// when nulls are present.
				if (ci != null)
				stringList.add(ci.getText().toString());
			}
			showCandidates(stringList, true);
		}
	}

	// //////////////////////////////////
	// O n	S t a r t  I n p u t  v i e w
	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		if (voiceImeHelper != null) {
			voiceImeHelper.c();
		}

		// This assumes onCreateInputView has already created keyboardView.
		keyboardView.a(inputKeyboard);
		keyboardView.i();
		
		
        // Once the current time passes the fixed expiration moment set below, the keyboard shows a
        // toast, hides itself and opens a store page in a new task on every input view start.
        Calendar today = Calendar.getInstance();
        Calendar clockExpiration = Calendar.getInstance();
        clockExpiration.set(2013, 10, 30);
        // Calendar.compareTo returns 1 only when today is after clockExpiration; equal instants
        // give 0 and are not treated as expired.
        if (today.compareTo(clockExpiration) == 1) {
            Toast.makeText(SoftKeyboard.this, "This Version is out of date, Please update :)", Toast.LENGTH_LONG).show();
            closeInput();
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.frozenkb.pro"));
            startActivity(intent);
        }
	}

	// //////////////////////////////////
	// O n	 F i n i s h  I n p u t
	@Override
	public void onFinishInput() {
		super.onFinishInput();

		// Clear current composing text and candidates.
		composingText.setLength(0);
		updateCandidates();
		// We only hide the candidates window when finishing input on a particular editor, to avoid popping the underlying application up and down if the user is entering text into the bottom of its window.
		setCandidatesViewShown(false);
		// The next editor starts from qwerty unless onStartInput chooses another layout.
		inputKeyboard = qwertyKeyboard;
		if (keyboardView != null) {
			keyboardView.i();
		}
	}

	// //////////////////////////////////
	// O n	U p d a t e  S e l e c t i o n
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
		// Dropping the composing word when the cursor leaves the end of its region keeps
		// composingText in step with the editor. For example, with candidatesEnd 5 and the new
		// cursor at 3, the word is cleared and the editor's composing span is finished in place.
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
		// If the current selection in the text view changes, we should clear whatever candidate text we have.
		if (composingText.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
			composingText.setLength(0);
			updateCandidates();
			InputConnection ic = getCurrentInputConnection();
			if (ic != null) {
				ic.finishComposingText();
			}
		}
	}

	// ///////////////////////////////////////////////
	// S e n d  K e y
	// ///////////////////////////////////////////////
    private void sendKeyCode(int keyCode) {
		// Sends a key down and a key up event for the given key code.
		getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	// ///////////////////////////////////////////////
	// H A N D L E  K E Y
	// ///////////////////////////////////////////////
	private void handleKey(int primaryCode) {
		/** 
		 * CODE for SPECIAL KEY
		 * Cursor right = -321
		 * Settings = -100
		 * Language switch = -32
		 * Qwerty Keyboard = -51
		 * MMQwerty Keyboard = -52
		 * MM Vowel Keyboard = -53
		 * MM Pali Keyboard = -54
		 * Voice Search Activator = -210
		 * Symbols / numbers toggle = -503
		*/
		if(wordSeparators.contains(String.valueOf((char) primaryCode))) {
			// A separator first commits any composing word, so the word always lands before the
			// separator.
			if (composingText.length() > 0) {
				commitComposing(getCurrentInputConnection());
			}
            	switch(primaryCode) {
            	case 10:
            	// This is to commit when you hit return.
            	sendKeyCode(KeyEvent.KEYCODE_ENTER);
            		break;
            	default: 
            		// Digits are sent as key events.
            		if (primaryCode >= '0' && primaryCode <= '9') {
            			// Digits become key events, for example '5' (53) gives 53 - 48 +
            			// KEYCODE_0, which is KEYCODE_5.
            			sendKeyCode(primaryCode - '0' + KeyEvent.KEYCODE_0);
            			break;
            		}
            		getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
            			break;
            	}
            	// Caps mode is re-evaluated after each separator so, for example, shift can turn
            	// on after a sentence end.
            	updateShiftState(getCurrentInputEditorInfo());
	} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
		handleBackspace();
	} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
		// Shift on the qwerty layout only changes the view's shift flag. On every other paired
		// layout, shift swaps to the partner layout and sets the shifted flag on both halves: true
		// going to the shifted half and false coming back.
		if (keyboardView != null) {
			Keyboard currentKeyboard = keyboardView.b();
		if (qwertyKeyboard == currentKeyboard) {
		// Alphabet keyboard
		checkToggleCapsLock();
		// shiftLocked forces shift on; otherwise the value passed is the negation of the view's
		// d().
		keyboardView.a(shiftLocked || !keyboardView.d());
		} else if (currentKeyboard == symbolsKeyboard) {
		symbolsKeyboard.setShifted(true);
			keyboardView.a(symbolsShiftKeyboard);
		symbolsShiftKeyboard.setShifted(true);
		} else if (currentKeyboard == symbolsShiftKeyboard) {
			symbolsShiftKeyboard.setShifted(false);
		keyboardView.a(symbolsKeyboard);
			symbolsKeyboard.setShifted(false);
		} else if (currentKeyboard == mmPaliKeyboard) {
		mmPaliKeyboard.setShifted(true);
			keyboardView.a(mmPaliShiftKeyboard);
		mmPaliShiftKeyboard.setShifted(true);
		} else if (currentKeyboard == mmPaliShiftKeyboard) {
			mmPaliShiftKeyboard.setShifted(false);
		keyboardView.a(mmPaliKeyboard);
			mmPaliKeyboard.setShifted(false);
		} else if (currentKeyboard == mmQwertyKeyboard) {
		mmQwertyKeyboard.setShifted(true);
			keyboardView.a(mmQwertyShiftKeyboard);
		mmQwertyShiftKeyboard.setShifted(true);
		} else if (currentKeyboard == mmQwertyShiftKeyboard) {
			mmQwertyShiftKeyboard.setShifted(false);
		keyboardView.a(mmQwertyKeyboard);
			mmQwertyKeyboard.setShifted(false);
		} else if (currentKeyboard == mmSymbolsKeyboard) {
		mmSymbolsKeyboard.setShifted(true);
			keyboardView.a(mmSymbolsShiftKeyboard);
		mmSymbolsShiftKeyboard.setShifted(true);
		} else if (currentKeyboard == mmSymbolsShiftKeyboard) {
			mmSymbolsShiftKeyboard.setShifted(false);
		keyboardView.a(mmSymbolsKeyboard);
			mmSymbolsKeyboard.setShifted(false);
		} else if (currentKeyboard == mmVowelKeyboard) {
		mmVowelKeyboard.setShifted(true);
			keyboardView.a(mmDependentVowelKeyboard);
		mmDependentVowelKeyboard.setShifted(true);
		} else if (currentKeyboard == mmDependentVowelKeyboard) {
			mmDependentVowelKeyboard.setShifted(false);
		keyboardView.a(mmVowelKeyboard);
			mmVowelKeyboard.setShifted(false);
		}
	}
	} else if (primaryCode == -321) {
		// -321 moves the cursor right one position through a down and up DPAD_RIGHT event.
		sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
	} else if (primaryCode == -100) {
		// Any composing word is committed before the keyboard hides and settings open.
		closeInput();
		Intent i = new Intent();
		i.setClass(SoftKeyboard.this, FKSettings.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i); 
	} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
		closeInput();
	} else if (primaryCode == -32) {
		// Language switch: Latin layouts go to mmQwerty. Myanmar qwerty and symbol layouts go to
		// the vowel layout when shanEnabled is set and to qwerty otherwise, and the vowel layout
		// returns to qwerty. Pali layouts only show a hint, and any unlisted layout such as
		// mmNumberKeyboard is set again unchanged.
		Keyboard currentKeyboard = keyboardView.b();
		// Layout
		if (currentKeyboard == qwertyKeyboard) {
		currentKeyboard = mmQwertyKeyboard;
		} else if (currentKeyboard == symbolsKeyboard) {
		currentKeyboard = mmQwertyKeyboard;
		} else if (currentKeyboard == symbolsShiftKeyboard) {
		currentKeyboard = mmQwertyKeyboard;
		} else if (currentKeyboard == extraKeyboard) {
		currentKeyboard = mmQwertyKeyboard;
		} else if (currentKeyboard == mmQwertyKeyboard && shanEnabled) {
		currentKeyboard = mmVowelKeyboard;
    	} else if (currentKeyboard == mmQwertyKeyboard && !shanEnabled) {
		currentKeyboard = qwertyKeyboard;
		} else if (currentKeyboard == mmSymbolsKeyboard && shanEnabled) {
		currentKeyboard = mmVowelKeyboard;
    	} else if (currentKeyboard == mmSymbolsKeyboard && !shanEnabled) {
		currentKeyboard = qwertyKeyboard;
		} else if (currentKeyboard == mmSymbolsShiftKeyboard && shanEnabled) {
		currentKeyboard = mmVowelKeyboard;
        } else if (currentKeyboard == mmSymbolsShiftKeyboard && !shanEnabled) {
		currentKeyboard = qwertyKeyboard;
		} else if (currentKeyboard == mmQwertyShiftKeyboard && shanEnabled) {
		currentKeyboard = mmVowelKeyboard;
		} else if (currentKeyboard == mmQwertyShiftKeyboard && !shanEnabled) {
		currentKeyboard = qwertyKeyboard;
		} else if (currentKeyboard == mmVowelKeyboard) {
		currentKeyboard = qwertyKeyboard;
		} else if (currentKeyboard == mmPaliKeyboard) {
		Toast.makeText(SoftKeyboard.this, "Long Press this key to switch Keyboard. :)", Toast.LENGTH_SHORT).show();
		} 
		else if (currentKeyboard == mmPaliShiftKeyboard) {
		Toast.makeText(SoftKeyboard.this, "Long Press this key to switch Keyboard. :)", Toast.LENGTH_SHORT).show();
		}
        keyboardView.a(currentKeyboard);
	} else if (primaryCode == -51) {
		// Block of Switch Between Keyboards
		keyboardView.a(qwertyKeyboard);
	} else if (primaryCode == -52) {
		keyboardView.a(mmQwertyKeyboard);
	} else if (primaryCode == -53) {
		keyboardView.a(mmVowelKeyboard);
	} else if (primaryCode == -54) {
		keyboardView.a(mmPaliKeyboard);
	} else if (primaryCode == -210) {
		// Voice input starts only when voiceImeHelper.a() returns true; otherwise a toast asks the
		// user to install the needed apps.
		if(voiceImeHelper.a()) {
			voiceImeHelper.b();
		} else {
			Toast.makeText(this, "Please install the latest Google Search and Voice Recognition Apps", Toast.LENGTH_LONG).show();
		}
	} else if (primaryCode == -503 && keyboardView != null) {
			// Toggle between letters and symbols / numbers
			Keyboard currentKeyboard = keyboardView.b();
			// The three checks below run in sequence, not as else branches, but their layout sets
			// do not overlap, so at most one mapping applies. For example, mmQwertyShiftKeyboard
			// becomes mmSymbolsKeyboard, and mmDependentVowelKeyboard becomes mmNumberKeyboard.
			if (currentKeyboard == symbolsKeyboard || currentKeyboard == symbolsShiftKeyboard) {
				currentKeyboard = qwertyKeyboard;
			} else if (currentKeyboard == qwertyKeyboard) {
				currentKeyboard = symbolsKeyboard;
			}
    				
        	if (currentKeyboard == mmVowelKeyboard || currentKeyboard == mmDependentVowelKeyboard) {
    		currentKeyboard = mmNumberKeyboard;
        	} else if (currentKeyboard == mmNumberKeyboard) {
    		currentKeyboard = mmVowelKeyboard;
        	}
        	if (currentKeyboard == mmSymbolsKeyboard || currentKeyboard == mmSymbolsShiftKeyboard) {
    		currentKeyboard = mmQwertyKeyboard;
        	} else if (currentKeyboard == mmQwertyKeyboard || currentKeyboard == mmQwertyShiftKeyboard) {
    		currentKeyboard = mmSymbolsKeyboard;
        	}
    		keyboardView.a(currentKeyboard);
    		// Switching into symbols clears its shifted flag so it always opens on the unshifted
    		// half.
    		if (currentKeyboard == symbolsKeyboard) {
        	currentKeyboard.setShifted(false);
    		}
    } else {
			// A shifted soft-keyboard letter is upper-cased before composing, so composingText
			// already holds the final case.
			if (isInputViewShown() && keyboardView.d()) {
				primaryCode = Character.toUpperCase(primaryCode);
			}
		// Only letters are composed; any other character commits the current word and is then
		// inserted directly.
		if (Character.isLetter(primaryCode) && composeEnabled) {
				// Accumulate composing characters.
				composingText.append((char) primaryCode);
				getCurrentInputConnection().setComposingText(composingText, 1);
				updateShiftState(getCurrentInputEditorInfo());
				updateCandidates();
			} else {
				if (composingText.length() > 0) {
				commitComposing(getCurrentInputConnection());
				}
				getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
			}
		}
	}
	// ///////////////////////////////////////////////
	// C a n d i	d a t e s	v i e w
	// ///////////////////////////////////////////////
	private void updateCandidates() {
		// While editor completions are enabled the strip is left alone so the completion list is
		// not overwritten by the composing word.
		if (!completionsEnabled) {
			if (composingText.length() > 0) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(composingText.toString());
				showCandidates(list, true);
			} else {
				showCandidates(null, false);
			}
		}
	}

	/**
	 * This method can show the candidates view but never hides it; an empty list only clears the
	 * items, and onFinishInput does the hiding.
	 */
	private void showCandidates(List<String> suggestions, boolean completions) {
		if (suggestions != null && suggestions.size() > 0) {
			setCandidatesViewShown(true);
		} else if (isExtractViewShown()) {
			setCandidatesViewShown(true);
		}

		if (candidateView != null) {
			candidateView.setItems(suggestions, completions);
		}
	}
	// ///////////////////////////////////////////////
	// P r e v i e w
	// ///////////////////////////////////////////////

	@Override
	public final void a(int primaryCode) {
		// Gives per-press feedback in a fixed order: vibration, then sound, then preview.
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrateOnKey) {
			vibrator.vibrate(vibrateDurationMs);
		}
		
		// The audio manager is fetched lazily on the first press after the view exists, which also
		// sets isRingerSilent for the first time.
		if (audioManager == null && keyboardView != null) {
            refreshRingerMode();
		}
		// Delete, return (10) and space get their own sound effects; every other code uses the
		// standard keypress sound.
		if (soundOnKey && !isRingerSilent) {
			int sound = AudioManager.FX_KEYPRESS_STANDARD;
			switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				sound = AudioManager.FX_KEYPRESS_DELETE;
				break;
			case 10:
				sound = AudioManager.FX_KEYPRESS_RETURN;
				break;
			case ' ':
				sound = AudioManager.FX_KEYPRESS_SPACEBAR;
				break;
			}
				audioManager.playSoundEffect(sound, 1.0f);	
		}
		// The two branches together pass previewEnabled to keyboardView.b as it is.
		if (previewEnabled == false) {
			keyboardView.b(false);
		} else if (previewEnabled) {
			keyboardView.b(true);
		}
	}

    /**
     * Any ringer mode other than normal, such as vibrate or silent, counts as silent and mutes key
     * sounds.
     */
    final void refreshRingerMode() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(
                    AUDIO_SERVICE);
        }
        if (audioManager != null) {
            isRingerSilent = audioManager.getRingerMode()
                    != AudioManager.RINGER_MODE_NORMAL;
        }
    }

	/**
	 * Key codes from the view go straight to handleKey; the extra codes and touch coordinates are
	 * ignored.
	 */
	@Override
	public final void a(int primaryCode, int[] keyCodes, int x, int y) {
		handleKey(primaryCode);
	}

	@Override
	public final void b(int primaryCode) {

	}

	@Override
	public final void a(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// The batch edit makes the composing commit and the new text arrive as one editor
			// update, with the composed word placed before the new text.
			ic.beginBatchEdit();
			if (composingText.length() > 0) {
				commitComposing(ic);
			}
			ic.commitText(text, 1);
			ic.endBatchEdit();
			updateShiftState(getCurrentInputEditorInfo());
		}
	}

	@Override
	public final void a() {

	}

	/**
	 * Behaves the same as a soft delete key by going through handleBackspace.
	 */
	@Override
	public final void b() {
		handleBackspace();
	}

	/**
	 * Same switching rules as the -32 key except that Pali and vowel layouts are not matched and
	 * stay where they are.
	 */
	@Override
	public final void c() {
		// This is used for change Qwerty or MMQwerty.
		Keyboard currentKeyboard = keyboardView.b();
		// Layout
		if (currentKeyboard == qwertyKeyboard) {
		currentKeyboard = mmQwertyKeyboard;
		} else if (currentKeyboard == symbolsKeyboard) {
		currentKeyboard = mmQwertyKeyboard;
		} else if (currentKeyboard == symbolsShiftKeyboard) {
		currentKeyboard = mmQwertyKeyboard;
		} else if (currentKeyboard == extraKeyboard) {
		currentKeyboard = mmQwertyKeyboard;
		} else if (currentKeyboard == mmQwertyKeyboard && shanEnabled) {
		currentKeyboard = mmVowelKeyboard;
    	} else if (currentKeyboard == mmQwertyKeyboard && !shanEnabled) {
		currentKeyboard = qwertyKeyboard;
		} else if (currentKeyboard == mmSymbolsKeyboard && shanEnabled) {
		currentKeyboard = mmVowelKeyboard;
    	} else if (currentKeyboard == mmSymbolsKeyboard && !shanEnabled) {
		currentKeyboard = qwertyKeyboard;
		} else if (currentKeyboard == mmSymbolsShiftKeyboard && shanEnabled) {
		currentKeyboard = mmVowelKeyboard;
        } else if (currentKeyboard == mmSymbolsShiftKeyboard && !shanEnabled) {
		currentKeyboard = qwertyKeyboard;
		} else if (currentKeyboard == mmQwertyShiftKeyboard && shanEnabled) {
		currentKeyboard = mmVowelKeyboard;
		} else if (currentKeyboard == mmQwertyShiftKeyboard && !shanEnabled) {
		currentKeyboard = qwertyKeyboard;
		} 
        keyboardView.a(currentKeyboard);
	}

	/**
	 * An index outside the editor's completions, or any pick while completions are disabled, only
	 * commits the composing word. A valid index commits that CompletionInfo and then resets the
	 * strip.
	 */
	public final void pickSuggestion(int index) {
		if (!completionsEnabled || completions == null || index < 0 || index >= completions.length) {
			if (composingText.length() > 0) {
				commitComposing(getCurrentInputConnection());
			}
		} else {
			CompletionInfo ci = completions[index];
			getCurrentInputConnection().commitCompletion(ci);
			if (candidateView != null) {
				candidateView.reset();
			}
			updateShiftState(getCurrentInputEditorInfo());
		}
	}

	/**
	 * Hides the keyboard, committing any composed word, and opens FKSettings in a new task, as the
	 * -100 key does.
	 */
	@Override
	public final void d() {
        System.out.println("Called Up.");
        closeInput();
		Intent i = new Intent();
		i.setClass(SoftKeyboard.this, FKSettings.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	public final void e() {
		System.out.println("Called Down.");
		closeInput();
	}
	// ///////////////////////////////////////////////
	// U p d a t e	S h i f t	S t a t e
	// ///////////////////////////////////////////////
	private void updateShiftState(EditorInfo attr) {
		// Automatic shift applies only while the view shows the qwerty layout; other layouts keep
		// their own shifted state.
		if (attr == null || keyboardView == null || qwertyKeyboard != keyboardView.b()) {
			return;
		}
		int caps = 0;
		EditorInfo ei = getCurrentInputEditorInfo();
		// Caps mode is asked of the connection only when the editor has a real input type;
		// TYPE_NULL leaves caps at 0, so only shiftLocked can turn shift on.
		if (ei != null && ei.inputType != InputType.TYPE_NULL) {
		caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);
		}
		keyboardView.a(shiftLocked || caps != 0);
	}
	// ///////////////////////////////////////////////
	// C o m m i t 	C o m p o s i n g 
	// ///////////////////////////////////////////////
	private void commitComposing(InputConnection ic) {
		// Safe to call with nothing composed; updateCandidates then hides the single-word strip.
		if (composingText.length() > 0) {
		ic.commitText(composingText, 1);
		composingText.setLength(0);
		updateCandidates();
		}
	}
	// ///////////////////////////////////////////////
	// C l o s e  I n p u t
	// ///////////////////////////////////////////////
	private void closeInput() {
		// The composing word is committed before hiding so it is not lost when the keyboard goes
		// away.
		commitComposing(getCurrentInputConnection());
		requestHideSelf(0);
		keyboardView.i();
	}
	// ///////////////////////////////////////////////
	// C a p s 	L o c k
	private void checkToggleCapsLock() {
		// A second shift tap within 800 ms toggles caps lock.
		long now = System.currentTimeMillis();
		// Worked example: taps at 1000 and 1500 ms toggle the lock (1000 + 800 > 1500) and reset
		// the time to 0. A third tap at 1900 then just records 1900 (0 + 800 < 1900), so three
		// quick taps give one toggle.
		if (lastShiftTapTime + 800 > now) {
			shiftLocked = !shiftLocked;
			lastShiftTapTime = 0;
		} else {
			lastShiftTapTime = now;
		}
	}
	// ///////////////////////////////////////////////
	// H a n d l e 	B a c k s p a c e
	// ///////////////////////////////////////////////
	private void handleBackspace() {
		// With two or more composed characters, the last one is removed from the composing region.
		int length = composingText.length();
		if (length > 1) {
		composingText.delete(length - 1, length);
		getCurrentInputConnection().setComposingText(composingText, 1);
		updateCandidates();
		} else if (length > 0) {
		composingText.setLength(0);
		getCurrentInputConnection().commitText("", 0);
		updateCandidates();
		} else {
		// With nothing composed, a DEL key event lets the editor delete text before the cursor.
		sendKeyCode(KeyEvent.KEYCODE_DEL);
		}
		updateShiftState(getCurrentInputEditorInfo());
	}

}
