/*
 * Stand-in for the iFlytek speech recognizer: a recognition error, given to onEnd. The stand-in's
 * recognition does not fail, so onEnd always gets null and the class carries nothing.
 */
package com.iflytek.speech;

public class SpeechError {
}
