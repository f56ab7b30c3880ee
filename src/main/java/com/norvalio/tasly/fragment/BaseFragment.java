/*
 * Base for the home screen's fragments: on top of the layout each subclass inflates, it wires a
 * five-tab bottom bar, a title and two sliding-menu buttons, and swaps the content fragment for
 * the chosen tab. onCreateView drives the setup: the subclass's initView runs first, then the tab
 * tables are built, the views are looked up, and the title, fragment and icons are refreshed, each
 * reading the static tabIndex. The bar views, titles, fragments and tabIndex are static, so every
 * instance shares them, and the static refresh methods act on whichever instance last ran
 * onCreateView. Bar clicks, msgChange and changeHome move tabIndex and then re-run some of the
 * refresh steps. The left button's icon follows a state flag, read from SHState_Instance at
 * creation and later taken from msgMainChange through the handler.
 */
package com.norvalio.tasly.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_BaseInfo;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_MenTeInfo;
import com.norvalio.tasly.instance.SHState_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.response.Model_SHStep;
import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;
import com.norvalio.tasly.observer.MainMsgStateObserver;
import com.norvalio.tasly.observer.MsgStateObserver;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.slidingmenu.SlidingMenu;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Subclasses supply initView, initData and setListener. The host activity must be MainActivity,
 * because onActivityCreated casts to it to reach the SlidingMenu.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, MsgStateObserver, MainMsgStateObserver {
    private static Context context;
    /**
     * 首页底导
     */
    private static ImageView Im_xiaozhishi, Im_chufang, Im_gouyao, Im_xuetang, Im_xiaoxi;
    /**
     * Background layouts of the five bottom tabs, recoloured by changePicture. rl_xiaozhishi and
     * the other rl_ fields point at the same views as the instance fields below.
     */
    private static RelativeLayout rl_xiaozhishi, rl_chufang, rl_gouyao, rl_xuetang, rl_xiaoxi;
    /**
     * Labels of the tabs. The gouyao tab has no label field, so changePicture only swaps its icon.
     */
    private static TextView tv_xiaozhishi, tv_chufang, tv_gouyao, tv_xuetang, tv_xiaoxi;
    private static TextView tv_title;
    /**
     * Position 0 to 4 in both title and fragArr, and the branch selector in changePicture. It is
     * reset to 0 by each onCreate.
     */
    private static int tabIndex = 0;//首页tab下标
    /**
     * Set from getFragmentManager in initdata and used by changeFragment to swap the tab content.
     */
    public static FragmentManager manager;
    private static String[] title;//fragment 标题
    /**
     * Order matches title: 0 KnowledgeFragment, 1 PrescribeFragment, 2 BuyDurgFragment, 3
     * BloodSugarFragment, 4 MessageFragment.
     */
    private static Fragment[] fragArr = new Fragment[5];//fragment


    /**
     * Used here only to attach this fragment as the click listener for each tab.
     */
    private RelativeLayout xiaozhishi, chufang, gouyao, xuetang, xiaoxi;
    protected Activity MenuChangeHome;
    /**
     * Host activity stored in onCreate. The static refresh methods need it to look up strings and
     * colours.
     */
    protected static Context ct;
    public View rootView;
    /**
     * 首页左右菜单回调按钮
     */
    private ImageButton leftMenuBtn;
    private ImageButton rightMenuBtn;
    /**
     * Fetched in onActivityCreated, so it is still null during onCreate and onCreateView.
     */
    protected SlidingMenu sm;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // sm is assigned before initData so that subclasses can already use the sliding menu
        // there.
        sm = ((MainActivity) getActivity()).getSlidingMenu();
        initData(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance starts on the first tab, even if a previous one left tabIndex
        // elsewhere.
        tabIndex = 0;
        ct = getActivity();
        MyHandler.getInstance(getActivity());
        // Every instance registers for msgChange callbacks. Only when the stored "user" value is
        // "false" does it also register with LeftMenuFragment for msgMainChange.
        MyHandler.stateSubject.attach(this);
        if (SharedPreferencesManager.getInstance().read("user", "guest").equals("false")) {
            LeftMenuFragment.mainStateSubject.attach(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must come first: every findViewById below searches the view the subclass
        // returns.
        rootView = initView(inflater);
        leftMenuBtn = (ImageButton) rootView.findViewById(R.id.ib_menu_left);
        String user = SharedPreferencesManager.getInstance().read("user", "guest");
        if (user.equals("false")) {
            // The state is loaded into SHState_Instance lazily, on the first creation that needs
            // it, and later instances reuse that copy.
            if (SHState_Instance.getInstance().getShState() == null) {
                Model_SHStep_GetSHState shState = User_Instance.getInstance().getSHState();
                SHState_Instance.getInstance().setShState(shState);
            }
            // A flag state of "0" gives the left button the indicator_statefalse image. The
            // handler applies the same test to later updates.
            if (SHState_Instance.getInstance().getShState().getFlgState().equals("0")) {
                leftMenuBtn.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.indicator_statefalse));
            }
        }

        rightMenuBtn = (ImageButton) rootView.findViewById(R.id.ib_menu_right);
        leftMenuBtn.setOnClickListener(this);
        rightMenuBtn.setOnClickListener(this);
        setListener();
        // initdata, then findView, must run before the three refreshes: changeTitle needs title
        // and tv_title, changeFragment needs manager and fragArr, and changePicture needs the bar
        // views.
        initdata();
        findView();
        changeTitle();
        changeFragment();
        changePicture();
        if (user.equals("false")) {
            if (SHState_Instance.getInstance().getShState().getFlgState().equals("0")) {
                ArrayList<Model_SHStep> flagMsg = SHState_Instance.getInstance().getShState().getFlagMsg();
                if (flagMsg != null && flagMsg.size() > 0) {
                    // Each step number sets one bucket: 13 or below sets state[0], 14 to 16 sets
                    // state[1], and above 16 sets state[2]. For steps "5", "15" and "20", all
                    // three become true. Each step must parse as an integer, or parseInt throws.
                    boolean[] state = {false, false, false};
                    for (Model_SHStep model_shStep : flagMsg) {
                        if (Integer.parseInt(model_shStep.getStep()) <= 13) {
                            state[0] = true;
                        } else if (Integer.parseInt(model_shStep.getStep()) > 13 && Integer.parseInt(model_shStep.getStep()) <= 16) {
                            state[1] = true;
                        } else {
                            state[2] = true;
                        }
                    }

                    // The buckets travel as a boolean array under "state" in a Bundle, carried in
                    // a message with what 8 to MyHandler.
                    Message msg = new Message();
                    msg.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putBooleanArray("state", state);
                    msg.obj = bundle;
                    MyHandler.getInstance(getActivity()).sendMessage(msg);

                }
            }
        }
        return rootView;
    }

    private void findView() {
        xiaozhishi = (RelativeLayout) rootView.findViewById(R.id.menu_knowledge_rel);
        xiaozhishi.setOnClickListener(this);
        chufang = (RelativeLayout) rootView.findViewById(R.id.menu_chufang_rel);
        chufang.setOnClickListener(this);
        gouyao = (RelativeLayout) rootView.findViewById(R.id.menu_gouyao_rel);
        gouyao.setOnClickListener(this);
        xuetang = (RelativeLayout) rootView.findViewById(R.id.menu_xuetang_rel);
        xuetang.setOnClickListener(this);
        xiaoxi = (RelativeLayout) rootView.findViewById(R.id.menu_xiaoxi_rel);
        xiaoxi.setOnClickListener(this);
        // tv_title is static, so it always points to the title of the instance whose view was
        // created last.
        tv_title = (TextView) rootView.findViewById(R.id.tv_load_course);
        /**
         * 首页底导
         */
        Im_xiaozhishi = (ImageView) rootView.findViewById(R.id.menu_knowledge_icon);
        rl_xiaozhishi = (RelativeLayout) rootView.findViewById(R.id.menu_knowledge_rel);
        tv_xiaozhishi = (TextView) rootView.findViewById(R.id.menu_knowledge_txt);
        Im_chufang = (ImageView) rootView.findViewById(R.id.menu_chufang_icon);
        rl_chufang = (RelativeLayout) rootView.findViewById(R.id.menu_chufang_rel);
        tv_chufang = (TextView) rootView.findViewById(R.id.menu_chufang_txt);
        Im_gouyao = (ImageView) rootView.findViewById(R.id.menu_gouyao_icon1);
        rl_gouyao = (RelativeLayout) rootView.findViewById(R.id.menu_gouyao_rel);
        Im_xuetang = (ImageView) rootView.findViewById(R.id.menu_xuetang_icon);
        rl_xuetang = (RelativeLayout) rootView.findViewById(R.id.menu_xuetang_rel);
        tv_xuetang = (TextView) rootView.findViewById(R.id.menu_xuetang_txt);
        Im_xiaoxi = (ImageView) rootView.findViewById(R.id.menu_xiaoxi_icon);
        rl_xiaoxi = (RelativeLayout) rootView.findViewById(R.id.menu_xiaoxi_rel);
        tv_xiaoxi = (TextView) rootView.findViewById(R.id.menu_xiaoxi_txt);
    }

    /**
     * 初始化首页控制器：Fragment，title
     */
    private void initdata() {
        // New fragment instances are created on every call and replace those left in fragArr by an
        // earlier view.
        manager = getFragmentManager();
        title = new String[]{
                ct.getResources().getString(R.string.framework_xiaozhishi),
                ct.getResources().getString(R.string.framework_chufang),
                ct.getResources().getString(R.string.durgorder),
                ct.getResources().getString(R.string.framework_xuetang),
                ct.getResources().getString(R.string.framework_xiaoxi),

        };

        fragArr[0] = new KnowledgeFragment();
        fragArr[1] = new PrescribeFragment();
        fragArr[2] = new BuyDurgFragment();
        fragArr[3] = new BloodSugarFragment();
        fragArr[4] = new MessageFragment();

    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 更改标题
     */
    private static void changeTitle() {
        // tabIndex must be 0 to 4, or the title lookup throws ArrayIndexOutOfBoundsException.
        tv_title.setText(title[tabIndex]);
    }


    /**
     * 更改fragment
     */
    private static void changeFragment() {
        // replace removes whatever fragment sits in main_content and puts in the one for the
        // current tab. commit schedules the change rather than running it at once.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.main_content, fragArr[tabIndex]);
        transaction.commit();
    }

    /**
     * 更改图片
     */
    private static void changePicture() {
        // The selected tab gets a white background, mainblue text and its "_menu" icon, and every
        // other tab gets a mainblue background and white text. A tabIndex outside 0 to 4 matches
        // no branch and changes nothing.
        if (tabIndex == 0) {
            Im_xiaozhishi.setImageResource(R.drawable.knowledge_menu);
            rl_xiaozhishi.setBackgroundColor(ct.getResources().getColor(R.color.white));
            tv_xiaozhishi.setTextColor(ct.getResources().getColor(R.color.mainblue));

            // When SHState_Instance's chufangxinxi is true, the prescription icon uses its
            // statefalse variant. For example, with tabIndex 1 and the flag true, the icon is
            // chufang_menu_statefalse.
            if (SHState_Instance.getInstance().chufangxinxi) {
                Im_chufang.setImageResource(R.drawable.chufang_statefalse);
            } else {
                Im_chufang.setImageResource(R.drawable.chufang);
            }
            rl_chufang.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_chufang.setTextColor(ct.getResources().getColor(R.color.white));
            Im_gouyao.setImageResource(R.drawable.gouyao);
            Im_xuetang.setImageResource(R.drawable.xuetang);
            rl_xuetang.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xuetang.setTextColor(ct.getResources().getColor(R.color.white));
            Im_xiaoxi.setImageResource(R.drawable.xiaoxi);
            rl_xiaoxi.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xiaoxi.setTextColor(ct.getResources().getColor(R.color.white));

        } else if (tabIndex == 1) {
            Im_xiaozhishi.setImageResource(R.drawable.knowledge);
            rl_xiaozhishi.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xiaozhishi.setTextColor(ct.getResources().getColor(R.color.white));
            if (SHState_Instance.getInstance().chufangxinxi) {
                Im_chufang.setImageResource(R.drawable.chufang_menu_statefalse);
            } else {
                Im_chufang.setImageResource(R.drawable.chufang_menu);
            }
            rl_chufang.setBackgroundColor(ct.getResources().getColor(R.color.white));
            tv_chufang.setTextColor(ct.getResources().getColor(R.color.mainblue));
            Im_gouyao.setImageResource(R.drawable.gouyao);
            Im_xuetang.setImageResource(R.drawable.xuetang);
            rl_xuetang.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xuetang.setTextColor(ct.getResources().getColor(R.color.white));
            Im_xiaoxi.setImageResource(R.drawable.xiaoxi);
            rl_xiaoxi.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xiaoxi.setTextColor(ct.getResources().getColor(R.color.white));
        } else if (tabIndex == 2) {
            Im_xiaozhishi.setImageResource(R.drawable.knowledge);
            rl_xiaozhishi.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xiaozhishi.setTextColor(ct.getResources().getColor(R.color.white));
            if (SHState_Instance.getInstance().chufangxinxi) {
                Im_chufang.setImageResource(R.drawable.chufang_statefalse);
            } else {
                Im_chufang.setImageResource(R.drawable.chufang);
            }
            rl_chufang.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_chufang.setTextColor(ct.getResources().getColor(R.color.white));
            Im_gouyao.setImageResource(R.drawable.gouyao_menu);
            Im_xuetang.setImageResource(R.drawable.xuetang);
            rl_xuetang.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xuetang.setTextColor(ct.getResources().getColor(R.color.white));
            Im_xiaoxi.setImageResource(R.drawable.xiaoxi);
            rl_xiaoxi.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xiaoxi.setTextColor(ct.getResources().getColor(R.color.white));
        } else if (tabIndex == 3) {
            Im_xiaozhishi.setImageResource(R.drawable.knowledge);
            rl_xiaozhishi.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xiaozhishi.setTextColor(ct.getResources().getColor(R.color.white));
            if (SHState_Instance.getInstance().chufangxinxi) {
                Im_chufang.setImageResource(R.drawable.chufang_statefalse);
            } else {
                Im_chufang.setImageResource(R.drawable.chufang);
            }
            rl_chufang.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_chufang.setTextColor(ct.getResources().getColor(R.color.white));
            Im_gouyao.setImageResource(R.drawable.gouyao);
            Im_xuetang.setImageResource(R.drawable.xuetang_menu);
            rl_xuetang.setBackgroundColor(ct.getResources().getColor(R.color.white));
            tv_xuetang.setTextColor(ct.getResources().getColor(R.color.mainblue));
            Im_xiaoxi.setImageResource(R.drawable.xiaoxi);
            rl_xiaoxi.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xiaoxi.setTextColor(ct.getResources().getColor(R.color.white));
        } else if (tabIndex == 4) {
            Im_xiaozhishi.setImageResource(R.drawable.knowledge);
            rl_xiaozhishi.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xiaozhishi.setTextColor(ct.getResources().getColor(R.color.white));
            if (SHState_Instance.getInstance().chufangxinxi) {
                Im_chufang.setImageResource(R.drawable.chufang_statefalse);
            } else {
                Im_chufang.setImageResource(R.drawable.chufang);
            }
            rl_chufang.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_chufang.setTextColor(ct.getResources().getColor(R.color.white));
            Im_gouyao.setImageResource(R.drawable.gouyao);
            Im_xuetang.setImageResource(R.drawable.xuetang);
            rl_xuetang.setBackgroundColor(ct.getResources().getColor(R.color.mainblue));
            tv_xuetang.setTextColor(ct.getResources().getColor(R.color.white));
            Im_xiaoxi.setImageResource(R.drawable.xiaoxi_menu);
            rl_xiaoxi.setBackgroundColor(ct.getResources().getColor(R.color.white));
            tv_xiaoxi.setTextColor(ct.getResources().getColor(R.color.mainblue));
        }
    }

    @Override
    public void onClick(View v) {
        // The same stored "user" value gates the tabs below: "false" lets the prescription,
        // blood-sugar and purchase tabs switch, and any other value sends a MyHandler message
        // instead.
        String user = SharedPreferencesManager.getInstance().read("user", "guest");

        switch (v.getId()) {
            // 设置slding左侧按钮事件
            case R.id.ib_menu_left:
                // Only when the value is exactly "true" does the left button send message 12
                // instead of toggling the menu.
                if (user.equals("true")) {
                    MyHandler.getInstance().sendEmptyMessage(12);
                } else {
                    sm.toggle();
                }
                break;
            // 设置slding右侧按钮事件
            case R.id.ib_menu_right:
                sm.showSecondaryMenu();
                break;
            case R.id.menu_knowledge_rel:
                // A tap on the tab already selected returns early, so nothing is refreshed.
                if (tabIndex != 0)
                    tabIndex = 0;
                else {
                    return;
                }
                break;
            case R.id.menu_chufang_rel:
                if (user.equals("false")) {
                    if (tabIndex != 1) {
                        tabIndex = 1;
                    } else {
                        return;
                    }

                } else {
                    // tabIndex is unchanged here, but the refresh after the switch still runs and
                    // puts in the current tab's fragment again.
                    MyHandler.getInstance().sendEmptyMessage(12);
                }
                break;
            case R.id.menu_xuetang_rel:
                if (user.equals("false")) {
                    if (tabIndex != 3) {
                        tabIndex = 3;
                    } else {
                        return;
                    }
                } else {
                    MyHandler.getInstance().sendEmptyMessage(12);
                }
                break;
            case R.id.menu_xiaoxi_rel:
                if (tabIndex != 4)
                    tabIndex = 4;
                else {
                    return;
                }
                break;
            case R.id.menu_gouyao_rel:

                if (user.equals("false")) {
                    // The purchase tab switches only when Method.isAudit equals 2. Otherwise
                    // message 9 is sent and the method returns without refreshing.
                    if (Method.isAudit == 2) {
                        if (tabIndex != 2) {
                            tabIndex = 2;
                        } else {
                            return;
                        }
                    } else {
                        MyHandler.getInstance(getActivity()).sendEmptyMessage(9);
                        return;
                    }
                } else {
                    MyHandler.getInstance().sendEmptyMessage(9);
                }
                break;
        }
        // This refresh also runs after the two menu-button cases and after the branches that only
        // send a message, since those leave the switch with break rather than return.
        changePicture();
        changeTitle();
        changeFragment();
    }

    /**
     * 切换首页tab下标并刷新标题和底导
     *
     * @param tab
     */
    public static void changeHome(int tab) {
        // tab must be 0 to 4 for changeTitle. No fragment transaction runs here, so the content
        // container keeps whatever fragment it already holds.
        tabIndex = tab;
        changeTitle();
        changePicture();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onPause, this reports this fragment's visible time to the Umeng analytics
        // agent.
        MobclickAgent.onResume(getActivity());    // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Inflates and returns the subclass's layout. It must contain ib_menu_left, ib_menu_right,
     * tv_load_course, main_content and all five bottom-tab views, since onCreateView looks them up
     * without null checks.
     */
    protected abstract View initView(LayoutInflater inflater);

    /**
     * Called from onActivityCreated after sm is set, with the same saved state bundle.
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Called in onCreateView after both menu buttons get their listeners and before the tab views
     * are found.
     */
    protected abstract void setListener();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the button update runs there and not on the caller's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled: its Bundle carries the flag state string under "state".
            // Other codes are ignored.
            switch (msg.what) {
                case 0:
                    Bundle data = (Bundle) msg.obj;
                    // The button's own resources: the fragment may have left its activity by now.
                    if (data.get("state").equals("0")) {
                        leftMenuBtn.setImageDrawable(leftMenuBtn.getResources().getDrawable(R.drawable.indicator_statefalse));
                    } else {
                        leftMenuBtn.setImageDrawable(leftMenuBtn.getResources().getDrawable(R.drawable.indicator));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void msgChange(int flag) {
        Intent intent = new Intent();
        // Flag 0 opens Fra_BaseInfo and flag 1 opens Fra_MenTeInfo. Any other flag switches to tab
        // 1 with a full refresh, unless tab 1 is already selected.
        if (flag == 0) {
            intent.setClass(getActivity(), Fra_BaseInfo.class);
            startActivity(intent);
        } else if (flag == 1) {
            intent.setClass(getActivity(), Fra_MenTeInfo.class);
            startActivity(intent);
        } else {
            if (tabIndex != 1) {
                tabIndex = 1;
                changePicture();
                changeTitle();
                changeFragment();
            }
        }
    }

    @Override
    public void msgMainChange(Model_SHStep_GetSHState shState) {
        // Instead of changing leftMenuBtn directly, this wraps the new flag state in a what 0
        // message for handler.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 0;
        bundle.putString("state", shState.getFlgState());
        msg.obj = bundle;
        handler.sendMessage(msg);
    }
}
