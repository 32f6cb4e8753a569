/*
 * Stand-in for the obfuscated voice input helper of an outside library (no registry serves it):
 * the platform's SpeechRecognizer, whose best result is typed into the editor.
 */
package com.google.android.voiceime;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputConnection;

import java.util.List;

public class p implements RecognitionListener {
    private final InputMethodService service;
    private SpeechRecognizer recognizer;
    private String pendingResult;

    public p(InputMethodService service) {
        this.service = service;
    }

    /** True when the device has a speech recognizer. */
    public boolean a() {
        return SpeechRecognizer.isRecognitionAvailable(service);
    }

    /** Starts listening; the best result is typed into the editor. */
    public void b() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(service);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
    }

    /** Types a result that arrived while no editor was connected. */
    public void c() {
        if (pendingResult != null) {
            commit(pendingResult);
        }
    }

    private void commit(String text) {
        InputConnection ic = service.getCurrentInputConnection();
        if (ic == null) {
            pendingResult = text;
        } else {
            pendingResult = null;
            ic.commitText(text, 1);
        }
    }

    @Override
    public void onResults(Bundle results) {
        List<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            commit(texts.get(0));
        }
        onError(SpeechRecognizer.ERROR_CLIENT);
    }

    /** Listening ended: the recognizer is let go. */
    @Override
    public void onError(int error) {
        recognizer.destroy();
        recognizer = null;
    }

    @Override public void onReadyForSpeech(Bundle params) {}
    @Override public void onBeginningOfSpeech() {}
    @Override public void onRmsChanged(float rmsdB) {}
    @Override public void onBufferReceived(byte[] buffer) {}
    @Override public void onEndOfSpeech() {}
    @Override public void onPartialResults(Bundle partialResults) {}
    @Override public void onEvent(int eventType, Bundle params) {}
}
