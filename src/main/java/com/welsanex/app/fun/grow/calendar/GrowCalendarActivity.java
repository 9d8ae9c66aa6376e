/*
 * Shows a month calendar grid for choosing a day no later than today, and returns the chosen day
 * to the caller as a "yyyy-MM-dd" extra. Each month change follows the same path: a new GridView
 * is made, the month offset and the "yyyy-MM" string are shifted, and the server is asked for that
 * month's ListInfo. The reply arrives in RequestComplete or RequestError and is passed to mHandler
 * as a message. The handler then builds a GrowCalendarAdapter from mJsonArray and swaps the grid
 * into the ViewFlipper with a slide animation.
 */
package com.welsanex.app.fun.grow.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.application.MyApplication;
import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.fenvinor.app.R;
import com.welsanex.app.usercenter.bean.LoginInfo;
import com.welsanex.app.widget.CustomTopBarNew;
import com.welsanex.app.widget.CustomTopBarNew.OnTopbarNewLeftLayoutListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@SuppressWarnings(value={"unchecked", "deprecation"})
public class GrowCalendarActivity extends BaseFragmentActivity implements OnClickListener, AsyncRequest, OnTopbarNewLeftLayoutListener {

    // There is one message code for each request tag below, so the handler knows which kind of
    // navigation a reply belongs to.
    private static final int MSG_UPDATE_DATA_FIRST = 10;
    private static final int MSG_UPDATE_DATA_PRE = 20;
    private static final int MSG_UPDATE_DATA_NEXT = 30;
    // These tags are passed to ApiClient as the request type and come back as the type argument of
    // RequestComplete and RequestError.
    private static final String REQUEST_GET_MONTH_DATE_FIRST = "request_get_month_date_first";
    private static final String REQUEST_GET_MONTH_DATE_PRE = "request_get_month_date_pre";
    private static final String REQUEST_GET_MONTH_DATE_NEXT = "request_get_month_date_next";

    // Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
    // is between those two calls.
    private static GrowCalendarActivity mInstance = null;

    private GestureDetector gestureDetector = null;
    private GrowCalendarAdapter calendarAdapter = null;
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    // Offset in months from the current month; the next and previous steps add or subtract one,
    // and it is passed to every adapter.
    private int jumpMonth = 0;
    private int jumpYear = 0;
    // Today's year, month and day, parsed once in the constructor and given to each adapter.
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    // Today as "yyyy-M-d" with no zero padding, so month 3 day 7 ends in "-3-7"; the click handler
    // parses it back with the same pattern.
    private String currentDate = "";
    private int gvFlag = 0;
    private TextView mCurrentMonth;
    private LinearLayout mPreLayout;
    private LinearLayout mNextLayout;

    // The month sent to the server as "Month", kept in step with jumpMonth by shifting it one
    // month at a time.
    private String mCurrentYearMonthString = "";
    // The ListInfo array from the last reply that parsed; each new adapter reads it.
    private JSONArray mJsonArray = null;
    // True when navigation came from a fling and false when it came from a button; it picks the
    // flipper insert index in the handler.
    private boolean mSlideLoadFlag = false;

    // Empty until a valid day is tapped, and cleared again on each month change; the OK button
    // refuses to finish while it is empty.
    public String mCurrentSelectedString = "";

