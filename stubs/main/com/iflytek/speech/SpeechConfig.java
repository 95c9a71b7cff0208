/*
 * Stand-in for the iFlytek speech recognizer: its settings, the sample rate of the recording.
 */
package com.iflytek.speech;

public class SpeechConfig {

	public enum RATE {
		rate16k
	}
}
