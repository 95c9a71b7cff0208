/*
 * A picker dialog, three fifths of the screen in each dimension, listing one of three kinds of
 * item: addresses, delivery options or bonuses. Each show method sets way to 0, 1 or 2, reopens
 * the dialog, clears choiceItem and installs a new AddrAdapter with its own row-click handler. A
 * tapped row is marked in the adapter and kept as choiceItem, and OK passes choiceItem, type and
 * way to the listener from the constructor. Only showList sets type; the other two show methods
 * pass on whatever value it last held.
 */
package com.lanvenex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenex.adapter.AddrAdapter;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.AddrBean;
import com.pelbetor.bean.SubShipBean;
import com.pelbetor.bean.SubbonusBean;

import java.util.ArrayList;

public class AddrDialog  extends Dialog {
    private ListView lvAddr;
    private TextView tvOk;
    private Context mContext;
    private AddrAdapter mAdapter;
    private onOkListener myOkListener;
    /**
     * The adapter item for the last tapped row; reset to null whenever a new list is shown.
     */
    private Object choiceItem=null;
    /**
     * way tells the listener which list was shown (0 addresses, 1 delivery, 2 bonus); type is the
     * caller's value passed through unchanged.
     */
    private int type,way=0;
    public AddrDialog(Context context,onOkListener okListener) {
        super(context,R.style.myDialog);
        this.mContext=context;
        myOkListener=okListener;
    }
    public Object getChoiceItem(){
        return choiceItem;
    }
    public void shopListBonus(ArrayList<SubbonusBean> pList){
        way=2;
        // Showing first runs onCreate on first use, which finds lvAddr; an open dialog is
        // dismissed and shown again instead.
        if (!isShowing()) {
            show();
        }else{
            dismiss();
            show();
        }
        choiceItem=null;
        // Mode 2 makes the adapter show bonus rows; showListShip passes 1 and showList uses the
        // constructor without a mode.
        mAdapter=new AddrAdapter(mContext, pList,2);
        lvAddr.setAdapter(mAdapter);
        lvAddr.setOnItemClickListener(new lvItem());
    }
    public void showListShip(ArrayList<SubShipBean> pList){
        way=1;
        if (!isShowing()) {
            show();
        }else{
            dismiss();
            show();
        }
        choiceItem=null;
        mAdapter=new AddrAdapter(mContext, pList,1);
        lvAddr.setAdapter(mAdapter);
        lvAddr.setOnItemClickListener(new lvItem());
    }
    public void showList(ArrayList<AddrBean> pList,int type){
        way=0;
        if (!isShowing()) {
            show();
        }else{
            dismiss();
            show();
        }
        // Only this method stores type, which is then sent back on every OK until the next
        // showList.
        this.type=type;
        choiceItem=null;
        mAdapter=new AddrAdapter(mContext, pList);
        lvAddr.setAdapter(mAdapter);
        lvAddr.setOnItemClickListener(new lvItem());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addr);
        init();
        setWidows();
    }
    private void init(){
        lvAddr=(ListView)findViewById(R.id.lv_addr);
        tvOk=(TextView)findViewById(R.id.tv_ok);

    }
    private void setWidows(){
        WindowManager manager = this.getWindow().getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // On a 1080 by 1920 display the dialog is 648 by 1152 pixels.
        lp.width = d.getWidth()*3/5;
        lp.height = d.getHeight()*3/5;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }
    private class lvItem implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The adapter marks the chosen row, then the same index gives the stored item.
            mAdapter.setchoice(arg2);
            choiceItem=mAdapter.getItem(arg2);
            // OK is only wired after a row is tapped, so pressing it before the first choice does
            // nothing; on a later list it hands the caller a null choice, which the callers take
            // as closing with the earlier pick kept.
            tvOk.setOnClickListener(new okClickListern());

        }

    }
    public interface onOkListener{
        public void onOkClick(Object obj,int type,int way);//type  way 0表示地址 1 配送方式 2 红包
    }
    public class okClickListern implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The dialog is not dismissed here; the listener must close it if needed.
            if(myOkListener!=null)
                myOkListener.onOkClick(choiceItem,type,way);
        }
    }
}
