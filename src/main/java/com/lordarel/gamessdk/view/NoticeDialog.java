/*
 * A notice dialog that cannot be cancelled. Its content comes from the sdk_dialog_notice layout,
 * found by resource name. onCreate inflates the views, so setNoticeMsg only takes effect after the
 * first show(). The close image and the OK button both go through pop, which calls the optional
 * dismiss callback and then dismisses the dialog.
 */
package com.lordarel.gamessdk.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordarel.gamessdk.utils.util.ResourceMan;

public class NoticeDialog extends android.app.Dialog implements View.OnClickListener{

    private View rootView;
    private View closeBtn;
    private TextView msgView;
    private View okView;
    private TextView title;
    /**
     * If non-null, pop calls this before dismissal.
     */
    private DialogDismissCallback dismissListn;


    public NoticeDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, "sdk_dialog_style"));
    }

    public NoticeDialog(Context context, int theme) {
        super(context, ResourceMan.getStyleId(context, "sdk_dialog_style"));
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(rootView);
        this.setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Before onCreate msgView is null, so text set then is dropped rather than kept for later.
     */
    public void setNoticeMsg(String updateMsg){
        if(msgView!=null) {
            msgView.setText(updateMsg);
        }
    }


    /**
     * btn_ok is cast to Button, so the layout must declare it as a Button; both click targets must
     * exist, or setOnClickListener throws.
     */
    private void initView(){
        rootView= LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), "sdk_dialog_notice"),null,false);
        closeBtn= findView("img_dialog_close");
        msgView= (TextView) findView("text_dialog_msg");
        okView= (Button) findView("btn_ok");
        okView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        this.setCanceledOnTouchOutside(false); //触摸时不消失
    }

    private View findView(String res){
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(),res));
    }

    @Override
    public void onClick(View v) {
        // Both controls close the dialog the same way, so the callback runs whichever one is
        // tapped.
        if(v==closeBtn || v==okView){
            pop();
        }
    }

    private void pop(){
        if(dismissListn!=null){
            dismissListn.onDismiss();
        }
        dismiss();
    }

    public interface DialogDismissCallback{
        void onDismiss();
    }
}
