/*
 * Hosts five child activities as tabs inside one screen. It shows the selected child's view in a
 * body area and keeps a shared header with a title, a back image and a right-hand button. Each
 * child reports which inner page it is showing through Handlers that initMainView registers with
 * GlobalApplication; each handler updates the header and stores a per-tab "forward index". A back
 * click uses focusTabIndex to pick that tab's dispatch handler, steps the stored index back one
 * level while fixing the header, and sends the new index as msg.what so the child can show the
 * matching page.
 */
package com.alnorix.school.app.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorix.school.app.R;
import com.alnorix.school.app.api.GlobalApplication;
import com.alnorix.school.app.cache.Constants;
import com.alnorix.school.app.util.ActManager;
import com.alnorix.school.app.util.SLog;
import com.alnorix.school.app.util.SharePrefUtil;

/**
 * Tab管理器Activity
 */
@SuppressWarnings("deprecation")
public class TabManagerActivity extends ActivityGroup {
    /**
     * bodyView receives the decor view of whichever child activity is shown; tabView is the footer
     * holding the five tab layouts.
     */
    private LinearLayout bodyView;
    private LinearLayout tabView;
    /**
     * Tab position most recently requested by a click (0 to 4); it is compared against currentView
     * to skip reloading the tab already on screen.
     */
    private int flag = 0;
    /**
     * Starts at -1 so the first showView(0) in onCreate passes the flag != currentView guard and
     * actually loads the home child.
     */
    private int currentView = -1;
    private ImageView tabView0;
    private ImageView tabView1;
    private ImageView tabView2;
    private ImageView tabView3;
    private ImageView tabView4;

    private LinearLayout tabLayout0;
    private LinearLayout tabLayout1;
    private LinearLayout tabLayout2;
    private LinearLayout tabLayout3;
    private LinearLayout tabLayout4;

    private ImageView imgBack;
    private Button btnForward;
    private TextView tvTitle;

    private RelativeLayout headView;

    /**
     * These five fields hold each tab's inner page as last reported by its handler or as stepped
     * back by the back click. The back click sends them as msg.what. Their default 0 is handled as
     * a case for the notice, absence and contact tabs, where it sends the user to the home tab.
     */
    private int latestForwardIndexValue;// 首页返回主页的ActivityFlag值

    private int noticeForwardIndexValue;// 校务通知返回主页的ActivityFlag值

    private int absenceForwardIndexValue;// 缺勤处理返回主页的ActivityFlag值

    private int constractForwardIndexValue;// 通讯录返回主页的ActivityFlag值

    private int settingForwardIndexValue;// 设置返回主页的ActivityFlag值

    /**
     * Never reassigned in this class, so every visibility ternary that reads it yields INVISIBLE
     * and btnForward stays hidden.
     */
    private boolean isHideBtnForward = true;// 是否隐藏右上角管理按钮

    /**
     * 当前焦点Tab索引，主要用于返回上级页面时使用
     */
    private int focusTabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up first because the registered handlers and showView both dereference
        // them. The handlers are registered before showView starts the first child.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabmanager);
        findViewById();
        initMainView();
        // flag is still 0 here, so the home child is loaded. focusTabIndex keeps its default until
        // a click or a handler sets it.
        showView(flag);// 默认显示第一个View

