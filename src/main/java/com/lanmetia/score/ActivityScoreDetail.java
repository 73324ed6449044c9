/*
 * Shows one course's score rankings as a split table: a left ListView with rank and name and a
 * right ListView with the remaining columns. onCreate binds the views and reads courseId, titleCh
 * and a ranking tag from the launching Intent. initData then resets the nine ranking lists, and
 * getAllScore requests the course's rankings through QhhClient. A successful reply's "data" string
 * goes to ASncyUpdateContacts, which parses it with Gson off the main thread and stores the lists
 * in activity fields. Its onPostExecute attaches LeftAdapter and RightAdapter, both built from the
 * same tag, so both lists read the same ranking list and have equal row counts.
 */
package com.lanmetia.score;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmetia.R;
import com.lanmetia.entity.ScoreAllEntity;
import com.lanmetia.entity.ScoreAsiasBestPersonalRank;
import com.lanmetia.entity.ScoreAsiasBestTeamRank;
import com.lanmetia.entity.ScoreSprintRank;
import com.lanmetia.entity.ScoreStagePersonalRank;
import com.lanmetia.entity.ScoreStageTeamRank;
import com.lanmetia.entity.ScoreTotalAsiasBestTeamRank;
import com.lanmetia.entity.ScoreTotalClimbingRank;
import com.lanmetia.entity.ScoreTotalPersonalRank;
import com.lanmetia.entity.ScoreTotalTeamRank;
import com.lanmetia.network.BasicHttpListener;
import com.lanmetia.network.QhhClient;
import com.lanmetia.team.ActivityDriverDetail;
import com.lanmetia.team.ActivityTeamDetail;
import com.lanmetia.uimodle.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the two back controls; touchListener separately gives them a
 * pressed look.
 */
public class ActivityScoreDetail extends BaseActivity implements View.OnClickListener
{

    /**
     * Parsed reply; each of the nine lists below is taken from one of its getters once the
     * background parse finishes.
     */
    private ScoreAllEntity scoreAllEntity;
    /**
     * The nine ranking lists are written on the AsyncTask's background thread and then read on the
     * main thread by both adapters. Until the reply arrives, they hold the empty lists created in
     * initData.
     */
    private ArrayList<ScoreStagePersonalRank> scoreStagePersonalRankList;
    private ArrayList<ScoreTotalTeamRank> scoreTotalTeamRankList;
    private ArrayList<ScoreTotalPersonalRank> scoreTotalPersonalRankList;
    private ArrayList<ScoreSprintRank> scoreSprintRankList;
    private ArrayList<ScoreTotalClimbingRank> scoreTotalClimbingRankList;
    private ArrayList<ScoreStageTeamRank> scoreStageTeamRankList;
    private ArrayList<ScoreAsiasBestPersonalRank> scoreAsiasBestPersonalRankList;
    private ArrayList<ScoreAsiasBestTeamRank> scoreAsiasBestTeamRankList;
    private ArrayList<ScoreTotalAsiasBestTeamRank> scoreTotalAsiasBestTeamRankList;

    /**
     * These three overlays show the state of the request: getAllScore shows rlLoading and hides
     * the other two, and onPostExecute hides rlLoading again.
     */
    private RelativeLayout rlLoading;
    private RelativeLayout rlNothingContent;
    private RelativeLayout rlNetErrorContent;

    private TextView tvModelBack, tvTitle, tvFirstTitle;
    private LinearLayout llHeadBack;

    /**
     * The left list shows rank and name and the right list shows the other columns; row N of each
     * comes from the same list element N.
     */
    private ListView lvLeft;
    private ListView lvRight;

    /**
     * Filled in doInBackground with one entry per non-empty ranking list, in a fixed order;
     * onPostExecute reads only the size of tabTitleCh.
     */
    private ArrayList<String> tabTitles;
    private ArrayList<String> tabTitleCh;

    /**
     * Both defaults are overwritten in initView by Intent extras before any request or adapter
     * uses them.
     */
    private String courseId = "1";
    /**
     * Becomes the adapters' SocreTag, which is compared against "0" to "8". The default text here
     * matches none of those, so on its own it would give zero rows.
     */
    private String type = "stagePersonalRank";

    private String titleCh = "";

