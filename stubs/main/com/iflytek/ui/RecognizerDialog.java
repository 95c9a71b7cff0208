/*
 * Stand-in for the iFlytek speech recognizer: its listening dialog. There is no microphone here,
 * so the dialog's one text field stands for what the user says: show() opens it empty, and OK
 * closes it and hands the field's text to the listener as one RecognizerResult
 * (onResults(results, true)), then onEnd(null). The app id, engine and sample rate concern the
 * recognition server and change nothing here.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private final EditText speech;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
		setTitle("请说话");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView prompt = new TextView(context);
		prompt.setText("请说出要搜索的内容");
		layout.addView(prompt);
		speech = new EditText(context);
		layout.addView(speech);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(new RecognizerResult(speech.getText().toString()));
				dismiss();
				// Called once with isLast true; the real dialog may first send partial results
				// with isLast false.
				listener.onResults(results, true);
				listener.onEnd(null);
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	public void show() {
		speech.setText(null);
		super.show();
	}
}
