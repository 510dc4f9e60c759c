/*
 * Horizontal layout holding one non-looping LoopView wheel, filled from a list of time strings.
 * setTime loads a copy of the list into the wheel, starts it at the entry equal to the given time
 * and tracks the picked string. Each item selection reported by the wheel updates that string and
 * passes it to the OnSinglePickerListener if one is set.
 */
package com.dravelor.jiesi.ui.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统时间单轴选择器滚轮
 *
 */

public class SinglePickerWheel extends LinearLayout{
    private OnSinglePickerListener listener;
    protected LoopView loopViewLeft;

    // 当前选中的时间
    private String pickTime;

    public SinglePickerWheel(Context context){
        this(context, null);
    }

    public SinglePickerWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public interface OnSinglePickerListener{
        void onSinglePick(String time);
    }

    public void setOnSinglePickerListener(OnSinglePickerListener listener) {
        this.listener = listener;
    }

    /**
     * 设置初始时间
     *
     * @param timeList : 选择时间表
     * @param originTime : 初始时间
     */

    public void setTime(final List<String> timeList, String originTime){
        // Falls back to the first entry when originTime is absent; an empty list makes
        // timeList.get throw below.
        int position = 0;
        for (int i=0;i<timeList.size();i++){
            if ((timeList.get(i)).equals(originTime)){
                position = i;
                break;
            }
        }

        pickTime = timeList.get(position);

        // The wheel gets a copy with the same contents and order, whatever the List type.
        loopViewLeft.setArrayList(new ArrayList<>(timeList));

        loopViewLeft.setPosition(timeList.indexOf(pickTime));

        loopViewLeft.setListener(new LoopListener(){

            @Override
            public void onItemSelect(int item) {
                // The index is looked up in the caller's list, not in the wheel's copy, so that
                // list must keep its order after setTime.
                pickTime = timeList.get(item);
                postListener();
            }
        });
    }

    /**
     * 通知选择结果
     */
    private void postListener(){
        if (listener != null) {
            listener.onSinglePick(pickTime);
        }
    }

    private void initView(Context context){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Runs from the constructor, so a subclass override of getLeftUnit or generateLoopView
        // executes before the subclass's own fields are set.
        loopViewLeft = generateLoopView(context,getLeftUnit());
    }

    /**
     * 获取左轮显示单位
     */

    protected String getLeftUnit(){
        return "";
    }

    /**
     * 初始化LoopView
     * @param context
     **/

    protected LoopView generateLoopView(Context context, String unit){
        LoopView loopView = new LoopView(context);
        loopView.setNotLoop();
        loopView.setPosition(0);
        loopView.setTextSize_Black(18);
        loopView.setTextSize_gray(16);
        // Zero width with weight 1 lets each wheel added this way take an equal share of the row.
        loopView.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(loopView);

        return loopView;
    }

}
