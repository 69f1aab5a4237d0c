/*
 * Shows a user's leave records in a list and, for parents, a leave-application form as the list
 * header. loadHttpData fetches the leave list; for a parent it chains into
 * startHttpTask2GetLeaveSettingInfo, whose success builds the adapter and then the form via
 * loadSettingData, while a student gets only the list. The form keeps its choices in fields
 * (dates, half-day labels, type, reason, attachment path), and submitHttpTask reads them to post
 * an application, then reloads the list. isGoOnLoading is shared by the chained callbacks so one
 * loading view spans both requests. Every request callback shows or dismisses the loading view
 * only while the current activity is neither finishing nor destroyed.
 */
package com.alnorix.school.app.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.interfaces.OnClickItemInterface;
import com.alnorix.school.app.ui.widget.ReEnterPwdDialog;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.DateUtil;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SToast;
import com.alnorix.school.app.util.SharePrefUtil;
import com.alnorix.school.app.util.StringUtil;
import com.alnorix.school.app.xml.ParseXml;
import com.alnorix.school.app.xml.model.ChildrenListModel;
import com.alnorix.school.app.xml.model.ChildrenModel;
import com.alnorix.school.app.xml.model.LeaveListModel;
import com.alnorix.school.app.xml.model.LeaveModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A LinearLayout that holds the leave ListView and builds its header form in code. Call
 * setOnClickItemInterface before rows can be tapped, then loadHttpData to fill the list.
 */
public class AbsLeaveListView extends LinearLayout {
    private ListView mListView;
    private LoadView mLoadView;
    private Context mContext;
    private SimpleAdapter simAdapter;
    /**
     * Captured once in initView. Both date pickers open at this date, not at the date shown in
     * their field or today's date when tapped.
     */
    private Calendar calendar;

    /**
     * Default to today's date string and are sent as From and To. They change only when a picked
     * date passes its limit check, and the submit handler resets them to today.
     */
    private String fromDateStr = DateUtil.getCurrentDate();
    private String toDateStr = DateUtil.getCurrentDate();

    /**
     * Hold one of the three labels offered by the half-day dialogs. submitHttpTask turns them into
     * the FromTime and ToTime codes, so a new label must also be handled there.
     */
    private String fromAm = "全日";
    private String toAm = "全日";
    /**
     * Container inside parentView. loadSettingData fills it with the whole form, and
     * reloadListView empties it so the next loadSettingData call rebuilds it.
     */
    private LinearLayout headView;
    /**
     * Read from the reason box when submit is tapped, before the password dialog opens.
     * submitHttpTask sends this saved value, not the box's live text.
     */
    private String reasonStr;
    /**
     * Id of the checked leave-type radio button, 0 or 1, because the buttons are given those ids.
     * It is sent as Type.
     */
    private int typeIndex;
    private View parentView;
    /**
     * One row per child, rebuilt with the header. Each row is tagged with its ChildrenModel and
     * holds a checkbox tagged "checkBox"; validation and submitHttpTask find the checkbox by that
     * tag and read the child from the row's tag.
     */
    private List<LinearLayout> nameViewList = new ArrayList<LinearLayout>();
    /**
     * Set only by mUploadCallBackHandler and cleared after a submit. When empty, submitHttpTask
     * sends an empty File value instead of a file.
     */
    private String imageFilePath;
    /**
     * True while a parent's list request hands off to the settings request. It keeps one loading
     * view on screen across both requests instead of closing and reopening it.
     */
    private boolean isGoOnLoading;
    /**
     * Set by reloadListView to force loadSettingData to rebuild the form even though the header
     * view is already attached. loadSettingData clears it as soon as it starts rebuilding.
     */
    private boolean reBuildHeader;
    /**
     * onItemClick calls this directly, so it has to be set before the list receives a tap.
     */
    private OnClickItemInterface clickListener;