    /**
     * Stays 0 unless doInBackground finds at least one non-empty list, in which case it is set to
     * 1.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_score_detail);
        super.onCreate(savedInstanceState);
        // initView must run first because getAllScore, reached from initData, sets visibility on
        // the overlays that initView looks up.
        initView();
        initData();
    }

    private void initView()
    {
        // getStringExtra returns null for a missing key, and these values go straight into the
        // request map, the title text and both adapters' tag.
        courseId = getIntent().getStringExtra("courseId");
        titleCh = getIntent().getStringExtra("titleCh");
        type = getIntent().getStringExtra("type");
        rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
        rlNothingContent = (RelativeLayout) findViewById(R.id.rlNothingContent);
        rlNetErrorContent = (RelativeLayout) findViewById(R.id.rlNetErrorContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(titleCh);

        tvFirstTitle = (TextView) findViewById(R.id.tvFirstTitle);
        tvModelBack = (TextView) findViewById(R.id.tvModelBack);
        // The touch listener only changes appearance and returns false, so the same tap still
        // reaches onClick below.
        tvModelBack.setOnTouchListener(touchListener);
        tvModelBack.setOnClickListener(this);
        llHeadBack = (LinearLayout) findViewById(R.id.llHeadBack);
        llHeadBack.setOnTouchListener(touchListener);
        llHeadBack.setOnClickListener(this);

        lvLeft = (ListView) findViewById(R.id.lvLeft);
        lvRight = (ListView) findViewById(R.id.lvRight);
    }

    private void initData()
    {
        // Starting with empty, non-null lists means nothing reads null before the reply replaces
        // these references in doInBackground.
        scoreAllEntity = new ScoreAllEntity();
        scoreStagePersonalRankList = new ArrayList<>();
        scoreTotalTeamRankList = new ArrayList<>();
        scoreTotalPersonalRankList = new ArrayList<>();
        scoreSprintRankList = new ArrayList<>();
        scoreTotalClimbingRankList = new ArrayList<>();
        scoreStageTeamRankList = new ArrayList<>();
        scoreTotalTeamRankList = new ArrayList<>();
        scoreAsiasBestPersonalRankList = new ArrayList<>();
        scoreAsiasBestTeamRankList = new ArrayList<>();
        scoreTotalAsiasBestTeamRankList = new ArrayList<>();

        // This starts the only network request in this class; the screen stays on the loading
        // overlay until a reply is handled.
        getAllScore();
    }


    /**
     * Both back controls close the screen; any other view id is ignored.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvModelBack:
            case R.id.llHeadBack:
                finish();
                break;
            default:
                break;
        }
    }

    //监听手指触屏动作 
    View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        // Either back control restyles the same pair of views, so pressing the text or the
        // surrounding layout gives the whole back area its pressed look on ACTION_DOWN and
        // restores it on ACTION_UP. Other actions, such as moves, fall to default and leave the
        // look unchanged.
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (v.getId())
            {
                case R.id.llHeadBack:
                case R.id.tvModelBack:
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            tvFirstTitle.setTextColor(getResources().getColor(R.color.gray));
                            tvModelBack.setBackgroundResource(R.drawable.icon_return_p);
                            break;
                        case MotionEvent.ACTION_UP:  //移开
                            tvFirstTitle.setTextColor(getResources().getColor(R.color.white));
                            tvModelBack.setBackgroundResource(R.drawable.icon_return_n);
                            break;
                        default:
                            break;
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's normal click handling
            // still runs and calls onClick.
            return false;
        }
    };


    /**
     * Caches the row's view lookups so a recycled row does not repeat findViewById; tvNameTip is
     * the label above the name column.
     */
    private static class LeftHolder
    {
        LinearLayout llLeftHeard;
        LinearLayout llLeft;
        TextView tvSort;
        TextView tvName;
        TextView tvNameTip;
    }

    /**
     * Holds each right-hand cell next to its header TextView, so getView can relabel or hide a
     * header together with its column for each ranking tag.
     */
    private static class RightHolder
    {
        LinearLayout llRightHeader;
        TextView tvNO;
        TextView tvNOHeader;
        TextView tvTeam;
        TextView tvTeamHeader;
        TextView tvScore;
        TextView tvScoreHeader;
        TextView tvUGI;
        TextView tvUGIHeader;
        TextView tvPalm;
        TextView tvPalmHeader;
        TextView tvDiff;
        TextView tvDiffHeader;
    }

    /**
     * Clears any earlier empty or error overlay and shows loading before the asynchronous call, so
     * the user sees a single state while the request is pending.
     */
    private void getAllScore()
    {
        rlNothingContent.setVisibility(View.GONE);
        rlNetErrorContent.setVisibility(View.GONE);
        rlLoading.setVisibility(View.VISIBLE);
        HashMap<Object, Object> map = new HashMap<>();
        // The course id comes from the Intent; "limit" is sent as the string "0".
        map.put("course_id", courseId);
        map.put("limit", "0");
        QhhClient client = new QhhClient();
        // The reply comes back through allScoreListen, so the parsing and UI updates happen in
        // that listener and in the AsyncTask it starts.
        client.getStageAllRank(allScoreListen, map);
    }

