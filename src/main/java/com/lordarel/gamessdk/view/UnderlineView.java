/*
 * A tab-like label: a RelativeLayout that holds an inflated text view and an underline view. The
 * selection state lives in its own flag. setSelected stores the flag and calls unpateView, which
 * switches the text color between sdk_red_light and sdk_black and shows or hides the underline.
 * setTitle updates both the field and the text.
 */
package com.lordarel.gamessdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarel.gamessdk.utils.util.ResourceMan;

public class UnderlineView extends RelativeLayout{
    private TextView tv_content;
    private View view_underline;
    /**
     * isSelected and setSelected below read and write this flag instead of calling View's own
     * selection methods, so only unpateView reacts to selection.
     */
    private boolean isSelected=false;
    private String title;
    private Context mContext;
    public UnderlineView(Context context) {
        super(context);
        this.mContext=context;
        initView();
    }

    public UnderlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView();
    }

    public UnderlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        initView();
    }

    private void initView(){
        View view= LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, "sdk_underline_view_layout"),null);
        tv_content= (TextView) view.findViewById(ResourceMan.getResourceId(mContext, "tv_content"));
        // title is still null while the constructor runs, so the label starts empty until setTitle
        // is called.
        tv_content.setText(title);
        view_underline=view.findViewById(ResourceMan.getResourceId(mContext, "view_underline"));
        // Applies the unselected look at once: black text and an underline that is invisible but
        // still takes up space.
        unpateView();
        // The inflated view has no layout params, so RelativeLayout gives it its default layout
        // params.
        this.addView(view);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        unpateView();
    }

    /**
     * 根据选中状态更新文字颜色和下划线显示
     */
    private void unpateView(){
        if(isSelected) {
            tv_content.setTextColor(mContext.getResources().getColor(ResourceMan.getColorId(mContext,"sdk_red_light")));
            view_underline.setVisibility(View.VISIBLE);

        }else{
            tv_content.setTextColor(mContext.getResources().getColor(ResourceMan.getColorId(mContext,"sdk_black")));
            view_underline.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The null check covers the case where tv_content was not found; the field keeps the value
     * anyway.
     */
    public void setTitle(String title) {
        this.title = title;
        if(tv_content!=null) {
            tv_content.setText(title);
        }
    }

}