    /**
     * Registered with GlobalApplication in initView. It receives the chosen attachment path for
     * both the image-library and camera upload messages and ignores every other message code.
     */
    private Handler mUploadCallBackHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            default:
                break;
            case Constants.ABS_UPLOAD_IMAGELIB_MESSAGE:
            case Constants.ABS_UPLOAD_CAMERA_MESSAGE:
                // Only the latest path is kept; a second pick replaces the first, and
                // submitHttpTask attaches that one file.
                imageFilePath = msg.getData().getString("imageFilePath");
                SLog.e("mUploadCallBackHandler----------------------------" + msg.getData().getString("imageFilePath"));
            break;
            }
        }
    };

    public AbsLeaveListView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public AbsLeaveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated layout becomes this view's child and findViewById
        // on this view can reach the list.
        LayoutInflater.from(context).inflate(R.layout.view_absencelist, this, true);
        mListView = (ListView) findViewById(R.id.abslistview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String userName = SharePrefUtil.getString("username", "");
                String role = SharePrefUtil.getString("userrole", "");
                SLog.e("onItemClick----------------------------" + position);
                if (role.contains("parent")) { //differentiate if is parent or student
                    // A parent's list has exactly one header, parentView, so the row position
                    // minus one indexes the leave data. The student path never calls
                    // loadSettingData, so it adds no header and the subtraction below is normally
                    // zero.
                    clickListener.clickEvent(-1, Constants.ABSLEAVE_INNER_LEAVEDETAIL, position - 1);
                } else if (role.contains("student")) {
                    clickListener.clickEvent(-1, Constants.ABSLEAVE_INNER_LEAVEDETAIL, position - mListView.getHeaderViewsCount());
                }
            }
        });
        // Built against the activity current when this view is created, so show and dismiss act on
        // that activity's window.
        mLoadView = new LoadView(ActManager.getInstance().getCurrentActivity());
        // Lets the upload code reach this view; without it, imageFilePath would never be set and
        // no file would be sent.
        GlobalApplication.getInstance().setAbsUpHandlerCallBack(mUploadCallBackHandler);
        calendar = Calendar.getInstance();
        // Inflated once with no parent and reused for the life of this view, so the ListView gets
        // at most one header however often the form is rebuilt.
        parentView = LayoutInflater.from(mContext).inflate(R.layout.view_listheadview, null);
        headView = (LinearLayout) parentView.findViewById(R.id.parentView);
    }

    /**
     * Posts the username to fetch the leave list. On success it builds the list straight away for
     * a student, or chains the settings request for a parent. Other roles get the list parsed but
     * no adapter set.
     */
    public void loadHttpData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final String userName = SharePrefUtil.getString("username", "");
        final String userRole = SharePrefUtil.getString("userrole", "");
        params.put("username", userName);
        client.post("https://leave.school-app.example/Leave/GetLeaveList", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                SLog.d("AsyncHttpClient-----------------------response----------");
                ParseXml xml = new ParseXml(arg0);
                // The adapter is built later by loadDynacData from GlobalApplication's leave
                // model, not from this parser object.
                xml.parseActivityLeaveList();

                /* differentiate if is parent or student */
                if (userRole.contains("parent")) {
                    // Set before the second request starts, so this request's onFinish, which runs
                    // after onSuccess, leaves the loading view open. It also keeps the settings
                    // request's onStart from showing the view again; that request's onFinish or
                    // onFailure clears the flag.
                    isGoOnLoading = true;
                    startHttpTask2GetLeaveSettingInfo();
                } else if (userRole.contains("student")) {
                    isGoOnLoading = false;
                    // A student gets the list only, with no header form, so the adapter is
                    // attached here instead of in loadSettingData.
                    loadDynacData();
                    mListView.setAdapter(simAdapter);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onStart() {
                super.onStart();
                SLog.d("AsyncHttpClient-----------------------onStart");
                // Showing a window on a finishing or destroyed activity would fail. isDestroyed
                // needs a newer API level, which is why the lint warning is suppressed.
                if (!ActManager.getInstance().getCurrentActivity().isFinishing()
                        && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
                    mLoadView.show();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                super.onFinish();
                SLog.d("AsyncHttpClient-----------------------onFinish");
                // When a parent's settings request is about to take over, the flag is true and the
                // loading view stays visible for it.
                if ((!ActManager.getInstance().getCurrentActivity().isFinishing()
                        && !ActManager.getInstance().getCurrentActivity().isDestroyed())
                        && !isGoOnLoading) {
                    mLoadView.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0);
                SLog.e("AsyncHttpClient-----------------------onFailure--------------" + arg0);

                // Clearing the flag here means a later retry shows and dismisses the loading view
                // normally. This dismiss does not check the activity state first.
                isGoOnLoading = false;
                mLoadView.dismiss();
            }
        });
    }

    /**
     * Second request of the parent path. On success it parses the leave settings, rebuilds the
     * adapter, and builds or refreshes the form header.
     */
    protected void startHttpTask2GetLeaveSettingInfo() { // parent
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final String userName = SharePrefUtil.getString("username", "");
        params.put("username", userName);
        client.post("https://leave.school-app.example/Leave/GetLeaveSetting", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                SLog.d("AsyncHttpClient-----------------------response----------");
                ParseXml xml = new ParseXml(arg0);
                xml.parseActivityLeaveSetting();
                // Order matters: loadDynacData creates simAdapter, and loadSettingData then
                // attaches it, either to refresh the list or after adding the header.
                loadDynacData();
                loadSettingData();
            }

            @SuppressLint("NewApi")
            @Override
            public void onStart() {
                super.onStart();
                SLog.d("AsyncHttpClient-----------------------onStart");
                if ((!ActManager.getInstance().getCurrentActivity().isFinishing()
                        && !ActManager.getInstance().getCurrentActivity().isDestroyed())
                        && !isGoOnLoading) {
                    mLoadView.show();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                super.onFinish();
                SLog.d("AsyncHttpClient-----------------------onFinish");
                if (!ActManager.getInstance().getCurrentActivity().isFinishing()
                        && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
                    mLoadView.dismiss();
                    // Ends the handoff that loadHttpData started for a parent, so later requests
                    // run their own show and dismiss steps.
                    isGoOnLoading = false;
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0);
                SLog.e("AsyncHttpClient-----------------------onFailure--------------" + arg0);
                isGoOnLoading = false;
                if (!ActManager.getInstance().getCurrentActivity().isFinishing()
                        && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
                    mLoadView.dismiss();
                }
            }
        });
    }

    /**
     * Builds the parent form as views in code, inside headView. It needs GlobalApplication's
     * children model; when that model, its day limit or its child list is missing or empty, no
     * form is built. If the header already exists and no rebuild was asked for, it only swaps in
     * the new adapter, so the user's half-filled form is kept.
     */
    protected void loadSettingData() {
        Resources rs = getResources();
        // set item heard view

        final ChildrenListModel childrensArrayModel = GlobalApplication.getInstance().getChildrensArrayModel();
        if (childrensArrayModel != null) {
            SLog.e("mListView.getHeaderViewsCount()----------------------------------" + mListView.getHeaderViewsCount());
            // An already attached header means this is a refresh, so the new adapter is set here
            // even when the form is not rebuilt.
            if (mListView.getHeaderViewsCount() != 0) {
                mListView.setAdapter(simAdapter);
            }
            if (mListView.getHeaderViewsCount() == 0 || reBuildHeader) {
                // Reset before rebuilding, so a later refresh only reuses the form until
                // reloadListView asks for another rebuild.
                reBuildHeader =false;
                headView.removeAllViews();
                // Cleared together with headView's children, so validation and submit only see
                // checkbox rows that are actually on screen.
                nameViewList.clear();

                // get student name
                SLog.e("student name ------------------------------------------");
                LinearLayout.LayoutParams headViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                headViewParams.topMargin = 20;
                headViewParams.leftMargin = 15;
                headViewParams.rightMargin = 15;
                headViewParams.bottomMargin = 20;
                headView.setLayoutParams(headViewParams);
                headView.setBackgroundResource(R.drawable.noticeinfo_bg);
                TextView tvName = new TextView(mContext);
                tvName.setText("學生姓名");
                tvName.setTextSize(18);
                tvName.setPadding(20, 10, 20, 5);
                tvName.setTextColor(Color.BLACK);
                headView.addView(tvName);

                String totalDate = childrensArrayModel.getDate();
                if (!TextUtils.isEmpty(totalDate)) {
                    // The limit that both date pickers check against. It must be a whole number,
                    // because Integer.parseInt throws on other text. Each build captures its own
                    // value in the picker callbacks, so a rebuilt form uses the latest settings.
                    final int totalDay = Integer.parseInt(totalDate);
                    final List<ChildrenModel> childrenArrayModel = childrensArrayModel.getChildrenArrayModel();
                    if (childrenArrayModel != null && childrenArrayModel.size() != 0) {
                        for (ChildrenModel chlidren : childrenArrayModel) {
                            LinearLayout nameView = new LinearLayout(mContext);
                            nameView.setOrientation(LinearLayout.HORIZONTAL);
                            CheckBox checkBox = new CheckBox(mContext);
                            LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            checkBoxParams.leftMargin = 30;
                            checkBoxParams.topMargin = 5;
                            checkBoxParams.rightMargin = 30;
                            checkBoxParams.bottomMargin = 5;
                            checkBox.setLayoutParams(checkBoxParams);
                            // With one child the box is checked in advance, so the submit check
                            // passes without a tap. With two or more children the user has to
                            // choose.
                            if (childrenArrayModel.size() < 2) {
                                checkBox.setChecked(true);
                            }
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                }
                            });

                            TextView tvSubName = new TextView(mContext);
                            tvSubName.setText(StringUtil.replaceBlank(chlidren.getName()));
                            tvSubName.setTextSize(16);
                            tvSubName.setTextColor(Color.GRAY);
                            LinearLayout.LayoutParams tvSubNameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            tvSubNameParams.leftMargin = 5;
                            tvSubNameParams.rightMargin = 5;
                            tvSubName.setLayoutParams(tvSubNameParams);
                            SLog.e("tvSubName ------------------------------------------" + chlidren.getName());
                            nameView.addView(checkBox);
                            nameView.addView(tvSubName);
                            headView.addView(nameView);
                            // The tag is how the submit code and submitHttpTask find this checkbox
                            // inside its row.
                            checkBox.setTag("checkBox");
                            // The row carries its child, so submitHttpTask can read the child's ID
                            // without a separate index list.
                            nameView.setTag(chlidren);
                            nameViewList.add(nameView);
                        }
                        SLog.e("type ------------------------------------------");
                        TextView tvType = new TextView(mContext);
                        tvType.setText("請假類別");
                        tvType.setTextSize(18);
                        tvType.setTextColor(Color.BLACK);
                        tvType.setPadding(20, 10, 20, 10);
                        headView.addView(tvType);
                        final RadioGroup radioGroup = new RadioGroup(mContext);
                        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
                        LinearLayout.LayoutParams raidoGroupParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        raidoGroupParams.leftMargin = 20;
                        raidoGroupParams.rightMargin = 20;
                        radioGroup.setLayoutParams(raidoGroupParams);
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // checkedId equals the ids set on the buttons below, so 0 selects
                                // the first type and 1 the second.
                                typeIndex = checkedId;
                                SLog.d("RadioGroup-------------checkedId----------------" + checkedId);
                            }
                        });
                        final RadioButton radiobtn1 = new RadioButton(mContext);
                        radiobtn1.setButtonDrawable(R.drawable.btn_radio_holo_dark);
                        // The id doubles as the Type code sent to the server. Changing it changes
                        // what the server receives, not just the view lookup.
                        radiobtn1.setId(0);
                        radiobtn1.setPadding(50, 5, 5, 5);
                        radiobtn1.setText("事假");
                        radiobtn1.setTextColor(Color.GRAY);
                        LinearLayout.LayoutParams radiobtn1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        radiobtn1Params.leftMargin = 30;
                        radiobtn1Params.topMargin = 5;
                        radiobtn1Params.rightMargin = 30;
                        radiobtn1Params.bottomMargin = 5;
                        radiobtn1.setLayoutParams(radiobtn1Params);

                        final RadioButton radiobtn2 = new RadioButton(mContext);
                        radiobtn2.setButtonDrawable(R.drawable.btn_radio_holo_dark);
                        radiobtn2.setId(1);
                        radiobtn2.setPadding(50, 5, 5, 5);
                        radiobtn2.setText("病假");
                        radiobtn2.setTextColor(Color.GRAY);
                        LinearLayout.LayoutParams radiobtn2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        radiobtn2Params.leftMargin = 30;
                        radiobtn2Params.topMargin = 5;
                        radiobtn2Params.rightMargin = 30;
                        radiobtn2Params.bottomMargin = 5;
                        radiobtn2.setLayoutParams(radiobtn2Params);

                        radioGroup.addView(radiobtn1);
                        radioGroup.addView(radiobtn2);

                        // check fires the listener above, so typeIndex goes back to 0 every time
                        // the form is built and every time it is reset after a submit.
                        radioGroup.check(radiobtn1.getId());
                        headView.addView(radioGroup);

                        // Init date
                        SLog.e("date ------------------------------------------");
                        TextView tvDate = new TextView(mContext);
                        tvDate.setText("日期");
                        tvDate.setPadding(20, 10, 20, 10);
                        tvDate.setTextColor(Color.BLACK);
                        tvDate.setTextSize(18);

                        LinearLayout dateLayoutView = new LinearLayout(mContext);
                        dateLayoutView.setOrientation(LinearLayout.HORIZONTAL);
                        // from date
                        LinearLayout date1View = new LinearLayout(mContext);
                        date1View.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams date1ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        date1ViewParams.leftMargin = 10;
                        date1ViewParams.rightMargin = 10;
                        date1View.setLayoutParams(date1ViewParams);

                        TextView fromDate = new TextView(mContext);
                        fromDate.setText("由");
                        fromDate.setPadding(5, 5, 5, 5);

                        final TextView fromDateValue = new TextView(mContext);
                        LinearLayout.LayoutParams fromDateValueParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        fromDateValue.setLayoutParams(fromDateValueParam);
                        fromDateValue.setTextColor(rs.getColor(R.drawable.notice_title_bg));
                        // Shows today's date. The field's text is also what the other picker reads
                        // back as the opposite end of the range.
                        fromDateValue.setText(DateUtil.getCurrentDate());
                        fromDateValue.setGravity(Gravity.CENTER);
                        fromDateValue.setPadding(5, 0, 5, 0);

                        final TextView toDateDateValue = new TextView(mContext);
                        LinearLayout.LayoutParams toDateDateValueParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        toDateDateValue.setLayoutParams(toDateDateValueParam);
                        toDateDateValue.setText(DateUtil.getCurrentDate());
                        toDateDateValue.setGravity(Gravity.CENTER);
                        toDateDateValue.setTextColor(rs.getColor(R.drawable.notice_title_bg));
                        toDateDateValue.setPadding(5, 0, 5, 0);
                        fromDateValue.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DatePickerDialog dpd = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // Built without zero padding, because DatePicker months
                                        // run from 0 and one is added. DateUtil.toDate has to
                                        // parse this form as well as the padded form the fields
                                        // display.
                                        String startDateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                        Date startDate = DateUtil.toDate(startDateStr);
                                        // The end of the range is read from the to-date field's
                                        // text, so the check compares against the date currently
                                        // on screen.
                                        Date endDate = DateUtil.toDate(String.valueOf(toDateDateValue.getText()));

                                        SLog.e("DateUtil.getGapCount(startDate, endDate)---------from------------" + DateUtil.getGapCount(startDate, endDate));
                                        Date today = DateUtil.toDate(DateUtil.getCurrentDate());
                                        SLog.e("DateUtil.getGapCountPre(startDate, today)============================" + DateUtil.getGapCountPre(startDate, today));
                                        // a start far before the end date chosen is over the limit; a later start waits for its end date
                                        if (DateUtil.getGapCountPre(endDate, startDate) > totalDay) {
                                            SToast.getInstance().ToastShort("超出限制天數!");
                                            return;
                                        }

                                        // Month and day are padded to two digits for display and
                                        // sending. For example, monthOfYear 2 and dayOfMonth 5
                                        // become "03" and "05", giving year-03-05.
                                        String month = "";
                                        if ((monthOfYear + 1) < 10) {
                                            month = String.format("%02d", (monthOfYear + 1));
                                        } else {
                                            month = String.valueOf((monthOfYear + 1));
                                        }
                                        String day = "";
                                        if (dayOfMonth < 10) {
                                            day = String.format("%02d", dayOfMonth);
                                        } else {
                                            day = String.valueOf(dayOfMonth);
                                        }
                                        fromDateValue.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
                                        // The stored string is taken from the field's text, so
                                        // what is sent always matches what is shown.
                                        fromDateStr = fromDateValue.getText().toString();
                                        SLog.v("fromDateStr-------------" + fromDateStr);
                                    }

                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                // The dialog's context is the view's context, so it follows that
                                // activity's window.
                                dpd.show();
                            }
                        });
                        final TextView fromAMDataValue = new TextView(mContext);
                        LinearLayout.LayoutParams fromAMDataValueParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        fromAMDataValue.setLayoutParams(fromAMDataValueParam);
                        fromAMDataValue.setText(fromAm);
                        fromAMDataValue.setGravity(Gravity.CENTER);
                        fromAMDataValue.setTextColor(rs.getColor(R.drawable.notice_title_bg));
                        fromAMDataValue.setPadding(5, 0, 5, 0);
                        fromAMDataValue.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The single-choice dialog always starts with the first option
                                // selected, whatever is currently chosen. A pick closes it and
                                // sets fromAm by index, and cancel leaves fromAm as it was.
                                new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[] { "全日", "上午", "下午" }, 0, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (which == 0) {
                                            fromAm = "全日";
                                        } else if (which == 1) {
                                            fromAm = "上午";
                                        } else if (which == 2) {
                                            fromAm = "下午";
                                        }
                                        fromAMDataValue.setText(fromAm);

                                    }
                                }).setNegativeButton("取消", null).show();

                            }
                        });

                        // to date
                        LinearLayout date2View = new LinearLayout(mContext);
                        date2View.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams date2ViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        date2ViewParams.leftMargin = 10;
                        date2ViewParams.rightMargin = 10;
                        date2View.setLayoutParams(date2ViewParams);

                        TextView toDate = new TextView(mContext);
                        toDate.setText("至");
                        toDate.setPadding(5, 5, 5, 5);

                        toDateDateValue.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DatePickerDialog dpd1 = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        // The same unpadded date string as in the from-date
                                        // picker, parsed by DateUtil.toDate.
                                        Date endDate = DateUtil.toDate(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                        // The start of the range comes from the from-date field's
                                        // text, which is padded and reflects the last accepted
                                        // pick.
                                        Date startDate = DateUtil.toDate(String.valueOf(fromDateValue.getText()));
                                        SLog.e("DateUtil.getGapCount(endDate, startDate)---------------------" + DateUtil.getGapCount(endDate, startDate));
                                        // The to-date limit uses getGapCount with the end date
                                        // first, unlike getGapCountPre in the from-date picker. A
                                        // date within totalDay is padded, shown, and stored in
                                        // toDateStr; otherwise only the toast appears.
                                        if (DateUtil.getGapCount(endDate, startDate) > totalDay) {
                                            SToast.getInstance().ToastShort("超出限制天數!");
                                        } else {
                                            String month = "";
                                            if ((monthOfYear + 1) < 10) {
                                                month = String.format("%02d", (monthOfYear + 1));
                                            } else {
                                                month = String.valueOf((monthOfYear + 1));
                                            }
                                            String day = "";
                                            if (dayOfMonth < 10) {
                                                day = String.format("%02d", dayOfMonth);
                                            } else {
                                                day = String.valueOf(dayOfMonth);
                                            }
                                            toDateDateValue.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
                                            toDateStr = toDateDateValue.getText().toString();
                                            SLog.v("toDateStr-------------" + toDateStr);
                                        }
                                    }

                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                dpd1.show();
                            }
                        });

                        final TextView toAMDateDateValue = new TextView(mContext);
                        LinearLayout.LayoutParams toAMDateDateValueParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        toAMDateDateValue.setLayoutParams(toAMDateDateValueParam);
                        toAMDateDateValue.setText(toAm);
                        toAMDateDateValue.setTextColor(rs.getColor(R.drawable.notice_title_bg));
                        toAMDateDateValue.setGravity(Gravity.CENTER);
                        toAMDateDateValue.setPadding(5, 0, 5, 0);
                        toAMDateDateValue.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Same three-option dialog as the from side, starting at index 0.
                                // A pick sets toAm, and cancel keeps the previous value.
                                new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[] { "全日", "上午", "下午" }, 0, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (which == 0) {
                                            toAm = "全日";
                                        } else if (which == 1) {
                                            toAm = "上午";
                                        } else if (which == 2) {
                                            toAm = "下午";
                                        }
                                        toAMDateDateValue.setText(toAm);

                                    }
                                }).setNegativeButton("取消", null).show();

                            }
                        });

                        // Each side reads, in order: the label, the date field, then the half-day
                        // field. The two sides sit next to each other in dateLayoutView.
                        date1View.addView(fromDate);
                        date1View.addView(fromDateValue);
                        date1View.addView(fromAMDataValue);

                        date2View.addView(toDate);
                        date2View.addView(toDateDateValue);
                        date2View.addView(toAMDateDateValue);

                        headView.addView(tvDate);
                        dateLayoutView.addView(date1View);
                        dateLayoutView.addView(date2View);
                        headView.addView(dateLayoutView);
                        // Init reason
                        SLog.e("reason ------------------------------------------");
                        TextView tvReason = new TextView(mContext);
                        tvReason.setText("原因(請列明詳盡原因)");
                        tvReason.setTextSize(18);
                        tvReason.setPadding(20, 15, 20, 10);
                        tvReason.setTextColor(Color.BLACK);
                        final EditText editContent = new EditText(mContext);
                        LinearLayout.LayoutParams editContentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        editContentParams.leftMargin = 30;
                        editContentParams.rightMargin = 30;
                        // A fixed height of 250 pixels, set after creating the params, so the
                        // reason box stays the same size whatever it contains.
                        editContentParams.height = 250;
                        editContent.setLayoutParams(editContentParams);

                        TextView tvFood = new TextView(mContext);
                        tvFood.setText("如需缺席退餐，請於當天早上9：00前致電12345678辦理。");
                        tvFood.setTextSize(12);
                        tvFood.setPadding(20, 15, 20, 10);
                        tvFood.setTextColor(Color.BLACK);

                        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        btnParams.leftMargin = 30;
                        btnParams.topMargin = 5;
                        btnParams.rightMargin = 30;
                        btnParams.bottomMargin = 5;

                        Button btnAttachment = new Button(mContext);
                        btnAttachment.setGravity(Gravity.CENTER);
                        btnAttachment.setText("附件(病假證明)");
                        btnAttachment.setLayoutParams(btnParams);
                        btnAttachment.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button only sends a dialog request to the application's
                                // upload handler. The resulting path arrives back through
                                // mUploadCallBackHandler, which was registered in initView.
                                android.os.Message msg = GlobalApplication.getInstance().getAbsUpLoadHandler().obtainMessage();
                                msg.what = Constants.ABS_UPLOAD_DIALOG_MESSAGE;
                                GlobalApplication.getInstance().getAbsUpLoadHandler().sendMessage(msg);

                            }
                        });

                        // The submit button has a fixed height of 100 pixels; only its width
                        // follows the parent.
                        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100);
                        submitParams.leftMargin = 30;
                        submitParams.topMargin = 5;
                        submitParams.rightMargin = 30;
                        submitParams.bottomMargin = 15;
                        Button btnSubmit = new Button(mContext);
                        btnSubmit.setBackgroundResource(R.drawable.submit_bg);
                        btnSubmit.setText("提交");
                        btnSubmit.setTextColor(Color.WHITE);
                        btnSubmit.setLayoutParams(submitParams);
                        btnSubmit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // At least one child must be ticked. The loop checks every row in
                                // nameViewList and shows a toast instead of the password dialog
                                // when none is ticked.
                                boolean hasone = false;
                                for (LinearLayout vView : nameViewList) {
                                    CheckBox checkBox = (CheckBox) vView.findViewWithTag("checkBox");
                                    if (checkBox.isChecked()) {
                                        hasone = true;
                                    }
                                }
                                if (!hasone) {
                                    Toast.makeText(mContext, "請勾選學生", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The reason is saved now, so text typed while the password
                                    // dialog is open is not sent.
                                    reasonStr = editContent.getText().toString();
                                    ReEnterPwdDialog reEnterPwdDialog = new ReEnterPwdDialog(mContext, R.style.re_enter_pwd_dialog);

                                    // The password dialog sends this handler a message, and any
                                    // message starts the submit. submitHttpTask builds all request
                                    // parameters before posting, so the form reset below runs only
                                    // after the values have been read, and it does not change the
                                    // request that is in flight.
                                    Handler submitHandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            submitHttpTask();
                                            radioGroup.check(radiobtn1.getId());
                                            fromDateValue.setText(DateUtil.getCurrentDate());
                                            toDateDateValue.setText(DateUtil.getCurrentDate());
                                            fromDateStr = fromDateValue.getText().toString();
                                            toDateStr = toDateDateValue.getText().toString();
                                            fromAm = "全日";
                                            toAm = "全日";
                                            fromAMDataValue.setText(fromAm);
                                            toAMDateDateValue.setText(toAm);
                                            editContent.setText("");
                                            imageFilePath = null;
                                            // With a single child, its box stays checked after the
                                            // reset, matching how the form was first built.
                                            if (childrenArrayModel.size() >= 2) {
                                                for (LinearLayout vView : nameViewList) {
                                                    CheckBox checkBox = (CheckBox) vView.findViewWithTag("checkBox");
                                                    checkBox.setChecked(false);
                                                }
                                            }
                                            super.handleMessage(msg);
                                        }
                                    };
                                    reEnterPwdDialog.setSubmitHandler(submitHandler);
                                    reEnterPwdDialog.show();
                                }
                            }
                        });
                        headView.addView(tvReason);
                        headView.addView(editContent);
                        headView.addView(tvFood);
                        headView.addView(btnAttachment);
                        headView.addView(btnSubmit);
                        // Init adapter
                        SLog.e("adapter ------------------------------------------");
                        // Guarded by the header count because parentView is reused. Adding it a
                        // second time would duplicate the header and shift every position used in
                        // onItemClick.
                        if (mListView.getHeaderViewsCount() == 0) {
                            mListView.addHeaderView(parentView);
                        }
                        mListView.setAdapter(simAdapter);
                        String userName = SharePrefUtil.getString("username", "");
                        String role = SharePrefUtil.getString("userrole", "");
                        // An exact match, unlike the contains checks elsewhere. The form is hidden
                        // only when the role is exactly student or teacher.
                        if (role.equals("student") || role.equals("teacher")) {
                            headView.setVisibility(View.GONE);
                        } else {
                            headView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts one leave application for every ticked child, using the shared form fields. Nothing is
     * sent when the children model is missing or empty, or when no username is stored.
     */
    protected void submitHttpTask() {
        final ChildrenListModel childrensArrayModel = GlobalApplication.getInstance().getChildrensArrayModel();
        if (childrensArrayModel != null) {
            List<ChildrenModel> childrenArrayModel = childrensArrayModel.getChildrenArrayModel();
            if (childrenArrayModel != null && childrenArrayModel.size() != 0) {
                String userName = SharePrefUtil.getString("username", "");
                if (!TextUtils.isEmpty(userName)) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("parentID", StringUtil.replaceBlank(userName));
                    SLog.v("reasonStr----------------" + StringUtil.replaceBlank(userName));
                    // i advances only for ticked rows, so the indexes have no gaps. With three
                    // children where the second and third are ticked, they are sent as
                    // Childrens[0] and Childrens[1].
                    int i = 0;
                    for (LinearLayout vView : nameViewList) {
                        CheckBox checkBox = (CheckBox) vView.findViewWithTag("checkBox");
                        if (checkBox.isChecked()) {
                            ChildrenModel tag = (ChildrenModel) vView.getTag();
                            // A child with an empty ID is still sent, as an empty string, so the
                            // number of indexed entries always equals the number of ticked rows.
                            params.put("Childrens[" + i + "]", TextUtils.isEmpty(tag.getID()) ? "" : StringUtil.replaceBlank(tag.getID()));
                            SLog.e("Childrens[" + i + "]------------------------------------------" + StringUtil.replaceBlank(tag.getID()));
                            i++;
                        }
                    }
                    SLog.v("typeIndex----------------" + typeIndex);
                    params.put("Type", String.valueOf(typeIndex));
                    SLog.v("fromDateStr----------------" + fromDateStr + "---------------toDateStr------------" + toDateStr);
                    params.put("From", fromDateStr);
                    // FromTime is 0 for the morning and whole-day labels and 1 for the afternoon
                    // label.
                    if (fromAm.equals("上午")) {
                        params.put("FromTime", "0");
                    } else if (fromAm.equals("全日")) {
                        params.put("FromTime", "0");
                    } else {
                        params.put("FromTime", "1");
                    }
                    params.put("To", toDateStr);
                    // ToTime is 0 only for the morning label. The whole-day and afternoon labels
                    // both send 1.
                    if (toAm.equals("上午")) {
                        params.put("ToTime", "0");
                    } else {
                        params.put("ToTime", "1");
                    }
                    // With a path, the file itself is posted as File. Without one, an empty string
                    // is sent, so File is always present.
                    if (!TextUtils.isEmpty(imageFilePath)) {
                        try {
                            params.put("File", new File(imageFilePath));
                        } catch (FileNotFoundException e) {
                        }
                    } else {
                        params.put("File", "");
                    }
                    SLog.v("reasonStr----------------" + reasonStr);
                    params.put("Reason", reasonStr);
                    client.post("https://leave.school-app.example/Leave/ApplyLeave", params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String arg0) {
                            super.onSuccess(arg0);
                            SLog.d("AsyncHttpClient-----------------------response----------" + arg0);
                            SToast.getInstance().ToastShort("提交成功!");
                            // Refetches the list, and for a parent the settings too, so the new
                            // application shows up. Because the header already exists, the form is
                            // not rebuilt.
                            loadHttpData();
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onStart() {
                            super.onStart();
                            SLog.d("AsyncHttpClient-----------------------onStart");
                            if (!ActManager.getInstance().getCurrentActivity().isFinishing()
                                    && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
                                mLoadView.show();
                            }

                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            SLog.d("AsyncHttpClient-----------------------onFinish");
                            if (!ActManager.getInstance().getCurrentActivity().isFinishing()
                                    && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
                                mLoadView.dismiss();
                                // Scrolls using the count of the adapter that is attached when
                                // this request finishes. The reload started in onSuccess replaces
                                // the adapter later.
                                mListView.setSelection(simAdapter.getCount() - 1);
                            }

                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            super.onFailure(arg0);
                            SLog.e("AsyncHttpClient-----------------------onFailure--------------" + arg0);
                            SToast.getInstance().ToastShort("提交失敗!");
                            if (!ActManager.getInstance().getCurrentActivity().isFinishing()
                                    && !ActManager.getInstance().getCurrentActivity().isDestroyed()) {
                                mLoadView.dismiss();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces simAdapter with a new one built from the current leave model, binding title and
     * info to the row layout. The caller must set it on the list itself.
     */
    public void loadDynacData() {
        simAdapter = new SimpleAdapter(GlobalApplication.getInstance().getApplicationContext(), getData(), R.layout.listview_item, new String[] { "title", "info" }, new int[] { R.id.title,
                R.id.info });
    }

    /**
     * Forces a complete rebuild: the flag makes the next loadSettingData build the form again. The
     * list itself is refreshed at once with a new adapter.
     */
    public void reloadListView(){
        reBuildHeader = true;
        headView.removeAllViews();
        loadDynacData();
        mListView.setAdapter(simAdapter);
    }

    /**
     * Turns each leave record into a row map with keys title and info. It returns an empty list
     * when GlobalApplication has no leave model.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        LeaveListModel leaveArrayModel = GlobalApplication.getInstance().getLeaveArrayModel();
        if (leaveArrayModel != null) {
            List<LeaveModel> leaveArray = leaveArrayModel.getLeaveArray();
            SLog.e("leaveArrayModel------------------------" + leaveArray.size());
            for (LeaveModel l : leaveArray) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Both values are trimmed before display, so leading and trailing spaces from the
                // parsed data do not show.
                map.put("title", l.getTitle().trim());
                map.put("info", l.getDate().trim());
                SLog.e("date--------leave----------------" + l.getDate());
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Stores the listener that onItemClick reports row taps to, passing the leave-detail code and
     * the row's index in the data.
     */
    public void setOnClickItemInterface(OnClickItemInterface listener) {
        this.clickListener = listener;
    }
}
