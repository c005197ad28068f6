/*
 * Shows a timetable screen: a header row of weekdays with their month-day labels, a left column of
 * lesson periods with their start and end times, and one vertical panel per weekday holding that
 * day's courses. onCreate shows a progress dialog and starts a worker thread that posts the
 * timetable request, parses the JSON with Gson into dataList and lessonPeriodList, and sets the
 * title text. The worker then sends message 1 to mHandler, which dismisses the dialog and, once
 * ll_tabe has been laid out, derives the row height and builds the header, the period column and
 * the day panels in that order. The fields filled on the worker thread are read only after that
 * message arrives.
 */
package com.android.wellchat.table;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.wellchat.R;
import com.android.wellchat.tableview.MaterialRefreshLayout;
import com.android.wellchat.tableview.MaterialRefreshListener;
import com.android.wellchat.tableview.TableTextView;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.widget.MyHorizontalScrollView;
import com.obtelor.android.project.readKids.db.dao.TreeModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.TreeModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;
import com.google.gson.Gson;

import de.greenrobot.dao.Property;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class TimeTablesActivity extends ActionBarBaseActivity {
    private boolean icsn;// 是否由班主任编辑
    /**
     * Pixel height of one lesson period row, set in mHandler from the height of ll_tabe; every row
     * and course block built later is sized from it.
     */
    private  int itemHeight;
    /**
     * Builds the Intent that opens this screen; it carries no extras.
     */
    public static Intent createIntent(Context cxt) {
		Intent it = new Intent(cxt, TimeTablesActivity.class);
		return it;
	}

    LinearLayout sections;
    /**
     * Header cells in weekday order, Monday first; initView fills it with five entries, and the
     * header loop runs over them.
     */
    List<LinearLayout> mWeekNames;
    /**
     * Day panels in the same order as mWeekNames; the list index is the day index passed to
     * CourseDao.getCourseData.
     */
    List<LinearLayout> mWeekViews;
    LinearLayout weekNames;
    LinearLayout ll_tabe;
    private LinearLayout weekName_1, weekName_2, weekName_3, weekName_4, weekName_5,weekName_6,weekName_7; // 周一至周日
    LinearLayout weekPanel_1, weekPanel_2, weekPanel_3, weekPanel_4, weekPanel_5, weekPanel_6, weekPanel_7;//周一至周日
    private MyHorizontalScrollView weekPanelScroll;// 周课程表主体布局滚动视图
    private MyHorizontalScrollView weekNameScroll;// 周课程表标题头布局滚动视图
    MaterialRefreshLayout mFreshLayout;
    /**
     * Number of lesson periods; it sets the row count in empty day panels and caps it in the
     * section column, which shows only the periods received.
     */
    private int lessonTotal = 6;
    TextView table_title_tv;
    private ProgressDialog progressDialog;
    /**
     * Title text, built in initData on the worker thread and then set on table_title_tv through
     * runOnUiThread.
     */
    private String kechengbiao = "";
    /**
     * Month-day labels for Monday to Sunday, each the part of a getTimeInterval entry before its
     * dot.
     */
    String num1, num2, num3, num4, num5, num6, num7;

    /**
     * Lesson periods from the response, in response order; entry k describes row k+1 of the period
     * column. It stays null if the request returns nothing.
     */
    List<LessonPeriodListBean> lessonPeriodList;

    /**
     * Course entries from the response; null when the response has no result data or the request
     * returns nothing.
     */
    List<DataListBean> dataList;
    /**
     * Runs on the main thread; message 1 is sent once initData has finished.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Posting to ll_tabe defers the work until after layout, so getHeight returns the
                // measured height and not zero.
                ll_tabe.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = ll_tabe.getHeight();
                        // Guards the division below; for example, a height of 900 px with 6
                        // periods gives itemHeight 900 / 6 = 150 px.
                        if(lessonTotal<=0){
                            lessonTotal = 1;
                        }
                        itemHeight = height/lessonTotal;

                        // The header and period column come first; the day panels then use the
                        // same itemHeight, so their rows line up with the period column.
                        initWeekNameView();
                        initSectionView();
                        initWeekCourseView();
                    }
                });
            }
        }

    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_time_tables);
        // initTab and initView must run after setContentView, since both look up views in that
        // layout.
        initTab();
        initView();

        showProgressDialog("", "正在努力加载……");
        // The blocking network call and the database query run off the main thread; the message is
        // sent even when initData gets no result, so the dialog is always dismissed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
                Message message = Message.obtain();
                message.what =1;
                mHandler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Creates an indeterminate, non-cancelable dialog on the first call and reuses it afterwards,
     * updating the title and message only if it is already showing.
     */
    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }


    /**
     * 获取接口返回数据
     */
    private void initData() {
        // Selects the title source below and whether classroom names are shown in the course
        // blocks.
        icsn = SharePreferenceParamsManager.getInstance().hasRootSendNotice();
        // The base address is read from preferences using the server part of the login name; the
        // endpoint path is appended to it.
        String webUrl = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()));
        String bytalkjid = StringUtils.parseName(AccountManager.getInstance().getSelfJID());
        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("bytalkjid", bytalkjid);
        // Sends the current time in milliseconds alongside the user id.
        params.put("tm", String.valueOf(new Date().getTime()));
        String result = HttpUtils.getInstance().syncPost(webUrl + "/mobileSubjectTimetableAction", params, true);
        // A null or empty reply skips parsing, which leaves dataList and lessonPeriodList null and
        // lessonTotal at its default of 6.
        if (result != null && result.length() != 0) {
            Gson gson = new Gson();
            ResultDataEntity dataEntity = gson.fromJson(result, ResultDataEntity.class);
            ResultDataBean bean = dataEntity.getResultData();

            // A reply without resultData yields a null dataList; the day panels then get no course
            // data from it.
            dataList = bean != null ? bean.getDataList() : null;

            // Copies the periods into a new list; it stays empty when bean or its period list is
            // null.
            lessonPeriodList = new ArrayList<>();
            for (int i = 0; bean != null && bean.getLessonPeriodList() != null && i < bean.getLessonPeriodList().size(); i++) {
                lessonPeriodList.add(bean.getLessonPeriodList().get(i));
            }
            // An empty period list sets lessonTotal to 1, so the row height division in mHandler
            // never divides by zero.
            if (lessonPeriodList != null && lessonPeriodList.size() != 0) {
                lessonTotal = lessonPeriodList.size();
            } else {
                lessonTotal = 1;
            }

        }

        // For this role the title comes from the user's own node in the local tree table;
        // otherwise it comes from the grade and class of the first course entry.
        if(icsn){
            try {
                // The query matches rows whose owner and id both equal the user's own JID and
                // takes the first. If there is none, get(0) throws, the catch block does nothing,
                // and the title text is left unchanged.
                TreeModel selfNode = (TreeModel) TreeModelDaoImpl.query(new Property[]{TreeModelDao.Properties.OwnerJID, TreeModelDao.Properties.Bytalkjid}
                        , new String[]{AccountManager.getInstance().getSelfJID(), AccountManager.getInstance().getSelfJID()}).get(0);
                if(selfNode != null){
                    kechengbiao = selfNode.getNodename() + "的课表";
                }else{
                    kechengbiao= "带班课表";
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        table_title_tv.setText(kechengbiao);
                    }
                });

            }catch (Exception e){

            }
        }else{
            // For example, a grade name G and class name C give the title G + C followed by the
            // fixed suffix; with no entries the plain fallback title is used.
            if (dataList != null && dataList.size() > 0) {
                kechengbiao = dataList.get(0).getGradename() + dataList.get(0).getClassname() + "的课程表";
            } else {
                kechengbiao= "课程表";
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    table_title_tv.setText(kechengbiao);
                }
            });
        }
    }

    /**
     * Builds one panel per entry of mWeekViews from that day's course list; the caller must clear
     * the panels first, or rows are appended after the old ones.
     */
    private void initWeekCourseView() {
        // 初始化周课程主界面
        for (int i = 0; i < mWeekViews.size(); i++) {
            initWeekPanel(mWeekViews.get(i), CourseDao.getCourseData(dataList, i, lessonPeriodList));
        }
    }

    /**
     * Pull-to-refresh rebuilds the panels from the data already loaded and does not send a new
     * request.
     */
    private void setRefreshListener() {
        // 设置是否能上拉加载
        mFreshLayout.setLoadMore(false);
        // 刷新监听
        mFreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Clearing first keeps the rebuild from stacking a second set of rows under the
                // old ones.
                clearChildView();
                initWeekCourseView();

                // Stops the refresh indicator half a second after the panels are rebuilt.
                mFreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFreshLayout.finishRefreshing();
                    }
                }, 500);
            }

        });
    }

    /**
     * Fills each header cell with the weekday name and its month-day label, and highlights the
     * cell for today.
     */
    private void initWeekNameView() {
        Date currentDate = new Date();
        // Returns seven comma-separated entries of the form month-day, dot, short weekday name,
        // Monday first.
        String time = getTimeInterval(currentDate);
        String[] arrayTime = time.split("\\,");
        String one = null, two = null, three = null, four = null, five = null, six=null, seven = null;
        // The entries are assigned only when the split gives more than four parts; getTimeInterval
        // always returns seven.
        if (arrayTime.length > 4) {
            one = arrayTime[0];
            two = arrayTime[1];
            three = arrayTime[2];
            four = arrayTime[3];
            five = arrayTime[4];
            six = arrayTime[5];
            seven = arrayTime[6];
        }

        // Only the month-day part before the dot is kept for the label.
        String[] oneAry = one.split("\\.");
        if(oneAry.length>= 1){
             num1 = oneAry[0];
        }
        String[] twoAry = two.split("\\.");
        if(twoAry.length>= 1){
             num2 = twoAry[0];
        }
        String[] threeAry = three.split("\\.");
        if(threeAry.length>= 1){
             num3 = threeAry[0];
        }
        String[] fourAry = four.split("\\.");
        if(fourAry.length>= 1){
             num4 = fourAry[0];
        }
        String[] fiveAry = five.split("\\.");
        if(fiveAry.length>= 1){
             num5 = fiveAry[0];
        }
        String[] sixAry = six.split("\\.");
        if(sixAry.length>= 1){
             num6 = sixAry[0];
        }
        String[] sevenAry = seven.split("\\.");
        if(sevenAry.length>= 1){
             num7 = sevenAry[0];
        }
         // Index 0 holds Monday's label, matching the order of mWeekNames.
         String[] num = {num1, num2, num3, num4, num5, num6,num7};
        for (int i = 0; i < mWeekNames.size(); i++) {
            TextView tvWeekName = new TextView(this);
            TextView tv2 = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // getWeekDay returns 1 for Monday up to 7 for Sunday, so subtracting one gives the
            // header index; for example, a Wednesday gives 3 and highlights index 2.
            if(i == getWeekDay()-1){
                mWeekNames.get(i).setBackgroundColor(getResources().getColor(R.color.select_tv_bg));
                mWeekNames.get(i).setAlpha(0.5f);
            }else{
                mWeekNames.get(i).setBackgroundColor(0xf9f9f9);
                tvWeekName.setTextColor(Color.parseColor("#4A4A4A"));
            }

            // intToZH turns the day number into its Chinese numeral, and 7 becomes the character
            // used for Sunday.
            tvWeekName.setText("周" + intToZH(i+1));
            tv2.setText(num[i]);
            tvWeekName.setTextSize(16);
            tvWeekName.setLayoutParams(lp);
            tv2.setLayoutParams(lp);
            tv2.setTextColor(Color.parseColor("#898989"));
            tv2.setTextSize(12);
            mWeekNames.get(i).setGravity(Gravity.CENTER);
            mWeekNames.get(i).addView(tvWeekName);
            mWeekNames.get(i).addView(tv2);
        }
    }

    /**
     * Adds two half-height rows per period, the period name and its time range, so each period
     * fills exactly one itemHeight.
     */
    private void initSectionView() {
        // Runs for the smaller of lessonTotal and the size of lessonPeriodList; a null list adds
        // nothing.
        for (int i = 1; i <= lessonTotal && lessonPeriodList != null && i <= lessonPeriodList.size(); i++) {
            View lineView = new View(this);
            LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.lineWidth));
            TextView tvSection = new TextView(this);
            TextView tvtime = new TextView(this);
            // With itemHeight 150 px each text row is 75 px; the integer arithmetic drops any odd
            // pixel.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight * 1/2);
            lp.gravity = Gravity.CENTER;
            // A divider goes before every period except the first, so dividers only separate
            // periods.
            if (i > 1) {
                lineView.setBackgroundColor(getResources().getColor(
                        R.color.item_divider));
                lineView.setLayoutParams(lineLP);
                sections.addView(lineView);
            }
            tvtime.setPadding(0, 20, 0, 0);
            tvSection.setGravity(Gravity.CENTER);
            tvtime.setGravity(Gravity.CENTER_HORIZONTAL);
            tvtime.setPadding(0, 2, 0, 0);
            tvSection.setTextSize(16);
            tvtime.setTextSize(14);

            tvSection.setText(lessonPeriodList.get(i-1).getLessonperiodname());
            tvSection.setLayoutParams(lp);
            // Shows the start and end times in parentheses joined by a tilde, as given in the
            // response.
            tvtime.setText("(" + lessonPeriodList.get(i-1).getLessonperiodtimefrom() +"~"+ lessonPeriodList.get(i-1).getLessonperiodtimeto() + ")");
            tvtime.setLayoutParams(lp);
            sections.addView(tvSection);
            sections.addView(tvtime);
        }
    }


    /*
    * 获取本周周一到周日的日期（MM-dd.星期）
    * */
    public static String getTimeInterval(Date date) {
        // Calendar numbers Sunday as 1 and Monday as 2, and this numbering does not change when
        // setFirstDayOfWeek is called.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);//获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        // On a Sunday the date moves back one day to Saturday, so the Monday found below is the
        // one six days earlier and Sunday stays the last day of the week.
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);//设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
        int day = cal.get(Calendar.DAY_OF_WEEK);//获得今天是一周的第几天，星期日是第一天，星期一是第二天......星期六是第七天
        // The short weekday name after the dot follows the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd.EEE");

        // Adds MONDAY (2) minus the day number; a Wednesday (4) moves back 2 days and a Saturday
        // (7) moves back 5, landing on Monday each time.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);//根据日历的规则，给当前日期减去星期几与一个星期第一天的差值

        String one = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String two = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String three = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String four = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String five = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String six = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String seven = sdf.format(cal.getTime());
        // Returns Monday to Sunday in order, each formatted as month-day, dot, short weekday name.
        String res =one + "," + two + "," + three + "," + four + "," + five + "," + six + "," + seven;
        return res;
    }


    /**
     * Turns Calendar's numbering, with Sunday as 1, into Monday as 1 through Sunday as 7.
     */
    public int getWeekDay() {
        // Sunday gives 1 - 1 = 0, which the check below turns into 7.
        int w = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (w <= 0)
            w = 7;
        return w;
    }

    /**
     * Calendar.MONTH counts from 0, so January gives 1 and December gives 12.
     */
    public int getMonth(){
        int w = Calendar.getInstance().get(Calendar.MONTH) + 1;
        return w;
    }

    /**
     * Removes all course rows from every panel so initWeekCourseView can rebuild them.
     */
    private void clearChildView() {
        for (int i = 0; i < mWeekViews.size(); i++) {
            // Null panels are skipped.
            if (mWeekViews.get(i) == null) {
                continue;
            }
            if (mWeekViews.get(i).getChildCount() > 0) {
                mWeekViews.get(i).removeAllViews();
            }
        }
    }


    /**
     * Stacks the day's courses top to bottom. Each block is sectionSpan rows tall, and its top
     * margin fills the empty rows since the previous block ended. A null panel, null data or an
     * empty list draws lessonTotal blank rows instead.
     */
    public void initWeekPanel(LinearLayout ll, List<CourseModel> data) {
        if(ll == null || data == null || data.size() < 1){
            // Each blank row is a block of exactly itemHeight plus one divider line, matching one
            // row of the period column.
            for (int i = 1; i <= lessonTotal; i++) {
                LinearLayout lLayout = new LinearLayout(this);
                lLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams lLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lLayout.setLayoutParams(lLP);

                View lineView = new View(this);
                LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.lineWidth));
                lineView.setLayoutParams(lineLP);
                lineView.setBackgroundColor(getResources().getColor(
                        R.color.item_divider));

                LinearLayout frameLayout = new LinearLayout(this);
                frameLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        itemHeight * 1);
                frameLayout.setLayoutParams(frameLp);
                lLayout.addView(frameLayout);
                lLayout.addView(lineView);
                ll.addView(lLayout);
            }
            return;
        }
        // Holds the previous block drawn, so each gap is measured from where that block ended.
        CourseModel firstCourse = data.get(0);
        for (int i = 0; i < data.size(); i++) {
            final CourseModel courseModel = data.get(i);
            // A course with section or span 0 ends the loop, and no courses after it are drawn.
            if (courseModel.getSection() == 0
                    || courseModel.getSectionSpan() == 0) {
                break;
            }

            LinearLayout lLayout = new LinearLayout(this);
            lLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lLayout.setLayoutParams(lLP);

            View lineView = new View(this);
            LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.lineWidth));
            lineView.setLayoutParams(lineLP);
            lineView.setBackgroundColor(getResources().getColor(
                    R.color.item_divider));

            LinearLayout frameLayout = new LinearLayout(this);
            frameLayout.setOrientation(LinearLayout.VERTICAL);
            // For example, a span of 2 with itemHeight 150 px gives a block 300 px tall.
            LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight * courseModel.getSectionSpan());
            frameLayout.setLayoutParams(frameLp);
            frameLp.gravity = Gravity.CENTER_VERTICAL;
            TableTextView tv = new TableTextView(this);
            TableTextView  tv2 = new TableTextView(this);

            // The first block starts after section - 1 empty rows; for example, section 3 gets a
            // top margin of 2 * itemHeight.
            if(i == 0){
                frameLp.setMargins(0, (courseModel.getSection() - 1) * itemHeight, 0, 0);
            }else{
                // For example, if the previous course started at section 3 with span 2 it ended
                // before row 5, so a course at section 6 gets a margin of 6 - 5 = 1 row.
                frameLp.setMargins(0, (courseModel.getSection() - (firstCourse.getSection() + firstCourse.getSectionSpan())) * itemHeight, 0, 0);
            }

            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(18);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setText(courseModel.getCourseName());

            tv2.setGravity(Gravity.CENTER);
            tv2.setTextSize(14);
            tv2.setTextColor(getResources().getColor(R.color.table_orange));
            tv2.setText(courseModel.getClassRoom());
            tv2.setPadding(0, 10, 0, 0);
            if(!icsn){//不是班主任登录，课程表不显示上课教室
                tv2.setVisibility(View.GONE);
            }

            frameLayout.setGravity(Gravity.CENTER_VERTICAL);
            frameLayout.addView(tv);
            frameLayout.addView(tv2);
            lLayout.addView(frameLayout);
            lLayout.addView(lineView);
            ll.addView(lLayout);
            // From here on, the next course's margin is measured from the end of this one.
            firstCourse = courseModel;

            // Tapping the course name shows it in a toast; courseModel is final so the listener
            // can capture it.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToastes(courseModel.getCourseName());
                }
            });

        }
    }
    /**
     * Empty or null text shows no toast.
     */
    private void showToastes(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(TimeTablesActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Converts density-independent pixels to pixels, rounding to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 5 dp at density 1.5 gives 5 * 1.5 + 0.5 = 8.
        return (int) (dpValue * scale + 0.5f);
    }
    //数字转中文（7 转为“日”）
    public static String intToZH(int i) {
        // zh holds the digit characters and unit holds the place units by digit position, with the
        // ten-thousand and hundred-million units at positions 4 and 8.
        String[] zh = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
        String[] unit = { "", "十", "百", "千", "万", "十", "百", "千", "亿", "十" };
        String str = "";
        StringBuffer sb = new StringBuffer(String.valueOf(i));
        // Reversing the digits puts the ones digit at index 0, so j is the decimal place of each
        // digit.
        sb = sb.reverse();
        int l = 0;
        for (int j = 0; j < sb.length(); j++) {
            int r = Integer.valueOf(sb.substring(j, j + 1));
            if (j != 0) {
                l = Integer.valueOf(sb.substring(j - 1, j));
            }

            // A lone zero keeps its digit, but a trailing zero in a longer number adds nothing;
            // for example, 10 yields only the digit for one followed by the ten unit.
            if (j == 0) {
                if (r != 0 || sb.length() == 1) {
                    str = zh[r];
                }
            } else if (j == 1 || j == 2 || j == 3 || j == 5 || j == 6 || j == 7 || j == 9) {
                // A zero digit adds only the zero character, and only when the next lower digit is
                // not zero, so runs of zeros collapse into one.
                if (r != 0) {
                    str = zh[r] + unit[j] + str;
                } else {
                    if (l != 0) {
                        str = zh[r] + str;
                    }
                }
            } else if (j == 4 || j == 8) {
                // The ten-thousand and hundred-million units are always added at their positions,
                // even when the digit there is zero.
                str = unit[j] + str;
                if ((l != 0 && r == 0) || r != 0) {
                    str = zh[r] + str;
                }
            }
        }
        // Only an input of 7 maps to the Sunday character, which lets the weekday header use this
        // method directly.
        if(str.equals("七")){
           return "日";
        }
        return str;
    }

    /**
     * Looks up the five header cells and the five day panels and puts them, in order, into the
     * lists the build methods loop over.
     */
    private void initView(){
        weekNames = (LinearLayout) findViewById(R.id.weekNames);
        sections = (LinearLayout) findViewById(R.id.sections);
        ll_tabe = (LinearLayout) findViewById(R.id.ll_tabe);
        weekNameScroll = (MyHorizontalScrollView) findViewById(R.id.weekNameScroll);
        weekPanelScroll = (MyHorizontalScrollView) findViewById(R.id.weekPanelScroll);
        weekPanel_1 = (LinearLayout) findViewById(R.id.weekPanel_1);
        weekPanel_2 = (LinearLayout) findViewById(R.id.weekPanel_2);
        weekPanel_3 = (LinearLayout) findViewById(R.id.weekPanel_3);
        weekPanel_4 = (LinearLayout) findViewById(R.id.weekPanel_4);
        weekPanel_5 = (LinearLayout) findViewById(R.id.weekPanel_5);
        weekName_1 = (LinearLayout) findViewById(R.id.weekName_1);
        weekName_2 = (LinearLayout) findViewById(R.id.weekName_2);
        weekName_3 = (LinearLayout) findViewById(R.id.weekName_3);
        weekName_4 = (LinearLayout) findViewById(R.id.weekName_4);
        weekName_5 = (LinearLayout) findViewById(R.id.weekName_5);
        mWeekViews = new ArrayList<>();
        mWeekNames = new ArrayList<>();

        mWeekViews.add(weekPanel_1);
        mWeekViews.add(weekPanel_2);
        mWeekViews.add(weekPanel_3);
        mWeekViews.add(weekPanel_4);
        mWeekViews.add(weekPanel_5);

        mWeekNames.add(weekName_1);
        mWeekNames.add(weekName_2);
        mWeekNames.add(weekName_3);
        mWeekNames.add(weekName_4);
        mWeekNames.add(weekName_5);


        table_title_tv = (TextView)findViewById(R.id.table_title_tv);
        // 主体和头滚动监听同步
        weekNameScroll.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Each listener scrolls the other view to the same offset, so the header and the
                // body scroll together sideways.
                weekPanelScroll.scrollTo(x, y);
            }
        });
        weekPanelScroll.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                weekNameScroll.scrollTo(x, y);
            }
        });

    }

    /**
     * Hides the right-hand header button and sets both the custom header title and the action bar
     * title to the timetable string.
     */
    private void initTab(){
        Button btn=(Button)findViewById(R.id.head_right_btn);
        btn.setVisibility(View.GONE);

        TextView mHeadTitle = (TextView) findViewById(R.id.head_center_tv);
        mHeadTitle.setText(R.string.time_table);
        getSupportActionBar().setTitle(getString(R.string.time_table));
    }
}