        /* 首页 */
        tabLayout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tab listener follows the same pattern. When the tapped tab is not the one
                // shown, it sets focusTabIndex, which the back click uses for routing, then the
                // title, then swaps the body. Re-tapping the shown tab changes nothing.
                flag = 0;
                if (flag != currentView) {
                    focusTabIndex = Constants.TAB_SCHOOLINFO;
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    showView(flag);
                }
            }
        });

        /* 校务通知 */
        tabLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 1;
                // The reload message goes out before the currentView guard, so it is sent even
                // when the notice tab is already shown. It is skipped only when no reload handler
                // is registered.
                Handler h = GlobalApplication.getInstance()
                        .getReloadNoticeHandler();
                if (h != null) {
                    Message msg = h.obtainMessage();
                    h.sendMessage(msg);
                }
                if (flag != currentView) {
                    focusTabIndex = Constants.TAB_SCHOOLNOTICE;
                    tvTitle.setText(getString(R.string.schoolnotice_info));
                    showView(flag);
                }
            }
        });
        /* 缺勤处理 */
        tabLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                if (flag != currentView) {
                    focusTabIndex = Constants.TAB_ABSENCE;
                    tvTitle.setText(getString(R.string.absence_info));
                    showView(flag);
                }
            }
        });

        /* 校友信息 */
        tabLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 3;
                if (flag != currentView) {
                    focusTabIndex = Constants.TAB_FELLOW;
                    tvTitle.setText(getString(R.string.constract_info));
                    showView(flag);
                }
            }
        });

        /* 个人中心 */
        tabLayout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 4;
                if (flag != currentView) {
                    focusTabIndex = Constants.TAB_SETTING;
                    tvTitle.setText(getString(R.string.setting_info));
                    showView(flag);
                }
            }
        });

    }

    /**
     * 切换到指定Tab并设置标题
     * 
     * @param flag
     *            TAB编号
     * @param title
     *            标题
     */
    private void switchTab(int flag, String title) {
        // Only flag 0 updates this.flag and focusTabIndex. Every call in this class passes 0, so a
        // call always makes the home tab the back-routing target.
        SLog.e("switchTab " + flag + " " + title);
        if (flag == 0) {
            this.flag = 0;
            focusTabIndex = Constants.TAB_SCHOOLINFO;
        }
        tvTitle.setText(title);
        // When home is already shown, showView returns early and only the title changes.
        showView(flag);
    }

    /**
     * Binds the header, body and footer views, hides btnForward, and wires the forward and back
     * click handling that both read and step the forward-index fields.
     */
    private void findViewById() {
        headView = (RelativeLayout) findViewById(R.id.tabmanager_head);

        bodyView = (LinearLayout) findViewById(R.id.tabmanager_body);
        tabView = (LinearLayout) findViewById(R.id.tabmanager_foot);
        tabView0 = (ImageView) findViewById(R.id.tabmanager_view0);
        tabView1 = (ImageView) findViewById(R.id.tabmanager_view1);
        tabView2 = (ImageView) findViewById(R.id.tabmanager_view2);
        tabView3 = (ImageView) findViewById(R.id.tabmanager_view3);
        tabView4 = (ImageView) findViewById(R.id.tabmanager_view4);

        tabLayout0 = (LinearLayout) findViewById(R.id.tabmanager_viewlayout0);
        tabLayout1 = (LinearLayout) findViewById(R.id.tabmanager_viewlayout1);
        tabLayout2 = (LinearLayout) findViewById(R.id.tabmanager_viewlayout2);
        tabLayout3 = (LinearLayout) findViewById(R.id.tabmanager_viewlayout3);
        tabLayout4 = (LinearLayout) findViewById(R.id.tabmanager_viewlayout4);

        tvTitle = (TextView) findViewById(R.id.tab0_title);

        imgBack = (ImageView) findViewById(R.id.backtoggle);
        btnForward = (Button) findViewById(R.id.forwardtoggle);
        // Stays hidden until one of the handlers below sets its visibility.
        btnForward.setVisibility(View.INVISIBLE); // 默认不显示

        /* 右上角按钮事件监听 */
        btnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The notice branch is chosen only by noticeForwardIndexValue, whichever tab has
                // focus. It sends a message with what 9999 to the submit callback handler. Every
                // other state falls into the contact-tab admin flow.
                if (noticeForwardIndexValue == Constants.NOTICE_INNER_NOTICE_SUBMIT) {
                    Handler h = GlobalApplication.getInstance()
                            .getSubmitCallBackHandler();
                    Message m = h.obtainMessage();
                    m.what = 9999;
                    GlobalApplication.getInstance().getSubmitCallBackHandler()
                            .sendMessage(m);
                } else {
                    // The admin title is set before the branches, so it also changes when
                    // constractForwardIndexValue matches neither branch.
                    tvTitle.setText(getString(R.string.constract_admininfo));
                    SLog.e("btnForward-------------setOnClickListener--------------"
                            + constractForwardIndexValue);
                    // From the fellow list, or before any contact state is reported (0), the state
                    // advances to ADMINLPAGE. The button text changes to submit, and the contact
                    // hide handler is told the new page.
                    if (constractForwardIndexValue == Constants.CONSTRACT_INNER_FELLOWLIST || constractForwardIndexValue == 0) {
                        btnForward.setText(" 提交 "); // 由管理转到提交按钮
                        constractForwardIndexValue = Constants.CONSTRACT_INNER_ADMINLPAGE;
                        showBackButtonOrNot(true);
                        Handler h = GlobalApplication.getInstance()
                                .getConstractHideHandler();
                        Message m = h.obtainMessage();
                        m.what = Constants.CONSTRACT_INNER_ADMINLPAGE;
                        GlobalApplication.getInstance().getConstractHideHandler()
                                .sendMessage(m);
                    } else if (constractForwardIndexValue == Constants.CONSTRACT_INNER_ADMINLPAGE
                            || constractForwardIndexValue == Constants.CONSTRACT_INNER_ADMINLSUBMIT) {
                        constractForwardIndexValue = Constants.CONSTRACT_INNER_ADMINLSUBMIT;
                        showBackButtonOrNot(true);
                        Handler h = GlobalApplication.getInstance()
                                .getConstractHideHandler();
                        Message m = h.obtainMessage();
                        m.what = Constants.CONSTRACT_INNER_ADMINLSUBMIT;
                        GlobalApplication.getInstance().getConstractHideHandler()
                                .sendMessage(m);
                    }
                    // Contact focus is set so that the next back press goes to the contact
                    // dispatch handler.
                    focusTabIndex = Constants.TAB_FELLOW;
                }
            }
        });

        /* 返回事件监听 */
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dispatch handler is chosen by the focused tab. Any focus value outside the
                // four listed tabs falls into the settings branch, which has no dispatch handler
                // and handles the press itself.
                Handler dispathHandler = null;
                if (focusTabIndex == Constants.TAB_SCHOOLINFO) {
                    dispathHandler = GlobalApplication.getInstance()
                            .getDispatchHandler();
                } else if (focusTabIndex == Constants.TAB_SCHOOLNOTICE) {
                    dispathHandler = GlobalApplication.getInstance()
                            .getNoticeDispathHandler();
                } else if (focusTabIndex == Constants.TAB_ABSENCE) {
                    dispathHandler = GlobalApplication.getInstance()
                            .getAbsenceDispathHandler();
                } else if (focusTabIndex == Constants.TAB_FELLOW) {
                    dispathHandler = GlobalApplication.getInstance()
                            .getConstracDispathHandler();
                } else {
                    // From the login or modify-password view, the show-login handler is asked for
                    // the settings view. From any other settings state, back jumps to the home
                    // tab.
                    if (settingForwardIndexValue == Constants.SETTING_INNER_LOGINVIEW
                            || settingForwardIndexValue == Constants.SETTING_INNER_MODIFYPASSWORDVIEW) {
                        Handler msgHander = GlobalApplication.getInstance()
                                .getShowLoginHandler();
                        Message msgSend = msgHander.obtainMessage();
                        msgSend.what = Constants.SETTING_INNER_SETTINGVIEW;
                        GlobalApplication.getInstance().getShowLoginHandler()
                                .sendMessage(msgSend);
                    } else {
                        switchTab(0, getString(R.string.schoolinfo_info));
                    }

                }

                SLog.e("imgBack----------------------" + focusTabIndex);
                SLog.e("latestForwardIndexValue----------------------"
                        + latestForwardIndexValue);
                // dispathHandler is null only after the settings branch, so the step-back switch
                // and the dispatch message are skipped there.
                if (dispathHandler != null) {
                    switch (focusTabIndex) {
                    // For the home tab, each inner page steps back one level. For example,
                    // GRID_REWARD_INNER_EXTERNALWAP goes to EXTERNALLIST with the external-reward
                    // title, then to REWARD_INNER_DEFAULT with the reward title, then to
                    // GRID_REWARD_INNER with the back image hidden and the home title.
                    case Constants.TAB_SCHOOLINFO:
                        switch (latestForwardIndexValue) {
                        case Constants.GRID_LATESTNEWS_INNER_LIST:
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            showBackButtonOrNot(false);
                            latestForwardIndexValue = Constants.GRID_LATESTNEWS_INNER_DEFAULT;
                            break;
                        case Constants.GRID_LATESTNEWS_INNER_WAP:
                            tvTitle.setText(getString(R.string.schoolinfo_latestnews));
                            latestForwardIndexValue = Constants.GRID_LATESTNEWS_INNER_LIST;
                            break;
                        case Constants.GRID_CALENDAR_INNER_DETAIL:
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            latestForwardIndexValue = Constants.GRID_CALENDAR_INNER_DEFAULT;
                            break;

                        case Constants.GRID_MAP_INNER_POS:
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            latestForwardIndexValue = Constants.GRID_MAP_INNER_DEFAULT;
                            break;
                        case Constants.GRID_REWARD_INNER:
                        // Both the reward root and the reward default land on GRID_REWARD_INNER,
                        // so further back presses stay on that value with the back image hidden.
                        case Constants.GRID_REWARD_INNER_DEFAULT:
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            latestForwardIndexValue = Constants.GRID_REWARD_INNER;
                            break;
                        case Constants.GRID_REWARD_INNER_EXTERNALLIST:
                            tvTitle.setText(getString(R.string.schoolinfo_reward));
                            latestForwardIndexValue = Constants.GRID_REWARD_INNER_DEFAULT;
                            break;
                        case Constants.GRID_REWARD_INNER_INTERNALLIST:
                            tvTitle.setText(getString(R.string.schoolinfo_reward));
                            latestForwardIndexValue = Constants.GRID_REWARD_INNER_DEFAULT;
                            break;
                        case Constants.GRID_REWARD_INNER_EXTERNALWAP:
                            tvTitle.setText(getString(R.string.schoolinfo_externalreward));
                            latestForwardIndexValue = Constants.GRID_REWARD_INNER_EXTERNALLIST;
                            break;
                        case Constants.GRID_REWARD_INNER_INTERNALWAP:
                            tvTitle.setText(getString(R.string.schoolinfo_internalreward));
                            latestForwardIndexValue = Constants.GRID_REWARD_INNER_INTERNALLIST;
                            break;
                        case Constants.GRID_EVENTREVIEW_INNER_LIST:
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            showBackButtonOrNot(false);
                            latestForwardIndexValue = Constants.GRID_EVENTREVIEW_INNER_DEFAULT;
                            break;
                        case Constants.GRID_EVENTREVIEW_INNER_WAP:
                            tvTitle.setText(getString(R.string.schoolinfo_eventreview));
                            latestForwardIndexValue = Constants.GRID_EVENTREVIEW_INNER_LIST;
                            break;
                        case Constants.GRID_MEETING_INNER_LIST:
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            showBackButtonOrNot(false);
                            latestForwardIndexValue = Constants.GRID_MEETING_INNER_DEFAULT;
                            break;
                        case Constants.GRID_MEETING_INNER_WAP:
                            tvTitle.setText(getString(R.string.schoolinfo_meet));
                            latestForwardIndexValue = Constants.GRID_MEETING_INNER_LIST;
                            break;
                        case Constants.GRID_WEB_INNER_WAP:
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            latestForwardIndexValue = Constants.GRID_WEB_INNER_DEFAULT;
                            break;
                        case Constants.GRID_CONSTRACT_INNER_DETAIL:
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            latestForwardIndexValue = Constants.GRID_CONSTRACT_INNER_DEFAULT;
                            break;
                        // The management default maps to itself, so pressing back again only
                        // re-hides the back image and resets the title.
                        case Constants.GRID_MANAGEMENT_INNER_DEFAULT:
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            latestForwardIndexValue = Constants.GRID_MANAGEMENT_INNER_DEFAULT;
                            break;
                        case Constants.GRID_MANAGEMENT_INNER_WAP:
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            latestForwardIndexValue = Constants.GRID_MANAGEMENT_INNER_DEFAULT;
                            break;
                        case Constants.GRID_STUDENT_INFO_INNER_DETAIL:
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.schoolinfo_info));
                            latestForwardIndexValue = Constants.GRID_STUDENT_INFO_INNER_DEFAULT;
                            break;

                        // An unlisted home state leaves the header alone, but the unchanged index
                        // is still sent to the dispatch handler below.
                        default:
                            break;
                        }
                        break;

                    // From the leave list or the unset state, back returns to the home tab. From a
                    // leave detail, it returns to the list with the absence title.
                    case Constants.TAB_ABSENCE:
                        switch (absenceForwardIndexValue) {
                        case Constants.ABSLEAVE_INNER_LEAVELIST:
                            switchTab(0, getString(R.string.schoolinfo_info));
                            break;
                        case Constants.ABSLEAVE_INNER_LEAVEDETAIL:
                            showBackButtonOrNot(true);
                            tvTitle.setText(getString(R.string.absence_info));
                            absenceForwardIndexValue = Constants.ABSLEAVE_INNER_LEAVELIST;
                            break;

                        case 0:
                            switchTab(0, getString(R.string.schoolinfo_info));
                            break;
                        default:
                            break;
                        }
                        break;
                    case Constants.TAB_SCHOOLNOTICE:
                        // Notice states step back as follows: SUBMIT_DOWNLOAD goes to SUBMIT;
                        // detail, submit and response go to the notice list; the list or the unset
                        // state goes to the home tab.
                        switch (noticeForwardIndexValue) {
                        case Constants.NOTICE_INNER_NOTICE:
                            switchTab(0, getString(R.string.schoolinfo_info));
                            break;
                        case Constants.NOTICE_INNER_NOTICE_DETAIL:
                            showBackButtonOrNot(true);
                            tvTitle.setText(getString(R.string.schoolnotice_info));
                            noticeForwardIndexValue = Constants.NOTICE_INNER_NOTICE;
                            break;
                        case Constants.NOTICE_INNER_NOTICE_SUBMIT:
                            showBackButtonOrNot(true);
                            tvTitle.setText(getString(R.string.schoolnotice_info));
                            noticeForwardIndexValue = Constants.NOTICE_INNER_NOTICE;
                            break;
                        case Constants.NOTICE_INNER_NOTICE_SUBMIT_DOWNLOAD:
                            showBackButtonOrNot(true);
                            tvTitle.setText(getString(R.string.schoolnotice_info));
                            noticeForwardIndexValue = Constants.NOTICE_INNER_NOTICE_SUBMIT;
                            break;
                        case Constants.NOTICE_INNER_NOTICE_DETAIL_RESPOSE:
                            showBackButtonOrNot(true);
                            tvTitle.setText(getString(R.string.schoolnotice_info));
                            noticeForwardIndexValue = Constants.NOTICE_INNER_NOTICE;
                            break;
                        case Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_DETAIL:
                            showBackButtonOrNot(true);
                            // With no stored username, the first back only advances to ..._END
                            // while staying on the page, and the next back goes home. With a
                            // username, back goes home at once.
                            String userName = SharePrefUtil.getString(
                                    "username", "");
                            if (TextUtils.isEmpty(userName)) {
                                noticeForwardIndexValue = Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_END;
                            } else {
                                noticeForwardIndexValue = Constants.NOTICE_INNER_NOTICE;
                                switchTab(0,
                                        getString(R.string.schoolinfo_info));
                            }
                            break;
                        case Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_END:
                            showBackButtonOrNot(false);
                            switchTab(0, getString(R.string.schoolinfo_info));
                            break;
                        case 0:
                            switchTab(0, getString(R.string.schoolinfo_info));
                            break;
                        default:
                            break;
                        }
                        break;

                    // Every contact sub-page returns to the fellow list and relabels the button
                    // "找管理员". Only the fellow detail page re-shows the footer, and only the admin
                    // submit state hides the back image.
                    case Constants.TAB_FELLOW:
                        SLog.e("constractForwardIndexValue========================="
                                + constractForwardIndexValue);
                        switch (constractForwardIndexValue) {
                        case Constants.CONSTRACT_INNER_FELLOWLIST:
                            switchTab(0, getString(R.string.schoolinfo_info));
                            break;
                        case Constants.CONSTRACT_INNER_FELLOWDETAIL:
                            btnForward.setText("找管理员");
                            showBackButtonOrNot(true);
                            tvTitle.setText(getString(R.string.constract_info));
                            constractForwardIndexValue = Constants.CONSTRACT_INNER_FELLOWLIST;
                            tabView.setVisibility(View.VISIBLE);
                            break;
                        case Constants.CONSTRACT_INNER_ADMINL:
                            btnForward.setText("找管理员");
                            showBackButtonOrNot(true);
                            tvTitle.setText(getString(R.string.constract_info));
                            constractForwardIndexValue = Constants.CONSTRACT_INNER_FELLOWLIST;
                            break;
                        case Constants.CONSTRACT_INNER_ADMINLPAGE:
                            btnForward.setText("找管理员");
                            showBackButtonOrNot(true);
                            tvTitle.setText(getString(R.string.constract_info));
                            constractForwardIndexValue = Constants.CONSTRACT_INNER_FELLOWLIST;
                            break;
                        case Constants.CONSTRACT_INNER_ADMINLSUBMIT:
                            btnForward.setText("找管理员");
                            showBackButtonOrNot(false);
                            tvTitle.setText(getString(R.string.constract_info));
                            constractForwardIndexValue = Constants.CONSTRACT_INNER_FELLOWLIST;
                            break;
                        case 0:
                            switchTab(0, getString(R.string.schoolinfo_info));
                            break;
                        default:
                            break;
                        }
                        break;
                    default:
                        break;
                    }
                    // If a case above called switchTab(0, ...), focusTabIndex is now the home tab,
                    // so msg.what takes latestForwardIndexValue. The message still goes to the
                    // handler picked at the start. If focus matches none of the four tabs,
                    // msg.what keeps the value obtainMessage gave it.
                    Message msg = dispathHandler.obtainMessage();
                    if (focusTabIndex == Constants.TAB_SCHOOLINFO) {
                        msg.what = latestForwardIndexValue;
                    } else if (focusTabIndex == Constants.TAB_SCHOOLNOTICE) {
                        msg.what = noticeForwardIndexValue;
                    } else if (focusTabIndex == Constants.TAB_ABSENCE) {
                        msg.what = absenceForwardIndexValue;
                    } else if (focusTabIndex == Constants.TAB_FELLOW) {
                        msg.what = constractForwardIndexValue;
                    }
                    dispathHandler.sendMessage(msg);
                }
            }
        });
    }

    /* 首页 */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what picks the home grid module and the bundle's "latestIndex" picks its inner
            // page; a missing key reads as 0. Each listed module stores latestIndex as the home
            // forward state, even when the inner switch matched nothing.
            int latestIndex = msg.getData().getInt("latestIndex");
            switch (msg.what) {
            case Constants.GRID_LATESTNEWS:
                switch (latestIndex) {
                case Constants.GRID_LATESTNEWS_INNER_LIST:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_latestnews));
                    break;
                case Constants.GRID_LATESTNEWS_INNER_DEFAULT:
                    showBackButtonOrNot(false);
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    break;

                // Detail pages use the bundle's "title". When it is null or empty, the module's
                // own title string is used instead.
                case Constants.GRID_LATESTNEWS_INNER_WAP:// 动态详情
                    showBackButtonOrNot(true);
                    String title0 = msg.getData().getString("title");
                    title0 = TextUtils.isEmpty(title0) ? getString(R.string.schoolinfo_latestnews)
                            : msg.getData().getString("title");
                    tvTitle.setText(title0);
                    break;
                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;

            case Constants.GRID_CALENDAR:// 园务日程信息
                switch (latestIndex) {
                case Constants.GRID_CALENDAR_INNER_DETAIL:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_calendardetail));
                    break;
                case Constants.GRID_CALENDAR_INNER_DEFAULT:
                    showBackButtonOrNot(false);
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    break;
                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;
            case Constants.GRID_MAP:
                switch (latestIndex) {
                case Constants.GRID_MAP_INNER_DEFAULT:
                    showBackButtonOrNot(false);
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    break;
                case Constants.GRID_MAP_INNER_POS:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_mapdetail));
                    /* 导航地图详情界面 */
                    break;

                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;
            case Constants.GRID_REWARD:
                SLog.e("latestIndex--------GRID_REWARD---------------"
                        + latestIndex);
                switch (latestIndex) {
                case Constants.GRID_REWARD_INNER_EXTERNALLIST:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_externalreward));
                    break;
                case Constants.GRID_REWARD_INNER_INTERNALLIST:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_internalreward));
                    break;
                // Unlike the other modules' default pages, the reward default keeps the back image
                // visible. The back click's reward cases are what hide it.
                case Constants.GRID_REWARD_INNER_DEFAULT:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_reward));
                    break;

                case Constants.GRID_REWARD_INNER:// 奖励记录
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_reward));
                    break;
                case Constants.GRID_REWARD_INNER_EXTERNALWAP:// 对外奖励详情
                    showBackButtonOrNot(true);
                    String title4 = msg.getData().getString("title");
                    title4 = TextUtils.isEmpty(title4) ? getString(R.string.schoolinfo_externalreward)
                            : msg.getData().getString("title");
                    tvTitle.setText(title4);
                    break;
                case Constants.GRID_REWARD_INNER_INTERNALWAP:// 对内奖励详情
                    showBackButtonOrNot(true);
                    String title5 = msg.getData().getString("title");
                    title5 = TextUtils.isEmpty(title5) ? getString(R.string.schoolinfo_internalreward)
                            : msg.getData().getString("title");
                    tvTitle.setText(title5);
                    break;

                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;

            case Constants.GRID_EVENTREVIEW:
                switch (latestIndex) {
                case Constants.GRID_EVENTREVIEW_INNER_DEFAULT:
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    showBackButtonOrNot(false);
                    break;

                case Constants.GRID_EVENTREVIEW_INNER_LIST:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_eventreview));
                    break;

                case Constants.GRID_EVENTREVIEW_INNER_WAP:
                    showBackButtonOrNot(true);
                    String title6 = msg.getData().getString("title");
                    title6 = TextUtils.isEmpty(title6) ? getString(R.string.schoolinfo_eventreview)
                            : msg.getData().getString("title");
                    tvTitle.setText(title6);
                    break;

                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;

            case Constants.GRID_MEETING:
                switch (latestIndex) {
                case Constants.GRID_MEETING_INNER_DEFAULT:
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    showBackButtonOrNot(false);
                    break;

                case Constants.GRID_MEETING_INNER_LIST:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_meet));
                    break;

                case Constants.GRID_MEETING_INNER_WAP:
                    showBackButtonOrNot(true);
                    String title7 = msg.getData().getString("title");
                    title7 = TextUtils.isEmpty(title7) ? getString(R.string.schoolinfo_meet)
                            : msg.getData().getString("title");
                    tvTitle.setText(title7);
                    break;

                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;

            case Constants.GRID_WEB:
                switch (latestIndex) {
                case Constants.GRID_WEB_INNER_DEFAULT:
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    showBackButtonOrNot(false);
                    break;

                case Constants.GRID_WEB_INNER_WAP:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_web));
                    break;

                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;

            case Constants.GRID_CONSTRACT:// 点击家校联系
                switch (latestIndex) {
                case Constants.GRID_CONSTRACT_INNER_DEFAULT:
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    showBackButtonOrNot(false);
                    break;

                case Constants.GRID_CONSTRACT_INNER_DETAIL:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_constract));
                    break;

                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;

            case Constants.GRID_MANAGEMENT:
                switch (latestIndex) {
                case Constants.GRID_MANAGEMENT_INNER_DEFAULT:
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    showBackButtonOrNot(false);
                    break;

                case Constants.GRID_MANAGEMENT_INNER_WAP:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_management));
                    break;

                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;

            case Constants.GRID_STUDENT_INFO:
                switch (latestIndex) {
                case 80:
                    tvTitle.setText(getString(R.string.schoolinfo_info));
                    showBackButtonOrNot(false);
                    break;

                case Constants.GRID_STUDENT_INFO_INNER_DETAIL:
                    showBackButtonOrNot(true);
                    tvTitle.setText(getString(R.string.schoolinfo_student_info));
                    break;

                default:
                    break;
                }
                latestForwardIndexValue = latestIndex;
                break;
            default:
                break;
            }
            // Set for every message, including an unknown what, so any report from the home child
            // makes the next back press go to the home dispatch handler.
            focusTabIndex = Constants.TAB_SCHOOLINFO;
        }
    };

    private Handler mNoticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The header follows msg.what, but the stored state comes from the bundle's
            // "noticeIndex", so the two can differ. Detail-type titles come from
            // "titlenoticeIndex" and fall back to an empty title.
            int noticeIndex = msg.getData().getInt("noticeIndex");
            SLog.e("notice--handler-------------------------" + msg.what);
            switch (msg.what) {
            case Constants.NOTICE_INNER_NOTICE:
                showBackButtonOrNot(true);
                tvTitle.setText(getString(R.string.schoolnotice_info));
                break;
            case Constants.NOTICE_INNER_NOTICE_DETAIL:
                showBackButtonOrNot(true);
                String str = msg.getData().getString("titlenoticeIndex");
                str = TextUtils.isEmpty(str) ? "" : msg.getData()
                        .getString("titlenoticeIndex");
                tvTitle.setText(str);
                break;
            case Constants.NOTICE_INNER_NOTICE_SUBMIT:
                showBackButtonOrNot(true);
                str = msg.getData().getString("titlenoticeIndex");
                str = TextUtils.isEmpty(str) ? "" : msg.getData()
                        .getString("titlenoticeIndex");
                tvTitle.setText(str);
                break;
            case Constants.NOTICE_INNER_NOTICE_SUBMIT_DOWNLOAD:
                showBackButtonOrNot(true);
                str = msg.getData().getString("titlenoticeIndex");
                str = TextUtils.isEmpty(str) ? "" : msg.getData()
                        .getString("titlenoticeIndex");
                tvTitle.setText(str);
                break;
            case Constants.NOTICE_INNER_NOTICE_DETAIL_RESPOSE:
                showBackButtonOrNot(true);
                str = msg.getData().getString("titlenoticeIndex");
                str = TextUtils.isEmpty(str) ? "" : msg.getData()
                        .getString("titlenoticeIndex");
                tvTitle.setText(str);
                break;
            case Constants.NOTICE_INNER_NOTICE_ONLY_FOR_PUBLIC_USER_DETAIL:
                showBackButtonOrNot(true);
                break;
            default:
                break;
            }
            // Stored for every message, so an unlisted what still updates the notice state and
            // moves back routing to the notice tab.
            noticeForwardIndexValue = noticeIndex;
            focusTabIndex = Constants.TAB_SCHOOLNOTICE;
        }
    };

    // mConstractHandler
    private Handler mConstractHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The stored contact state comes from the bundle's "constractIndex", not from
            // msg.what, which only drives the header and button changes.
            int constractIndex = msg.getData().getInt(
                    "constractIndex");
            SLog.e("mConstractHandler-------------------------" + msg.what);
            switch (msg.what) {
            case Constants.CONSTRACT_INNER_FELLOWLIST:
                btnForward.setText("找管理员");
                // Because isHideBtnForward is true, the button's text changes but it stays
                // invisible.
                btnForward.setVisibility(isHideBtnForward ? View.INVISIBLE : View.VISIBLE);// 显示找管理按钮
                showBackButtonOrNot(true);
                tvTitle.setText(getString(R.string.constract_info));
                break;
            case Constants.CONSTRACT_INNER_FELLOWDETAIL:
                btnForward.setVisibility(View.INVISIBLE); // 隐藏右上角管理按钮
                showBackButtonOrNot(true);
                tvTitle.setText(getString(R.string.constract_info));
                break;
            case Constants.CONSTRACT_INNER_ADMINL:
                btnForward.setText(" 提交 ");
                btnForward.setVisibility(isHideBtnForward ? View.INVISIBLE : View.VISIBLE); // 显示提交按钮
                showBackButtonOrNot(true);
                tvTitle.setText(getString(R.string.constract_admininfo));
                break;

            default:
                break;
            }
            constractForwardIndexValue = constractIndex;
            focusTabIndex = Constants.TAB_FELLOW;
            SLog.v("constractForwardIndexValue-----------------"
                    + constractForwardIndexValue);
        }
    };

    // mAbsenceHandler
    private Handler mAbsenceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Works like the notice handler. The state comes from "absenceIndex", and the detail
            // title comes from "titleabsIndex" with an empty-title fallback.
            int absIndex = msg.getData().getInt("absenceIndex");
            switch (msg.what) {
            case Constants.ABSLEAVE_INNER_LEAVELIST:
                showBackButtonOrNot(true);
                tvTitle.setText(getString(R.string.absence_info));
                break;
            case Constants.ABSLEAVE_INNER_LEAVEDETAIL:
                showBackButtonOrNot(true);
                String str = msg.getData().getString("titleabsIndex");
                str = TextUtils.isEmpty(str) ? "" : msg.getData().getString(
                        "titleabsIndex");
                tvTitle.setText(str);
                break;

            default:
                break;
            }
            absenceForwardIndexValue = absIndex;
            focusTabIndex = Constants.TAB_ABSENCE;
        }
    };

    // mAdminHandler
    private Handler mAdminHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only resets the header and button for the contact list. It leaves
            // constractForwardIndexValue and focusTabIndex unchanged, so back routing is not
            // affected.
            switch (msg.what) {
            case Constants.CONSTRACT_INNER_ADMINL:// 显示找管理按钮
                SLog.v("=======================mAdminHandler=========================");
                btnForward.setText("找管理员");
                btnForward.setVisibility(isHideBtnForward ? View.INVISIBLE : View.VISIBLE);
                showBackButtonOrNot(true);
                tvTitle.setText(getString(R.string.constract_info));
                break;
            default:
                break;
            }
        }
    };

    // mHideRightButtonHandler
    private Handler mHideRightButtonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hiding always takes effect, while showing is subject to isHideBtnForward.
            switch (msg.what) {
            case Constants.CONSTRACT_INNER_HIDEBUTTON:// 隐藏右上角找管理按钮
                btnForward.setVisibility(View.INVISIBLE);
                break;
            case Constants.CONSTRACT_INNER_SHOWBUTTON:// 显示右上角找管理按钮
                btnForward.setVisibility(isHideBtnForward ? View.INVISIBLE : View.VISIBLE);
                break;
            default:
                break;
            }
        }
    };

    // mHideBackButtonHandler
    private Handler mHideBackButtonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sets the back image directly for callers outside this activity, using the same
            // constants as the right-button handler.
            switch (msg.what) {
            case Constants.CONSTRACT_INNER_HIDEBUTTON:// 隐藏返回按钮
                imgBack.setVisibility(View.INVISIBLE);
                break;
            case Constants.CONSTRACT_INNER_SHOWBUTTON:// 显示返回按钮
                imgBack.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    };

    private Handler mBackToHomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SLog.v("=======================  private Handler mBackToHomeHandler========================="
                    + msg.what);
            // Changes no views; it only rewrites one tab's stored state so the next back press on
            // that tab steps from the list or settings page. Cases 4 to 6 decide whether a back in
            // settings goes to the login handler or to the home tab.
            switch (msg.what) {
            case 1:// 校务通知：退回到信息列表页面
                noticeForwardIndexValue = Constants.NOTICE_INNER_NOTICE;
                break;
            case 2:// 缺勤处理：退回到信息列表页面
                absenceForwardIndexValue = Constants.ABSLEAVE_INNER_LEAVELIST;
                break;
            case 3:// 家校联系：退回到信息列表页面
                constractForwardIndexValue = Constants.CONSTRACT_INNER_FELLOWLIST;
                break;
            case 4:// 用户中心：退回到信息列表页面
                settingForwardIndexValue = Constants.SETTING_INNER_SETTINGVIEW;
                break;
            case 5:// 用户中心：退回到信息列表页面
                settingForwardIndexValue = Constants.SETTING_INNER_LOGINVIEW;
                break;
            case 6:// 用户中心：退回到信息列表页面
                settingForwardIndexValue = Constants.SETTING_INNER_MODIFYPASSWORDVIEW;
                break;

            default:
                break;
            }

        }
    };

    private Handler mShowSubmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SLog.v("=======================  private Handler mBackToHomeHandler========================="
                    + msg.what);
            // Case 1 relabels the button to submit under the isHideBtnForward rule; case 2 hides
            // it.
            switch (msg.what) {
            case 1:// 显示提交按钮
                btnForward.setText(" 提交 ");
                btnForward.setVisibility(isHideBtnForward ? View.INVISIBLE : View.VISIBLE); // 显示提交按钮
                break;
            case 2:// 隐藏提交按钮
                btnForward.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
            }

        }
    };

    /**
     * 向GlobalApplication注册各Handler
     */
    public void initMainView() {
        // Pushed onto ActManager here and popped in onDestroy. Every handler is then published
        // through GlobalApplication, which is the only route the children in this document have
        // back to this header.
        ActManager.getInstance().pushActivity(this);
        /* 首页点击事件 */
        GlobalApplication.getInstance().setObserveHandler(mHandler);
        /* 校务通知点击事件 */
        GlobalApplication.getInstance().setNoticeObserveHandler(mNoticeHandler);
        /* 家校联系点击事件 */
        GlobalApplication.getInstance().setConstractObserveHandler(
                mConstractHandler);
        /* 缺勤处理点击事件 */
        GlobalApplication.getInstance().setAbsenceObserveHandler(mAbsenceHandler);
        /* 通讯录模块管理 */
        GlobalApplication.getInstance().setConstractAdmin(mAdminHandler);
        /* HideRightButton */
        GlobalApplication.getInstance().setHideRightButton(
                mHideRightButtonHandler);
        /* BackToHomePageHandler */
        GlobalApplication.getInstance().setBackToHomePageHandler(
                mBackToHomeHandler);
        /* ShowSubmitButton */
        GlobalApplication.getInstance()
                .setSubmitHandler(mShowSubmitHandler);

        // Shares this group's LocalActivityManager, which also starts the tab children in
        // showView.
        GlobalApplication.getInstance().setLocalActivityManager(
                getLocalActivityManager());
        /* HideBackButton */
        GlobalApplication.getInstance().setHideBackButton(
                mHideBackButtonHandler);
    }

    /**
     * 切换Tab对应的view，flag为要显示的Tab，currentView为当前显示的Tab
     * 
     * @param flag
     */
    public void showView(int flag) {
        // Calling this with the tab already shown does nothing. GlobalApplication receives the tab
        // position 0 to 4, not a Constants TAB_* value.
        if (flag != currentView) {
            currentView = flag;
            GlobalApplication.getInstance().setFocusTabIndex(flag);
            switch (flag) {
            case 0:
                // Each case clears the body, starts the tab's child under a fixed id, gives only
                // the selected tab the highlight background (0 removes the others), and adds the
                // child's decor view. The home tab hides the back image; the other four show it.
                bodyView.removeAllViews();
                Intent i1 = new Intent(this, SchoolInfoActivity.class);
                View v1 = getLocalActivityManager().startActivity("one", i1).getDecorView();

                tabLayout0.setBackgroundResource(R.drawable.big_button_up_black);
                tabLayout1.setBackgroundResource(0);
                tabLayout2.setBackgroundResource(0);
                tabLayout3.setBackgroundResource(0);
                tabLayout4.setBackgroundResource(0);
                bodyView.addView(v1);
                imgBack.setVisibility(View.INVISIBLE);
                break;
            case 1:
                bodyView.removeAllViews();
                Intent i2 = new Intent(this, SchoolNotificationActivity.class);
                View v2 = getLocalActivityManager().startActivity("two", i2).getDecorView();

                tabLayout0.setBackgroundResource(0);
                tabLayout1.setBackgroundResource(R.drawable.big_button_up_black);
                tabLayout2.setBackgroundResource(0);
                tabLayout3.setBackgroundResource(0);
                tabLayout4.setBackgroundResource(0);
                bodyView.addView(v2);
                imgBack.setVisibility(View.VISIBLE);
                break;
            case 2:
                bodyView.removeAllViews();
                Intent i3 = new Intent(this, AbsenceDealPerformActivity.class);
                View v3 = getLocalActivityManager().startActivity("three", i3).getDecorView();

                tabLayout0.setBackgroundResource(0);
                tabLayout1.setBackgroundResource(0);
                tabLayout2.setBackgroundResource(R.drawable.big_button_up_black);
                tabLayout3.setBackgroundResource(0);
                tabLayout4.setBackgroundResource(0);
                bodyView.addView(v3);
                imgBack.setVisibility(View.VISIBLE);
                break;
            case 3:
                bodyView.removeAllViews();
                Intent i4 = new Intent(this, SchoolFellowInfoActivity.class);
                View v4 = getLocalActivityManager().startActivity("four", i4).getDecorView();

                tabLayout0.setBackgroundResource(0);
                tabLayout1.setBackgroundResource(0);
                tabLayout2.setBackgroundResource(0);
                tabLayout3.setBackgroundResource(R.drawable.big_button_up_black);
                tabLayout4.setBackgroundResource(0);
                bodyView.addView(v4);
                imgBack.setVisibility(View.VISIBLE);
                break;
            case 4:
                bodyView.removeAllViews();
                Intent i5 = new Intent(this, SettingActivity.class);
                View v5 = getLocalActivityManager().startActivity("five", i5).getDecorView();

                tabLayout0.setBackgroundResource(0);
                tabLayout1.setBackgroundResource(0);
                tabLayout2.setBackgroundResource(0);
                tabLayout3.setBackgroundResource(0);
                tabLayout4.setBackgroundResource(R.drawable.big_button_up_black);
                bodyView.addView(v5);
                imgBack.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the entry pushed in initMainView.
        ActManager.getInstance().popActivity(this);

    }

    /**
     * 显示或隐藏返回按钮
     * 
     * @param bool
     */
    private void showBackButtonOrNot(boolean bool) {
        // INVISIBLE rather than GONE, so the header layout keeps its space either way.
        imgBack.setVisibility(bool ? View.VISIBLE : View.INVISIBLE);
    }

}