    /**
     * Receives the reply to getStageAllRank. Only onSuccess does work; onFailure has an empty
     * body.
     */
    BasicHttpListener allScoreListen = new BasicHttpListener()
    {
        @Override
        public void onSuccess(JSONObject result)
        {
            // Stays null only when getString throws, and in that case the method returns before
            // the task is started.
            String data = null;
            try
            {
                // If "data" is missing, the reply goes to onFailure like a failed request.
                data = result.getString("data");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // This calls the onFailure below, which does nothing, so the loading overlay
                // remains visible and the error overlay is not shown.
                onFailure(0, "数据解析失败");
                return;
            }
            // A new task is made for each reply, since an AsyncTask instance can only be executed
            // once. The raw JSON string arrives as params[0] in doInBackground.
            new ASncyUpdateContacts().execute(data);
        }

        @Override
        public void onFailure(int errCode, String errMsg)
        {

        }
    };

    /**
     * Parses the reply off the main thread and records which rankings have rows. onPostExecute
     * then runs on the main thread to attach the adapters.
     */
    private class ASncyUpdateContacts extends AsyncTask<String, String, Object>
    {

        @Override
        protected Object doInBackground(String... params)
        {
            // Gson maps the JSON text onto ScoreAllEntity; toString on a String returns the same
            // string.
            scoreAllEntity = new Gson().fromJson(params[0].toString(), ScoreAllEntity.class);
            // These assignments replace the empty lists from initData with the parsed ones, and
            // the adapters read these fields directly.
            scoreStagePersonalRankList = scoreAllEntity.getSocre();
            scoreTotalPersonalRankList = scoreAllEntity.getScoreTotal();
            scoreTotalTeamRankList = scoreAllEntity.getScoreTeamTotal();
            scoreSprintRankList = scoreAllEntity.getScoreSprint();
            scoreTotalClimbingRankList = scoreAllEntity.getScoreUphill();
            scoreStageTeamRankList = scoreAllEntity.getScoreTeam();
            scoreAsiasBestPersonalRankList = scoreAllEntity.getScoreAsia();
            scoreAsiasBestTeamRankList = scoreAllEntity.getScoreAsiaTeam();
            scoreTotalAsiasBestTeamRankList = scoreAllEntity.getScoreAsiaTeamTotal();

            // Each non-empty list adds one display title and one code, in the fixed order of the
            // checks below. For example, if only the sprint and climbing lists have rows,
            // tabTitleCh holds those two titles and tabTitles holds "3" and "4".
            tabTitleCh = new ArrayList<>();
            tabTitles = new ArrayList<>();
            if (scoreStagePersonalRankList.size() > 0)
            {
                tabTitleCh.add("赛段个人成绩 ");
                tabTitles.add("0");
                // count becomes 1 when any list has rows.
                count = 1;
            }
            if (scoreTotalPersonalRankList.size() > 0)
            {
                tabTitleCh.add("累计个人成绩 ");
                tabTitles.add("1");
                count = 1;
            }
            if (scoreTotalTeamRankList.size() > 0)
            {
                tabTitleCh.add("累计团体成绩 ");
                tabTitles.add("2");
                count = 1;
            }
            if (scoreSprintRankList.size() > 0)
            {
                tabTitleCh.add("累计冲刺排名 ");
                tabTitles.add("3");
                count = 1;
            }
            if (scoreTotalClimbingRankList.size() > 0)
            {
                tabTitleCh.add("累计爬坡排名 ");
                tabTitles.add("4");
                count = 1;
            }
            if (scoreStageTeamRankList.size() > 0)
            {
                tabTitleCh.add("赛段团体成绩 ");
                tabTitles.add("5");
                count = 1;
            }
            if (scoreAsiasBestPersonalRankList.size() > 0)
            {
                tabTitleCh.add("亚洲最佳个人成绩");
                tabTitles.add("6");
                count = 1;
            }
            if (scoreAsiasBestTeamRankList.size() > 0)
            {
                tabTitleCh.add("亚洲最佳团体成绩 ");
                tabTitles.add("7");
                count = 1;
            }
            if (scoreTotalAsiasBestTeamRankList.size() > 0)
            {
                tabTitleCh.add("亚洲最佳累计团体成绩 ");
                tabTitles.add("8");
                count = 1;
            }
            // The result value is not used; onPostExecute reads the fields set above instead.
            return null;
        }

