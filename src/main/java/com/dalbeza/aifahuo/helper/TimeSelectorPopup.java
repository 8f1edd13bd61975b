/*
 * Shows a bottom popup of 24 hour toggles and reports the checked hours through a listener. show
 * stores the selection limit, builds the popup on its first call only, and dims the activity to
 * 0.4 alpha, which the dismiss listener sets back to 1.0. Taps on hour views update the shared
 * selected array within the limit, and the toolbar's right text closes the popup and passes the
 * listener the checked hours in ascending order. restoreSelection only writes that array, so it
 * reaches the views only if called before the popup is first built.
 */
package com.dalbeza.aifahuo.helper;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbeza.aifahuo.R;
import com.dalbeza.aifahuo.custom.CheckableText;
import com.dalbeza.aifahuo.custom.Toolbar;
import com.dalbeza.aifahuo.util.ActivityHost;
import com.dalbeza.aifahuo.util.Logger;

import java.util.ArrayList;

public class TimeSelectorPopup implements View.OnClickListener{
    private ActivityHost host;
    private PopupWindow popupWindow;
    private TimeSelectListener listener;
    /**
     * Index is the hour 0–23; this array, not the views, decides both the limit count and the list
     * sent to the listener.
     */
    private boolean[] selected;
    /**
     * Maximum number of hours that may be checked at once; each show call sets it again.
     */
    private int limit;

    //时间
    final int[] timeViewIds = {R.id.t0, R.id.t1, R.id.t2, R.id.t3, R.id.t4, R.id.t5, R.id.t6, R.id.t7, R.id.t8,
            R.id.t9, R.id.t10, R.id.t11, R.id.t12, R.id.t13, R.id.t14, R.id.t15, R.id.t16, R.id.t17, R.id.t18, R.id.t19,
            R.id.t20, R.id.t21,R.id.t22,R.id.t23};

    public TimeSelectorPopup(ActivityHost host, TimeSelectListener listener){
        this.host=host;
        this.listener = listener;
        selected = new boolean[24];
        for (int i=0;i<selected.length;i++){
            selected[i]=false;
        }
    }
    //时间选择
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_left_text:
                dismiss();
                break;
            case R.id.toolbar_right_text:
                dismiss();
                ArrayList<String> times = new ArrayList<>();
                // Walks hours in ascending order, so hours 8 and 14 give "8:00" and "14:00", with
                // no zero padding.
                for (int i=0;i<selected.length;i++){
                    if (selected[i])
                        times.add(i+":00");
                }
                listener.onTimesSelected(times);
                break;
            default:
                CheckableText cbBtn = (CheckableText) v ;
                // The tapped view's tag must hold its hour as a decimal string, which becomes the
                // index into selected.
                int pos = Integer.parseInt((String) cbBtn.getTag());
                int count = countSelected();
                Logger.debug("logger => selected : "+count+" ,limit : "+limit);
                // Unchecking an hour is always allowed, but checking one is allowed only while
                // fewer than limit are set. With limit 3 and three hours set, a fourth tap shows
                // the toast and changes nothing.
                if (selected[pos] || count < limit) {
                    cbBtn.toggle();
                    selected[pos] = cbBtn.isChecked();
                }else
                    host.getBaseActivity().showToast(Gravity.CENTER,"发车时间个数不能大于发车频率");
        }
    }

    /**
     * Uses the text before the colon as the index, so "8:00" sets index 8. A non-numeric hour
     * throws NumberFormatException and one above 23 is out of bounds. Existing marks are never
     * cleared.
     */
    public void restoreSelection(ArrayList<String> times){
        for(String time : times){
            String t[] = time.split(":");
            selected[Integer.parseInt(t[0])] = true;
        }
    }

    private void createPopup(){
        // Built once and reused, so later show calls keep the same views and only limit changes.
        if (null == popupWindow){
            popupWindow = new PopupWindow();
            Resources resources = host.getBaseActivity().getContext().getResources();
            popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(host.getBaseActivity(),R.color.window_bgc)));
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
            popupWindow.setFocusable(true);
            //当画面消失的时候
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ImagePicker.setBackgroundAlpha(host.getBaseActivity(),1.0f);
                }
            });
            View view = LayoutInflater.from(host.getBaseActivity()).inflate(R.layout.time_selector, null);
            popupWindow.setContentView(view);

            Toolbar toolbar = view.findViewById(R.id.toolbar);
            TextView title = toolbar.findViewById(R.id.toolbar_title);
            title.setTextColor(ContextCompat.getColor(view.getContext(),R.color.sub_title));
            TextView left = toolbar.findViewById(R.id.toolbar_left_text);
            left.setTextColor(ContextCompat.getColor(view.getContext(),R.color.sub_title));
            TextView right = toolbar.findViewById(R.id.toolbar_right_text);
            right.setTextColor(ContextCompat.getColor(view.getContext(),R.color.sub_title));
            left.setOnClickListener(this);
            right.setOnClickListener(this);

            // Spacing scales with screen width: a width of 1080 px gives 21.6, truncated to 21.
            final int marginTop = (int) (resources.getDisplayMetrics().widthPixels * 0.02);
            //加载时间
            View t;
            RelativeLayout.LayoutParams layoutParams;
            for (int i=0;i<timeViewIds.length;i++){
                t = view.findViewById(timeViewIds[i]);
                t.setOnClickListener(this);
                //依据屏幕设置间距
                layoutParams = (RelativeLayout.LayoutParams) t.getLayoutParams();
                layoutParams.topMargin = marginTop;
                view.setLayoutParams(layoutParams);
            }
            //恢复时间按钮选择状态
            for (int i=0;i<timeViewIds.length;i++){
                // These flags are already true, so onClick takes the selected[pos] branch whatever
                // the limit, toggles the view and stores its checked state back.
                if (selected[i]){
                    onClick(view.findViewById(timeViewIds[i]));
                }
            }
        }
    }

    public void show(int limit){
        this.limit = limit;
        createPopup();
        // createPopup has to run first because popupWindow stays null until it does.
        popupWindow.showAtLocation(host.getBaseActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ImagePicker.setBackgroundAlpha(host.getBaseActivity(),0.4f);
    }

    public void dismiss(){
        if (null != popupWindow)
            popupWindow.dismiss();
    }

    public interface TimeSelectListener {
        void onTimesSelected(ArrayList<String> times);
    }

    private int countSelected() {
        int count = 0;
        for (boolean b : selected) {
            if (b)
                count++;
        }
        return count;
    }

}