    @SuppressLint("SimpleDateFormat") 
    public GrowCalendarActivity() {
        // The date is formatted and split on "-", so the year, month and day land at indexes 0, 1
        // and 2.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        mCurrentYearMonthString =  DateUtilBase.stringFromDate(new Date(), "yyyy-MM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is in place while the base class's onCreate
        // runs.
        mNeedSwipeBack = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grow_calendar_activity);
        mInstance = this; 
        init();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }
    public static GrowCalendarActivity getInstance() {
        return mInstance;
    }
    
    private void init() {
        CustomTopBarNew topbar=(CustomTopBarNew)findViewById(R.id.topbar);
        topbar.setTopbarTitle("相册日历");
        topbar.setonTopbarNewLeftLayoutListener(this);
        
        mCurrentMonth = (TextView)findViewById(R.id.currentMonth);
        mPreLayout = (LinearLayout)findViewById(R.id.preLayout);
        mNextLayout = (LinearLayout)findViewById(R.id.nextLayout);
        
        mPreLayout.setOnClickListener(this);
        mNextLayout.setOnClickListener(this);
        
        gestureDetector = new GestureDetector(this, new MyGestureListener());
        flipper = (ViewFlipper)findViewById(R.id.flipper);
        // The flipper starts empty; its first grid is added only after the first month reply
        // reaches initData.
        flipper.removeAllViews();
        FrameLayout okFrameLayout = (FrameLayout)findViewById(R.id.okFrameLayout);
        okFrameLayout.setOnClickListener(this);
        
        // Flag 0 marks this as the first load, so the reply goes through initData rather than an
        // animated month change.
        requestAlbumMonthDate(0);
    }
    
    private void initData() {
        // Builds the first adapter and grid directly; no animation or view removal is needed
        // because the flipper has no child yet.
        calendarAdapter = new GrowCalendarAdapter(this, mJsonArray, getResources(),
                jumpMonth, jumpYear,
                year_c, month_c, day_c);
        addGridView();
        gridView.setAdapter(calendarAdapter);
        flipper.addView(gridView);
        
        addTextToTopTextView(mCurrentMonth);
    }
    
    private void requestAlbumMonthDate(int nowFlag)
    {
        // With no login, nothing is requested and no handler message follows, so the progress
        // dialog and the grid update never happen.
        if (MyApplication.getInstance().checkIsLogin() == false)
        {
            return;
        }
        LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
        String url = Setting.getGrowMonthDateUrl();
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject params = new JSONObject();
        try { 
            params.put("DeviceID", Setting.DEVICEID);
            params.put("ApplicationID", Setting.APPLICATIONID);
            params.put("UserID", loginInfo.UserID);
            params.put("LoginToken", loginInfo.LoginToken);
            params.put("Month", mCurrentYearMonthString);

        } catch (Exception e) {
        }
        // The request body goes under the key "ht".
        map.put("ht",params);

        // nowFlag 0, 1 or 2 picks the first, previous or next tag; any other value falls back to
        // the first-load tag.
        String requestString = REQUEST_GET_MONTH_DATE_FIRST;
        if (nowFlag == 0)
        {
            requestString = REQUEST_GET_MONTH_DATE_FIRST;
        }
        else if (nowFlag == 1)
        {
            requestString = REQUEST_GET_MONTH_DATE_PRE;
        }
        else if (nowFlag == 2)
        {
            requestString = REQUEST_GET_MONTH_DATE_NEXT;
        }
        // The dialog is hidden only in mHandler, which both the success and the error callback
        // reach.
        showProgressDialog();
        ApiClient.http_post_main(url,map,null,this,requestString,false);
    }
    
    private void enterPreMonth(int flag) {
        calendarAdapter = new GrowCalendarAdapter(this, mJsonArray, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
        gridView.setAdapter(calendarAdapter);
        addTextToTopTextView(mCurrentMonth);
        // Inserted after the current grid at index 0, or at gvFlag + 1 after a button press.
        flipper.addView(gridView, flag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_calendar_push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_calendar_push_right_out));
        // With two children, both showPrevious and showNext land on the new grid at index 1, so
        // only the animation direction differs.
        flipper.showPrevious();
        // Drops the old grid so the flipper again holds a single child at index 0.
        flipper.removeViewAt(0);
    }
    
    private void requestEnterPreMonth() {
        // The new GridView is created before the request, so the handler can attach the adapter to
        // it once the reply arrives.
        addGridView();
        jumpMonth--;
        // Parses the month, steps back one calendar month and reformats it, so a January value
        // becomes December of the year before.
        mCurrentYearMonthString = DateUtilBase.stringFromDate(DateUtilBase.addDateOfMonth(DateUtilBase.dateFromString(mCurrentYearMonthString, "yyyy-MM"), -1), "yyyy-MM");
        
        requestAlbumMonthDate(1);
    }
    
    private void enterNextMonth(int flag) {
        calendarAdapter = new GrowCalendarAdapter(this, mJsonArray, getResources(),
                jumpMonth, jumpYear,
                year_c, month_c, day_c);
        gridView.setAdapter(calendarAdapter);
        addTextToTopTextView(mCurrentMonth);
        flipper.addView(gridView, flag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_calendar_push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_calendar_push_left_out));
        flipper.showNext();
        flipper.removeViewAt(0);
    }
    
    private void requestEnterNextMonth() {
        addGridView();
        jumpMonth++;
        mCurrentYearMonthString = DateUtilBase.stringFromDate(DateUtilBase.addDateOfMonth(DateUtilBase.dateFromString(mCurrentYearMonthString, "yyyy-MM"), 1), "yyyy-MM");
        
        requestAlbumMonthDate(2);
    }
       
    public void addTextToTopTextView(TextView view) {
        StringBuffer textDate = new StringBuffer();
        // Reads the year and month from calendarAdapter, so it must run after the adapter for the
        // new month is assigned; the text ends with a tab.
        textDate.append(calendarAdapter.getShowYear()).append("年").append(calendarAdapter.getShowMonth()).append("月").append("\t");
        view.setText(textDate);
    }
    
    @SuppressLint("ClickableViewAccessibility") 
    private void addGridView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        gridView = new GridView(this);
        // The grid has seven columns, one for each weekday; the click handler below assumes 42
        // cells, tagged 0 to 41.
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(1);
        
        gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result lets taps that are not flings fall through to
                // the GridView, so item clicks still fire.
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                int startPosition = calendarAdapter.getStartPositon(); 
                int endPosition = calendarAdapter.getEndPosition();
                // A click is handled only when position lies between startPosition - 7 and
                // endPosition - 7; for example, a start of 3 and an end of 33 accept positions 0
                // to 26.
                if (startPosition <= position + 7 && position <= endPosition- 7){
                    // The item text holds the day before a ".", and only that part is kept.
                    String scheduleDay = calendarAdapter.getDateByClickItem(position).split("\\.")[0];  //这一天的阳历
                    String scheduleYear = calendarAdapter.getShowYear();
                    String scheduleMonth = calendarAdapter.getShowMonth();
                    String selectedDateString = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
                    
                    LogUtilBase.LogD(null, "selectedDate===>" + selectedDateString);
                    Date selectedDate = DateUtilBase.dateFromString(selectedDateString, "yyyy-M-d");
                    Date sysDate = DateUtilBase.dateFromString(currentDate, "yyyy-M-d");
                    // Days after today are rejected; today itself can be chosen, because both
                    // dates are parsed from the day-only "yyyy-M-d" pattern.
                    if (selectedDate.getTime() <= sysDate.getTime())
                    {
                        // Clears the highlight on every cell by its Integer tag before marking the
                        // tapped one, so only one day shows as selected.
                        for (int i=0; i<42; ++i)
                        {
                            LinearLayout tempLinearLayout = (LinearLayout)gridView.findViewWithTag(i);
                            tempLinearLayout.setSelected(false);
                        }
                        LinearLayout currentLinearLayout = (LinearLayout)gridView.findViewWithTag(position);
                        currentLinearLayout.setSelected(true);
                        mCurrentSelectedString = DateUtilBase.stringFromDate(selectedDate, "yyyy-MM-dd");
                    }
                    else
                    {
                        UIHelper.showToast(GrowCalendarActivity.this, "请不要选择今天以后的日期");
                    }
                }
            }
        });
        gridView.setLayoutParams(params);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.preLayout:
                mSlideLoadFlag = false;
                requestEnterPreMonth();
                break;
            case R.id.nextLayout:
                mSlideLoadFlag = false;
                requestEnterNextMonth();
                break;
            case R.id.okFrameLayout:
                if (!TextUtils.isEmpty(mCurrentSelectedString))
                {
                    Intent intent = new Intent();
                    // The caller reads the chosen day from this extra, formatted as "yyyy-MM-dd".
                    intent.putExtra("selected_date_string", mCurrentSelectedString);
                    setResult(RESULT_OK, intent);
                    finish(true);
                }
                else
                {
                    UIHelper.showToast(this, "请选择日期");
                }
                break;
        }
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    @Override
    public void onBackPressed()
    {
        finish(true);
    }
    
    @Override
    public void RequestComplete(Object type, Object result) {
        // Only the three month tags are handled; replies of any other type are ignored.
        if (type.equals(REQUEST_GET_MONTH_DATE_FIRST) || type.equals(REQUEST_GET_MONTH_DATE_PRE)
                || type.equals(REQUEST_GET_MONTH_DATE_NEXT))
        {
            // If parsing fails, the month is shown with no day marked (not the earlier month's
            // days), and the handler message is still sent.
            String resultString = (String)result;
            try { 
                JSONObject jsonObject = new JSONObject(resultString);
                JSONObject resultJsonObject = (JSONObject) jsonObject.get("Result");
                mJsonArray = (JSONArray) resultJsonObject.get("ListInfo");
            } catch (JSONException e) {
                e.printStackTrace();  
                mJsonArray = null;
            }
            // The UI work is posted to mHandler instead of being done here, so it runs on the
            // thread that owns the Handler.
            if (type.equals(REQUEST_GET_MONTH_DATE_FIRST))
            {
                mHandler.sendEmptyMessage(MSG_UPDATE_DATA_FIRST);
            }
            else if (type.equals(REQUEST_GET_MONTH_DATE_PRE))
            {
                mHandler.sendEmptyMessage(MSG_UPDATE_DATA_PRE);
            }
            else if (type.equals(REQUEST_GET_MONTH_DATE_NEXT))
            {
                mHandler.sendEmptyMessage(MSG_UPDATE_DATA_NEXT);
            }
        }
    }

    @Override
    public void RequestError(Object type, int status, String errorMsg) {
        // An error still sends the matching message so the dialog closes and the month still
        // changes; mJsonArray keeps whatever the last successful reply stored.
        if (type.equals(REQUEST_GET_MONTH_DATE_FIRST) )
        {
            mHandler.sendEmptyMessage(MSG_UPDATE_DATA_FIRST);
        }
        else if (type.equals(REQUEST_GET_MONTH_DATE_PRE))
        {
            mHandler.sendEmptyMessage(MSG_UPDATE_DATA_PRE);
        }
        else if (type.equals(REQUEST_GET_MONTH_DATE_NEXT))
        {
            mHandler.sendEmptyMessage(MSG_UPDATE_DATA_NEXT);
        }
    }

    private class MyGestureListener extends SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
            // A horizontal fling of more than 120 px decides the direction: a start at x 400 and
            // an end at 250 gives 150, which moves to the next month, while a rightward drag moves
            // to the previous one.
            if (e1.getX() - e2.getX() > 120) {
                mSlideLoadFlag = true;
                requestEnterNextMonth();
                return true;
            } else if (e1.getX() - e2.getX() < -120) {
                mSlideLoadFlag = true;
                requestEnterPreMonth();
                return true;
            }
            // Returning false leaves short or vertical flings unhandled.
            return false;
        }
    }
    
    // Created with the activity, so it handles messages on the main thread's looper, which is
    // required for the view changes below.
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case MSG_UPDATE_DATA_FIRST:
                {
                    hideProgressDialog();
                    initData();
                }
                break;
                case MSG_UPDATE_DATA_PRE:
                {
                    hideProgressDialog();
                    mCurrentSelectedString = "";
                    // A fling inserts at index 1, while a button press inserts at gvFlag + 1.
                    int flag = mSlideLoadFlag == true?0:gvFlag;
                    enterPreMonth(flag);
                }
                break;
                case MSG_UPDATE_DATA_NEXT:
                {
                    hideProgressDialog();
                    mCurrentSelectedString = "";
                    int flag = mSlideLoadFlag == true?0:gvFlag;
                    enterNextMonth(flag);
                }
                break;
            }
        };
    };
}