        /**
         * Adds nothing beyond the superclass call; the loading overlay was already shown in
         * getAllScore.
         */
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after doInBackground, so it can safely touch views and read the
         * fields written there.
         */
        protected void onPostExecute(final Object result)
        {
            rlLoading.setVisibility(View.GONE);
            // An empty tabTitleCh means all nine lists were empty, so the empty-content overlay is
            // shown and no adapters are attached.
            if (tabTitleCh.size() == 0)
            {
                rlNothingContent.setVisibility(View.VISIBLE);
            }
            else
            {
                // Both adapters get the Intent's tag, not anything from tabTitles, so the table
                // shown depends only on that tag. If its list is empty while others have rows,
                // both lists show no rows and the empty overlay stays hidden.
                lvLeft.setAdapter(new LeftAdapter(type));
                lvRight.setAdapter(new RightAdapter(type));

                // count is 1 whenever a list has rows, so the empty layout stays hidden here.
                if (count == 0)
                {
                    rlNothingContent.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Supplies the left column of each row: rank, a name, and a tap target that opens rider or
     * team details.
     */
    private class LeftAdapter extends BaseAdapter
    {
        /**
         * The constructor always replaces this "0" with the tag it is given.
         */
        public String SocreTag = "0";
        /**
         * Reused for each getView call and valid only during that call; the click listeners
         * capture position and SocreTag rather than this holder.
         */
        LeftHolder leftHolder;

        public LeftAdapter(String type)
        {
            SocreTag = type;
        }


        @Override
        public int getCount()
        {
            // This local count hides the activity's count field inside this method.
            int count = 0;
            // Tag to list: "0" stage individual, "1" cumulative individual, "2" sprint, "3"
            // climbing, "4" stage team, "5" cumulative team, "6" to "8" the three Asia-best lists.
            // This numbering differs from the tabTitles codes, where "2" marks the cumulative team
            // list and "5" the stage team list.
            if (SocreTag.equals("0"))
            {
                count = scoreStagePersonalRankList.size();
            }
            else if (SocreTag.equals("1"))
            {
                count = scoreTotalPersonalRankList.size();
            }
            else if (SocreTag.equals("2"))
            {
                count = scoreSprintRankList.size();
            }
            else if (SocreTag.equals("3"))
            {
                count = scoreTotalClimbingRankList.size();
            }
            else if (SocreTag.equals("4"))
            {
                count = scoreStageTeamRankList.size();
            }
            else if (SocreTag.equals("5"))
            {
                count = scoreTotalTeamRankList.size();
            }
            else if (SocreTag.equals("6"))
            {
                count = scoreAsiasBestPersonalRankList.size();
            }
            else if (SocreTag.equals("7"))
            {
                count = scoreAsiasBestTeamRankList.size();
            }
            else if (SocreTag.equals("8"))
            {
                count = scoreTotalAsiasBestTeamRankList.size();
            }
            // A tag outside "0" to "8" matches no branch and yields zero rows.
            return count;
        }

        /**
         * getItem and getItemId return placeholders; this class reads rows through the list fields
         * and position instead.
         */
        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A null convertView means no recycled row is available, so one is inflated and its
            // holder is attached as the tag; otherwise the stored holder is reused.
            if (convertView == null)
            {
                leftHolder = new LeftHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_score_inner_left_detail, null);
                leftHolder.llLeftHeard = (LinearLayout) convertView.findViewById(R.id.llLeftHeard);//左侧头布局
                leftHolder.llLeft = (LinearLayout) convertView.findViewById(R.id.llLeft);//左侧内容布局
                leftHolder.tvSort = (TextView) convertView.findViewById(R.id.tvSort);
                leftHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                leftHolder.tvNameTip = (TextView) convertView.findViewById(R.id.tvNameTip);
                convertView.setTag(leftHolder);
            }
            else
            {
                leftHolder = (LeftHolder) convertView.getTag();
            }
            // Each row's layout carries its own header strip, shown only on the first row. The
            // explicit GONE matters because a recycled view may last have been the first row.
            if (position == 0)
            {
                leftHolder.llLeftHeard.setVisibility(View.VISIBLE);
            }
            else
            {
                leftHolder.llLeftHeard.setVisibility(View.GONE);
            }

            // The three personal tags, "0" to "3" and "6", show a nickname and keep the layout's
            // default name label. Team tags "4", "5", "7" and "8" show the team name and relabel
            // tvNameTip as team name.
            if (SocreTag.equals("0"))
            {
                leftHolder.tvSort.setText(scoreStagePersonalRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreStagePersonalRankList.get(position).getNickname());
            }
            else if (SocreTag.equals("1"))
            {
                leftHolder.tvSort.setText(scoreTotalPersonalRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreTotalPersonalRankList.get(position).getNickname());
            }
            else if (SocreTag.equals("2"))
            {
                leftHolder.tvSort.setText(scoreSprintRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreSprintRankList.get(position).getNickname());
            }
            else if (SocreTag.equals("3"))
            {
                leftHolder.tvSort.setText(scoreTotalClimbingRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreTotalClimbingRankList.get(position).getNickname());
            }
            else if (SocreTag.equals("4"))
            {
                // The label is set on every bind, and since one adapter never changes its tag,
                // recycled rows never need it reset.
                leftHolder.tvSort.setText(scoreStageTeamRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreStageTeamRankList.get(position).getTeamName());
                leftHolder.tvNameTip.setText("队名");
            }
            else if (SocreTag.equals("5"))
            {
                leftHolder.tvSort.setText(scoreTotalTeamRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreTotalTeamRankList.get(position).getTeamName());
                leftHolder.tvNameTip.setText("队名");
            }
            else if (SocreTag.equals("6"))
            {
                leftHolder.tvSort.setText(scoreAsiasBestPersonalRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreAsiasBestPersonalRankList.get(position).getNickname());
            }
            else if (SocreTag.equals("7"))
            {
                leftHolder.tvNameTip.setText("队名");
                leftHolder.tvSort.setText(scoreAsiasBestTeamRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreAsiasBestTeamRankList.get(position).getTeamName());
            }
            else if (SocreTag.equals("8"))
            {
                leftHolder.tvNameTip.setText("队名");
                leftHolder.tvSort.setText(scoreTotalAsiasBestTeamRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreTotalAsiasBestTeamRankList.get(position).getTeamName());
            }

            // A new listener is set on each bind so a recycled row opens the entry for its current
            // position, which is why position is declared final.
            leftHolder.llLeft.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both intents are built on every tap, but only one is started. Personal tags
                    // send the UCI number as "uci" to ActivityDriverDetail, and team tags send the
                    // team code as "teamId" to ActivityTeamDetail.
                    Intent driverIntent = new Intent(ActivityScoreDetail.this, ActivityDriverDetail.class);
                    Intent teamIntent = new Intent(ActivityScoreDetail.this, ActivityTeamDetail.class);
                    if (SocreTag.equals("0"))
                    {
                        driverIntent.putExtra("uci", scoreStagePersonalRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("1"))
                    {
                        driverIntent.putExtra("uci", scoreTotalPersonalRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("2"))
                    {
                        driverIntent.putExtra("uci", scoreSprintRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("3"))
                    {
                        driverIntent.putExtra("uci", scoreTotalClimbingRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("4"))
                    {
                        teamIntent.putExtra("teamId", scoreStageTeamRankList.get(position).getCode());
                        startActivity(teamIntent);
                    }
                    else if (SocreTag.equals("5"))
                    {
                        teamIntent.putExtra("teamId", scoreTotalTeamRankList.get(position).getCode());
                        startActivity(teamIntent);
                    }
                    else if (SocreTag.equals("6"))
                    {
                        driverIntent.putExtra("uci", scoreAsiasBestPersonalRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("7"))
                    {
                        teamIntent.putExtra("teamId", scoreAsiasBestTeamRankList.get(position).getCode());
                        startActivity(teamIntent);
                    }
                    else if (SocreTag.equals("8"))
                    {
                        teamIntent.putExtra("teamId", scoreTotalAsiasBestTeamRankList.get(position).getCode());
                        startActivity(teamIntent);
                    }
                }
            });
            // tvName gets the same handler as the row layout, so a tap on the name opens the same
            // detail screen as a tap elsewhere on the row.
            leftHolder.tvName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent driverIntent = new Intent(ActivityScoreDetail.this, ActivityDriverDetail.class);
                    Intent teamIntent = new Intent(ActivityScoreDetail.this, ActivityTeamDetail.class);
                    if (SocreTag.equals("0"))
                    {
                        driverIntent.putExtra("uci", scoreStagePersonalRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("1"))
                    {
                        driverIntent.putExtra("uci", scoreTotalPersonalRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("2"))
                    {
                        driverIntent.putExtra("uci", scoreSprintRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("3"))
                    {
                        driverIntent.putExtra("uci", scoreTotalClimbingRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("4"))
                    {
                        teamIntent.putExtra("teamId", scoreStageTeamRankList.get(position).getCode());
                        startActivity(teamIntent);
                    }
                    else if (SocreTag.equals("5"))
                    {
                        teamIntent.putExtra("teamId", scoreTotalTeamRankList.get(position).getCode());
                        startActivity(teamIntent);
                    }
                    else if (SocreTag.equals("6"))
                    {
                        driverIntent.putExtra("uci", scoreAsiasBestPersonalRankList.get(position).getUciNumber());
                        startActivity(driverIntent);
                    }
                    else if (SocreTag.equals("7"))
                    {
                        teamIntent.putExtra("teamId", scoreAsiasBestTeamRankList.get(position).getCode());
                        startActivity(teamIntent);
                    }
                    else if (SocreTag.equals("8"))
                    {
                        teamIntent.putExtra("teamId", scoreTotalAsiasBestTeamRankList.get(position).getCode());
                        startActivity(teamIntent);
                    }
                }
            });
            // The returned row is either the newly inflated view or the recycled one, now bound to
            // this position.
            return convertView;
        }
    }


    /**
     * Supplies the right-hand columns for the same tag and list as LeftAdapter, so its getCount
     * matches LeftAdapter's for every tag and rows line up.
     */
    private class RightAdapter extends BaseAdapter
    {
        public String SocreTag = "0";
        RightHolder rightHolder;

        public RightAdapter(String type)
        {
            SocreTag = type;
        }

        @Override
        public int getCount()
        {
            int count = 0;
            if (SocreTag.equals("0"))
            {
                count = scoreStagePersonalRankList.size();
            }
            else if (SocreTag.equals("1"))
            {
                count = scoreTotalPersonalRankList.size();
            }
            else if (SocreTag.equals("2"))
            {
                count = scoreSprintRankList.size();
            }
            else if (SocreTag.equals("3"))
            {
                count = scoreTotalClimbingRankList.size();
            }
            else if (SocreTag.equals("4"))
            {
                count = scoreStageTeamRankList.size();
            }
            else if (SocreTag.equals("5"))
            {
                count = scoreTotalTeamRankList.size();
            }
            else if (SocreTag.equals("6"))
            {
                count = scoreAsiasBestPersonalRankList.size();
            }
            else if (SocreTag.equals("7"))
            {
                count = scoreAsiasBestTeamRankList.size();
            }
            else if (SocreTag.equals("8"))
            {
                count = scoreTotalAsiasBestTeamRankList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        /**
         * Unlike the left adapter, rows here have no click handling; this method only fills cells
         * and adjusts headers.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                rightHolder = new RightHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_score_inner_right_stage_personal_socre_detail, null);
                rightHolder.llRightHeader = (LinearLayout) convertView.findViewById(R.id.llRightHeader);//右侧头布局
                rightHolder.tvNOHeader = (TextView) convertView.findViewById(R.id.tvNOHeard);//右侧头布局
                rightHolder.tvTeamHeader = (TextView) convertView.findViewById(R.id.tvTeamHeard);//右侧头布局
                rightHolder.tvScoreHeader = (TextView) convertView.findViewById(R.id.tvScoreHeard);//右侧头布局
                rightHolder.tvUGIHeader = (TextView) convertView.findViewById(R.id.tvUGIHeard);//右侧头布局
                rightHolder.tvPalmHeader = (TextView) convertView.findViewById(R.id.tvPalmHeard);//右侧头布局
                rightHolder.tvDiffHeader = (TextView) convertView.findViewById(R.id.tvDiffHeard);//右侧头布局

                rightHolder.tvNO = (TextView) convertView.findViewById(R.id.tvNO);//右侧内容布局
                rightHolder.tvTeam = (TextView) convertView.findViewById(R.id.tvTeam);//右侧内容布局
                rightHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);//右侧内容布局
                rightHolder.tvUGI = (TextView) convertView.findViewById(R.id.tvUGI);//右侧内容布局
                rightHolder.tvPalm = (TextView) convertView.findViewById(R.id.tvPalm);//右侧内容布局
                rightHolder.tvDiff = (TextView) convertView.findViewById(R.id.tvDiff);//右侧内容布局
                convertView.setTag(rightHolder);
            }
            else
            {
                rightHolder = (RightHolder) convertView.getTag();
            }
            // Only the first row shows the header strip, hidden again on recycled views for the
            // same reason as in LeftAdapter.
            if (position == 0)
            {
                rightHolder.llRightHeader.setVisibility(View.VISIBLE);
            }
            else
            {
                rightHolder.llRightHeader.setVisibility(View.GONE);
            }

            // Header texts and column visibility set in the branches below are never reset. That
            // works because an adapter keeps one tag, so every row, recycled or not, gets the same
            // changes. Tag "0" uses all six columns with the layout's own header texts.
            if (SocreTag.equals("0"))
            {
                rightHolder.tvNO.setText(scoreStagePersonalRankList.get(position).getIdentifier());
                rightHolder.tvTeam.setText(scoreStagePersonalRankList.get(position).getCode());
                rightHolder.tvScore.setText(scoreStagePersonalRankList.get(position).getScore());
                rightHolder.tvUGI.setText(scoreStagePersonalRankList.get(position).getUciNumber());
                rightHolder.tvPalm.setText(scoreStagePersonalRankList.get(position).getPalm());
                rightHolder.tvDiff.setText(scoreStagePersonalRankList.get(position).getDiff());
            }
            else if (SocreTag.equals("1"))
            {
                rightHolder.tvNO.setText(scoreTotalPersonalRankList.get(position).getIdentifier());
                rightHolder.tvTeam.setText(scoreTotalPersonalRankList.get(position).getCode());
                rightHolder.tvScore.setText(scoreTotalPersonalRankList.get(position).getScore());
                rightHolder.tvUGI.setText(scoreTotalPersonalRankList.get(position).getUciNumber());
                // For this tag, the fifth column shows getDiff and the sixth shows getRank, and
                // both headers are relabeled to match.
                rightHolder.tvPalm.setText(scoreTotalPersonalRankList.get(position).getDiff());
                rightHolder.tvDiff.setText(scoreTotalPersonalRankList.get(position).getRank());

                rightHolder.tvPalmHeader.setText("差距");
                rightHolder.tvDiffHeader.setText("RANK");
            }
            else if (SocreTag.equals("2"))
            {
                // Sprint and climbing rows use four columns: identifier, code, the score added,
                // and the running total in the UCI column. The last two columns and their headers
                // are hidden.
                rightHolder.tvNO.setText(scoreSprintRankList.get(position).getIdentifier());
                rightHolder.tvTeam.setText(scoreSprintRankList.get(position).getCode());
                rightHolder.tvScore.setText(scoreSprintRankList.get(position).getScore());
                rightHolder.tvUGI.setText(scoreSprintRankList.get(position).getScoreTotal());

                rightHolder.tvScoreHeader.setText("+");
                rightHolder.tvUGIHeader.setText("合计");

                rightHolder.tvPalm.setVisibility(View.GONE);
                rightHolder.tvDiff.setVisibility(View.GONE);
                rightHolder.tvPalmHeader.setVisibility(View.GONE);
                rightHolder.tvDiffHeader.setVisibility(View.GONE);

            }
            else if (SocreTag.equals("3"))
            {
                rightHolder.tvNO.setText(scoreTotalClimbingRankList.get(position).getIdentifier());
                rightHolder.tvTeam.setText(scoreTotalClimbingRankList.get(position).getCode());
                rightHolder.tvScore.setText(scoreTotalClimbingRankList.get(position).getScore());
                rightHolder.tvUGI.setText(scoreTotalClimbingRankList.get(position).getScoreTotal());
                rightHolder.tvScoreHeader.setText("+");
                rightHolder.tvUGIHeader.setText("合计");

                rightHolder.tvPalm.setVisibility(View.GONE);
                rightHolder.tvDiff.setVisibility(View.GONE);
                rightHolder.tvPalmHeader.setVisibility(View.GONE);
                rightHolder.tvDiffHeader.setVisibility(View.GONE);
            }
            else if (SocreTag.equals("4"))
            {
                // Stage team rows drop the UCI column and shift code, score and getNanoName into
                // the first three cells, with the headers renamed to match, while palm and diff
                // keep their own columns.
                rightHolder.tvNOHeader.setText("代码");
                rightHolder.tvTeamHeader.setText("成绩");
                rightHolder.tvScoreHeader.setText("国家");
                rightHolder.tvUGIHeader.setVisibility(View.GONE);
                rightHolder.tvUGI.setVisibility(View.GONE);

                rightHolder.tvNO.setText(scoreStageTeamRankList.get(position).getCode());
                rightHolder.tvTeam.setText(scoreStageTeamRankList.get(position).getScore());
                rightHolder.tvScore.setText(scoreStageTeamRankList.get(position).getNanoName());
                rightHolder.tvPalm.setText(scoreStageTeamRankList.get(position).getPalm());
                rightHolder.tvDiff.setText(scoreStageTeamRankList.get(position).getDiff());
            }
            else if (SocreTag.equals("5"))
            {
                // Cumulative team rows follow the stage team layout, but the last two columns show
                // getDiff and getRank instead of palm and diff.
                rightHolder.tvNOHeader.setText("代码");
                rightHolder.tvTeamHeader.setText("成绩");
                rightHolder.tvScoreHeader.setText("国家");
                rightHolder.tvPalmHeader.setText("差距");
                rightHolder.tvDiffHeader.setText("RANK");

                rightHolder.tvUGIHeader.setVisibility(View.GONE);
                rightHolder.tvUGI.setVisibility(View.GONE);

                rightHolder.tvNO.setText(scoreTotalTeamRankList.get(position).getCode());
                rightHolder.tvTeam.setText(scoreTotalTeamRankList.get(position).getScore());
                rightHolder.tvScore.setText(scoreTotalTeamRankList.get(position).getNanoName());
                rightHolder.tvPalm.setText(scoreTotalTeamRankList.get(position).getDiff());
                rightHolder.tvDiff.setText(scoreTotalTeamRankList.get(position).getRank());
            }
            else if (SocreTag.equals("6"))
            {
                rightHolder.tvNO.setText(scoreAsiasBestPersonalRankList.get(position).getIdentifier());
                rightHolder.tvTeam.setText(scoreAsiasBestPersonalRankList.get(position).getCode());
                rightHolder.tvScore.setText(scoreAsiasBestPersonalRankList.get(position).getScore());
                rightHolder.tvUGI.setText(scoreAsiasBestPersonalRankList.get(position).getUciNumber());
                rightHolder.tvPalm.setText(scoreAsiasBestPersonalRankList.get(position).getDiff());
                rightHolder.tvDiff.setText(scoreAsiasBestPersonalRankList.get(position).getRank());

                rightHolder.tvPalmHeader.setText("差距");
                rightHolder.tvDiffHeader.setText("RANK");
            }
            else if (SocreTag.equals("7"))
            {
                // Asia-best team rows use four columns: code, score, palm in the third cell and
                // diff in the fourth. The last two columns are hidden.
                rightHolder.tvNO.setText(scoreAsiasBestTeamRankList.get(position).getCode());
                rightHolder.tvTeam.setText(scoreAsiasBestTeamRankList.get(position).getScore());
                rightHolder.tvScore.setText(scoreAsiasBestTeamRankList.get(position).getPalm());
                rightHolder.tvUGI.setText(scoreAsiasBestTeamRankList.get(position).getDiff());

                rightHolder.tvNOHeader.setText("代码");
                rightHolder.tvTeamHeader.setText("成绩");
                rightHolder.tvScoreHeader.setText("奖/罚");
                rightHolder.tvUGIHeader.setText("差距");

                rightHolder.tvPalm.setVisibility(View.GONE);
                rightHolder.tvDiff.setVisibility(View.GONE);
                rightHolder.tvPalmHeader.setVisibility(View.GONE);
                rightHolder.tvDiffHeader.setVisibility(View.GONE);
            }
            else if (SocreTag.equals("8"))
            {
                // Cumulative Asia-best team rows use four columns: code, score, diff and rank,
                // with the headers renamed to match and the last two columns hidden.
                rightHolder.tvNO.setText(scoreTotalAsiasBestTeamRankList.get(position).getCode());
                rightHolder.tvTeam.setText(scoreTotalAsiasBestTeamRankList.get(position).getScore());
                rightHolder.tvScore.setText(scoreTotalAsiasBestTeamRankList.get(position).getDiff());
                rightHolder.tvUGI.setText(scoreTotalAsiasBestTeamRankList.get(position).getRank());
                rightHolder.tvNOHeader.setText("代码");
                rightHolder.tvTeamHeader.setText("成绩");
                rightHolder.tvScoreHeader.setText("差距");
                rightHolder.tvUGIHeader.setText("RANK");

                rightHolder.tvPalm.setVisibility(View.GONE);
                rightHolder.tvDiff.setVisibility(View.GONE);
                rightHolder.tvPalmHeader.setVisibility(View.GONE);
                rightHolder.tvDiffHeader.setVisibility(View.GONE);
            }
            // An unknown tag gives zero rows from getCount, so this method is not reached for one.
            return convertView;
        }
    }

}
