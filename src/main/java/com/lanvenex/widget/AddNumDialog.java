/*
 * Lets the user edit one cart item's quantity in a dialog three quarters of the screen wide.
 * showNum opens the dialog, fills the field with the product's count and binds OK to that item's
 * list position, while a per-product text watcher redraws the price line on each keystroke. OK
 * turns the text into a number, pushes values below 1 or above 1000 back into the field with a
 * toast, and passes only a count from 1 to 1000 to the onOkListern given to the constructor.
 * Cancel or a touch outside the dialog only dismisses it.
 */
package com.lanvenex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvenex.config.MyApp;
import com.pelbetor.lanvenex.R;
import com.pelbetor.bean.ShopCarProductItem;

public class AddNumDialog extends Dialog {
    private TextView tvPrice,tvOk,tvCancel;
    private EditText etNum;//编辑焦点
    private onOkListern myOkListern;//接口
    /**
     * The watcher now attached to etNum, kept so the next showNum can detach it before adding its
     * own.
     */
    private textWatch watcher;
    /**
     * The listener may be null; OK then does nothing when pressed.
     */
    public AddNumDialog(Context context,onOkListern okListern) {
        super(context, R.style.myDialog);
       myOkListern=okListern;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addnum);
        // Views are looked up after setContentView; showNum and setOkClickListenr rely on them
        // existing.
        init();
        setWidows();
    }

    private void init(){
        etNum=(EditText)findViewById(R.id.et_num);
        tvPrice=(TextView)findViewById(R.id.tv_price);
        tvOk=(TextView)findViewById(R.id.tv_ok);
        tvCancel=(TextView)findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isShowing()) {

                    dismiss();
                }

            }
        });

    }
    //显示数量
    public void showNum(ShopCarProductItem product,int position){
        // The first show() runs onCreate, which finds the views used below, so the dialog must be
        // shown before any view is touched.
        if (!isShowing()) {
            show();
        }
        // A fresh handler for each call captures this position, replacing any listener set earlier
        // through setOkClickListenr.
        tvOk.setOnClickListener(new onOkClick(position));
        // The previous product's watcher is still attached here, so this setText briefly writes
        // that product's price; the last step of this method rewrites the line.
        etNum.setText(product.getGoods_number());
        // The cursor goes after the last digit, so typing appends to the count.
        etNum.setSelection(product.getGoods_number().length());
        // The earlier product's watcher is removed, so only this product's one rewrites the price line.
        etNum.removeTextChangedListener(watcher);
        watcher=new textWatch(product);
        etNum.addTextChangedListener(watcher);
        // For price 12.5 and count "3" the line reads "￥12.5" then "X3" on a second line.
        tvPrice.setText("￥"+product.getGoods_price()+"\nX"+product.getGoods_number());
    }
    /**
     * A null listener is ignored; a non-null one holds only until the next showNum replaces it.
     */
    public void setOkClickListenr(View.OnClickListener listenr){
        if(listenr!=null)
            tvOk.setOnClickListener(listenr);
    }
    private void setWidows(){
        WindowManager manager = this.getWindow().getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // For a 1080-pixel-wide display the dialog is 810 pixels wide.
        lp.width = d.getWidth()*3/4;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public  interface onOkListern{
        /**
         * 完成按钮回调
         * @param posotion 点击item下标
         * @param count 点击数量
         */
        public void onOk(int posotion,int count);
    }
    /**
     * Checks the typed quantity on OK and reports it with the position it was created for.
     */
    private class onOkClick implements View.OnClickListener{
        int position;
        public onOkClick(int position) {
            this.position=position;
        }

        @Override
        public void onClick(View arg0) {
            if(myOkListern!=null){
                //点击完成后，数量回调给监听者更新界面
                String num=etNum.getText().toString();
                // An empty field gets a toast only; the dialog stays open and the listener is not
                // called.
                if(TextUtils.isEmpty(num)){
                    MyApp.getmInstance().ShowToast("商品数量不能为空");
                }else{
                    int productnum=Integer.parseInt(num);
                    // For "0" the field is reset to "1" and the toast shows 0; the user must press
                    // OK again to confirm.
                    if(productnum<=0){
                        etNum.setText("1");
                        etNum.setSelection(1);

                        MyApp.getmInstance().ShowToast("商品数量不能为"+productnum);
                    }else if(productnum>1000){
                        // For 1500 the field becomes "1000" and the cursor goes after its four
                        // digits; nothing is reported.
                        MyApp.getmInstance().ShowToast("商品数量不能大于1000");
                        etNum.setText("1000");
                        etNum.setSelection(4);
                    }else{
                        // The dialog is not dismissed here; closing it is up to the listener.
                        myOkListern.onOk(position, productnum);
                    }


                }
            }
        }
    }
    /**
     * Bound to a single product; only onTextChanged does any work.
     */
    private class textWatch implements TextWatcher{
        ShopCarProductItem item;
        public textWatch(ShopCarProductItem item) {
            this.item=item;
        }
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // The raw text is shown as typed, even empty or out of range, for example "X" with
            // nothing after it.
            tvPrice.setText("￥"+item.getGoods_price()+"\nX"+arg0.toString());
        }
    }
}
