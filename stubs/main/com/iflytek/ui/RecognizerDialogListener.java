/*
 * Stand-in for the iFlytek speech recognizer: what the recognizer dialog answers. onResults gets
 * the recognised text (isLast true on the last batch), then onEnd ends the recognition, with null
 * when there was no error.
 */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);
}
