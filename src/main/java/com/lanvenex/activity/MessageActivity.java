/*
 * Shows a message list: the title comes from a string resource, and a MessageAdapter fills the
 * ListView before ListHeightUtils resizes it.
 */
package com.lanvenex.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.lanvenex.adapter.MessageAdapter;
import com.lanvenex.tools.ListHeightUtils;
import com.pelbetor.lanvenex.BaseActivity;
import com.pelbetor.lanvenex.R;

public class MessageActivity extends BaseActivity {
	private ListView lv;
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setbodyView(R.layout.activity_message);
		initView();
	}

	private void initView() {
		setTitleStr(getResources().getString(R.string.activity_person_tv2));
		lv = (ListView) findViewById(R.id.activity_message_lv);
		adapter = new MessageAdapter(this);
		lv.setAdapter(adapter);
		// Runs after setAdapter, so the adapter's rows are in place when the height is set.
		ListHeightUtils.setListViewHeightBasedOnChildren(lv);
	}

}
