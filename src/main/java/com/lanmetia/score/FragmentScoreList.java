/*
 * Fetches one course's rankings and shows them as a list of sections, each with its own nested
 * table of rows. newInstances stores the course id under "title" in the arguments, and
 * onCreateView reads it back. initView then creates empty lists and the outer adapter, and
 * getAllScore sends the request. The response listener parses the "data" field into a
 * ScoreAllEntity, points nine list fields at its lists and refreshes the outer adapter.
 * ScoreListAdapter, RightAdapter and LeftAdapter all read those fields directly, so a rebind after
 * a field is reassigned shows the new list.
 */
package com.lanmetia.score;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment with one outer ListView; every row of it holds a title, a "more" text and an inner
 * ListView.
 */
public class FragmentScoreList extends Fragment {


    /**
     * Static, so it is shared by every instance of this class; only
     * ASncyUpdateContacts.onPostExecute sets it, to true.
     */
    private static boolean isInited = false;
    /**
     * Sent as course_id in the request and as the courseId extra. It stays "1" when the fragment
     * has no arguments.
     */
    private String title = "1";
    private static boolean isVisible = false;
    private ListView lvScoreList;
    /**
     * Overwritten on every ScoreListAdapter.getCount call with the number of non-empty sections.
     */
    private int totalCount = 0;
    /**
     * Replaced by the parsed response, so the object made in initView only covers the time before
     * a reply arrives.
     */
    private ScoreAllEntity scoreAllEntity;
    /**
     * The nine section lists, in the order ScoreListAdapter uses for sections 0 to 8. initView
     * gives each an empty list so that the size() calls in getCount work before the response is
     * parsed.
     */
    private ArrayList<ScoreStagePersonalRank> scoreStagePersonalRankList;
    private ArrayList<ScoreTotalPersonalRank> scoreTotalPersonalRankList;
    private ArrayList<ScoreSprintRank> scoreSprintRankList;
    private ArrayList<ScoreTotalClimbingRank> scoreTotalClimbingRankList;
    private ArrayList<ScoreStageTeamRank> scoreStageTeamRankList;
    private ArrayList<ScoreTotalTeamRank> scoreTotalTeamRankList;
    private ArrayList<ScoreAsiasBestPersonalRank> scoreAsiasBestPersonalRankList;
    private ArrayList<ScoreAsiasBestTeamRank> scoreAsiasBestTeamRankList;
    private ArrayList<ScoreTotalAsiasBestTeamRank> scoreTotalAsiasBestTeamRankList;
    /**
     * Outer adapter; the response handlers call notifyDataSetChanged on it after they reassign the
     * lists.
     */
    private ScoreListAdapter socreListAdapter;


    /**
     * @param tl  标题参数
     * @return /
     */
    public static FragmentScoreList newInstances(String tl) {
        // Keeping the title in the arguments Bundle lets it survive the framework recreating the
        // fragment, which a constructor parameter would not.
        FragmentScoreList newFragment = new FragmentScoreList();
        Bundle bundle = new Bundle();
        bundle.putString("title", tl);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view has no parent yet. The removeView below only
        // runs if a parent was somehow attached.
        View view = inflater.inflate(R.layout.fragment_score_list_firstversion,
                container, false);
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Inflates the layout a second time and replaces the first view. If this call throws
        // InflateException, the first inflated view is the one used.
        try {
            view = inflater.inflate(R.layout.fragment_score_list_firstversion,
                    container, false);
        } catch (InflateException e) {
        }
        // Bundle.getString returns null for a missing key. So arguments without "title" leave
        // title null, not "1".
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
        }
        // initView must run before getAllScore. The lists and adapter have to exist before the
        // response listener reassigns them and calls notifyDataSetChanged.
        initView(view);
        getAllScore();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwards to Fragment; visibility changes do not trigger a reload here.
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(View v) {
        // The outer ListView in fragment_score_list_firstversion; every section row goes into it.
        lvScoreList = (ListView) v.findViewById(R.id.lvScoreList);

        scoreAllEntity = new ScoreAllEntity();
        scoreStagePersonalRankList = new ArrayList<ScoreStagePersonalRank>();
        scoreTotalTeamRankList = new ArrayList<ScoreTotalTeamRank>();
        scoreTotalPersonalRankList = new ArrayList<ScoreTotalPersonalRank>();
        scoreSprintRankList = new ArrayList<ScoreSprintRank>();
        scoreTotalClimbingRankList = new ArrayList<ScoreTotalClimbingRank>();
        scoreStageTeamRankList = new ArrayList<ScoreStageTeamRank>();
        scoreTotalTeamRankList = new ArrayList<ScoreTotalTeamRank>();
        scoreAsiasBestPersonalRankList = new ArrayList<ScoreAsiasBestPersonalRank>();
        scoreAsiasBestTeamRankList = new ArrayList<ScoreAsiasBestTeamRank>();
        scoreTotalAsiasBestTeamRankList = new ArrayList<ScoreTotalAsiasBestTeamRank>();
        // The adapter is attached while every list is empty, so getCount returns 0 and nothing
        // shows until a response refreshes it.
        socreListAdapter = new ScoreListAdapter();
        lvScoreList.setAdapter(socreListAdapter);
    }


    /**
     * Requests the rankings of the course in the title argument with limit "3". The response
     * arrives in stagePersonalRankListen.
     */
    private void getAllScore() {
        // Both values are strings, including the limit "3".
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("course_id", title);
        map.put("limit", "3");
        // The response is delivered to stagePersonalRankListen: onSuccess with the JSON body,
        // onFailure with a status code and message.
        new QhhClient().getStageAllRank(stagePersonalRankListen, map);

    }


    /**
     * Field-initialised listener, so it exists before getAllScore passes it to QhhClient.
     */
    BasicHttpListener stagePersonalRankListen = new BasicHttpListener() {
        public void onSuccess(JSONObject jsonObject) {

            try {
                // getString throws JSONException when "data" is absent. That case is caught below,
                // and the lists keep their earlier contents.
                String info = jsonObject.getString("data");
                Gson gson = new Gson();
                // Parses the "data" text as a ScoreAllEntity; each list field below is pointed at
                // one of the entity's lists.
                scoreAllEntity = gson.fromJson(info, ScoreAllEntity.class);
                scoreStagePersonalRankList = scoreAllEntity.getSocre();
                scoreTotalPersonalRankList = scoreAllEntity.getScoreTotal();
                scoreTotalTeamRankList = scoreAllEntity.getScoreTeamTotal();
                scoreTotalPersonalRankList = scoreAllEntity.getScoreTotal();
                scoreSprintRankList = scoreAllEntity.getScoreSprint();
                scoreTotalClimbingRankList = scoreAllEntity.getScoreUphill();
                scoreStageTeamRankList = scoreAllEntity.getScoreTeam();
                scoreTotalTeamRankList = scoreAllEntity.getScoreTeamTotal();
                scoreAsiasBestPersonalRankList = scoreAllEntity.getScoreAsia();
                scoreAsiasBestTeamRankList = scoreAllEntity.getScoreAsiaTeam();
                scoreTotalAsiasBestTeamRankList = scoreAllEntity.getScoreAsiaTeamTotal();
                // Rebuilds the outer list. getCount recounts the non-empty sections, and every
                // visible row gets a fresh RightAdapter.
                socreListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // Prints the message to stdout with no newline and leaves the current lists and screen
            // unchanged.
            System.out.print(error_msg);
        }
    };

    /**
     * 异步解析成绩数据
     *
     */
    private class ASncyUpdateContacts extends
            AsyncTask<String, String, Object> {

        /**
         * Same parsing as onSuccess, but on AsyncTask's background thread. p[0] is the JSON text
         * of a ScoreAllEntity, and the fields are assigned off the main thread.
         */
        @Override
        protected Object doInBackground(String... p) {
            Gson gson = new Gson();
            scoreAllEntity = gson.fromJson(p[0].toString(), ScoreAllEntity.class);
            scoreStagePersonalRankList = scoreAllEntity.getSocre();
            scoreTotalPersonalRankList = scoreAllEntity.getScoreTotal();
            scoreTotalTeamRankList = scoreAllEntity.getScoreTeamTotal();
            scoreTotalPersonalRankList = scoreAllEntity.getScoreTotal();
            scoreSprintRankList = scoreAllEntity.getScoreSprint();
            scoreTotalClimbingRankList = scoreAllEntity.getScoreUphill();
            scoreStageTeamRankList = scoreAllEntity.getScoreTeam();
            scoreTotalTeamRankList = scoreAllEntity.getScoreTeamTotal();
            scoreAsiasBestPersonalRankList = scoreAllEntity.getScoreAsia();
            scoreAsiasBestTeamRankList = scoreAllEntity.getScoreAsiaTeam();
            scoreTotalAsiasBestTeamRankList = scoreAllEntity.getScoreAsiaTeamTotal();
            // No result is passed on; onPostExecute reads the updated fields directly.
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread once doInBackground returns, so the adapter refresh happens
            // after every list field is set.
            socreListAdapter.notifyDataSetChanged();
            isInited = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 成绩列表适配器
     *
     */
    private class ScoreListAdapter extends BaseAdapter {
        /**
         * Holds the holder of the row bound most recently. The touch listener recolours the view
         * it is given, so it does not read this field.
         */
        ScoreRankWrapHolder scoreRankWrapHolder;

        @Override
        public int getCount() {
            // Counts the non-empty lists among the nine, from 0 to 9. One section row is shown per
            // non-empty list. Example: only stage personal and sprint have entries, so the count
            // is 2.
            int count = 0;
            if (scoreStagePersonalRankList.size() > 0) {
                count++;
            }
            if (scoreTotalPersonalRankList.size() > 0) {
                count++;
            }
            if (scoreSprintRankList.size() > 0) {
                count++;
            }
            if (scoreTotalClimbingRankList.size() > 0) {
                count++;
            }
            if (scoreStageTeamRankList.size() > 0) {
                count++;
            }
            if (scoreTotalTeamRankList.size() > 0) {
                count++;
            }
            if (scoreAsiasBestPersonalRankList.size() > 0) {
                count++;
            }
            if (scoreAsiasBestTeamRankList.size() > 0) {
                count++;
            }
            if (scoreTotalAsiasBestTeamRankList.size() > 0) {
                count++;
            }
            // Side effect: records the count in the fragment's totalCount every time the ListView
            // asks.
            totalCount = count;
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are resolved from their position in getView, not from item objects, so no item
            // or stable id is given.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            // View holder pattern: a new row view is inflated and its children looked up once;
            // recycled views get their holder back from the tag.
            if (convertView == null) {
                scoreRankWrapHolder = new ScoreRankWrapHolder();
                // Inflated with a null parent; the ListView sizes the row when it adds it.
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_score_wrap_firstversion, null);
                scoreRankWrapHolder.tvStagePersonalRank = (TextView) convertView
                        .findViewById(R.id.tvStagePersonalRank);
                scoreRankWrapHolder.lvStagePersonalRankRight = (ListView) convertView
                        .findViewById(R.id.lvStagePersonalRankRight);
                scoreRankWrapHolder.tvMoreAll = (TextView) convertView.findViewById(R.id.tvMoreAll);
                convertView.setTag(scoreRankWrapHolder);
            } else {
                scoreRankWrapHolder = (ScoreRankWrapHolder) convertView.getTag();
            }
            // Sections in a fixed order: 0 stage personal, 1 total personal, 2 sprint, 3 climbing,
            // 4 stage team, 5 total team, 6 Asian best personal, 7 Asian best stage team, 8 Asian
            // best total team. Only non-empty sections get a row, as getCount counts them, so row
            // position shows the position-th non-empty section.
            ArrayList<?>[] sections = { scoreStagePersonalRankList, scoreTotalPersonalRankList,
                    scoreSprintRankList, scoreTotalClimbingRankList, scoreStageTeamRankList,
                    scoreTotalTeamRankList, scoreAsiasBestPersonalRankList,
                    scoreAsiasBestTeamRankList, scoreTotalAsiasBestTeamRankList };
            // Walks the sections until the position-th non-empty one is found. Example: sections 0
            // and 2 empty, 1 and 3 not, position 1: next 0 skips, next 1 makes found 0, next 2
            // skips, next 3 makes found 1, so section is 3. Position must be below getCount, or
            // next runs past index 8.
            int found = -1, next = -1;
            while (found < position) {
                if (sections[++next].size() > 0) {
                    found++;
                }
            }
            // Copied into a final local so the click listener created below can capture it.
            final int section = next;
            // A new listener is set on every bind; otherwise a recycled row would keep the section
            // of its earlier position.
            scoreRankWrapHolder.tvMoreAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), ActivityScoreDetail.class);
                    // Only the stage personal rank section (0) opens the detail screen. The title
                    // passed as courseId comes from the fragment arguments, and defaults to "1"
                    // when no arguments are set.
                    switch (section) {
                        case 0:
                            intent.putExtra("courseId", title);
                            intent.putExtra("type", "stagePersonalRank");
                            startActivity(intent);
                            break;
                    }

                }
            });
            // Turns the "more" text gray while pressed and back to green_204976 on release or
            // cancel. It recolours the view passed in, not a holder field.
            scoreRankWrapHolder.tvMoreAll.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((TextView) v).setTextColor(getResources().getColor(R.color.gray));
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            ((TextView) v).setTextColor(getResources().getColor(R.color.green_204976));
                            break;

                        default:

                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still gets the click.
                    return false;
                }
            });

            // A section is drawn only when its list is non-empty. The single & evaluates both
            // sides, so the size() call runs even when the section does not match.
            if ((0 == section) & (scoreStagePersonalRankList.size() > 0)) {
                // Each branch sets the section title and attaches a new RightAdapter. Its tag is
                // the section index as a string literal, which RightAdapter matches against its
                // literals.
                scoreRankWrapHolder.tvStagePersonalRank.setText("赛段个人成绩");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("0"));
            } else if ((1 == section) & (scoreTotalPersonalRankList.size() > 0)) {
                scoreRankWrapHolder.tvStagePersonalRank.setText("累计个人成绩");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("1"));
            } else if ((2 == section) & (scoreSprintRankList.size() > 0)) {
                scoreRankWrapHolder.tvStagePersonalRank.setText("累计冲刺排名");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("2"));
            } else if ((3 == section) & (scoreTotalClimbingRankList.size() > 0)) {
                scoreRankWrapHolder.tvStagePersonalRank.setText("累计爬坡排名");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("3"));
            } else if ((4 == section) & (scoreStageTeamRankList.size() > 0)) {
                scoreRankWrapHolder.tvStagePersonalRank.setText("赛段团体成绩");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("4"));
            } else if ((5 == section) & (scoreTotalTeamRankList.size() > 0)) {
                scoreRankWrapHolder.tvStagePersonalRank.setText("累计团体成绩");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("5"));
            } else if ((6 == section) & (scoreAsiasBestPersonalRankList.size() > 0)) {
                scoreRankWrapHolder.tvStagePersonalRank.setText("亚洲最佳个人成绩");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("6"));
            } else if ((7 == section) & (scoreAsiasBestTeamRankList.size() > 0)) {
                scoreRankWrapHolder.tvStagePersonalRank.setText("亚洲最佳赛段团体成绩");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("7"));
            } else if ((8 == section) & (scoreTotalAsiasBestTeamRankList.size() > 0)) {
                scoreRankWrapHolder.tvStagePersonalRank.setText("亚洲最佳累计团体成绩");
                scoreRankWrapHolder.lvStagePersonalRankRight
                        .setAdapter(new RightAdapter("8"));
            }
            // If no branch matched, the recycled view keeps the title and adapter from its last
            // bind.
            return convertView;
        }
    }


    /**
     * Left-hand columns of a section: rank and name, keyed by the same "0" to "8" tags as
     * RightAdapter.
     */
    private class LeftAdapter extends BaseAdapter {

        /**
         * Compared with == against string literals, so it only matches when the tag passed in is
         * itself one of those literals, which Java interns. Any other string gives a count of 0.
         */
        public String SocreTag = "0";
        LeftHolder leftHolder;

        public LeftAdapter(String tag) {
            super();
            SocreTag = tag;
        }

        @Override
        public int getCount() {
            // Row count is the size of the list the tag selects; an unrecognised tag yields 0
            // rows.
            int count = 0;
            if (SocreTag == "0") {
                count = scoreStagePersonalRankList.size();
            } else if (SocreTag == "1") {
                count = scoreTotalPersonalRankList.size();
            } else if (SocreTag == "2") {
                count = scoreSprintRankList.size();
            } else if (SocreTag == "3") {
                count = scoreTotalClimbingRankList.size();
            } else if (SocreTag == "4") {
                count = scoreStageTeamRankList.size();
            } else if (SocreTag == "5") {
                count = scoreTotalTeamRankList.size();
            } else if (SocreTag == "6") {
                count = scoreAsiasBestPersonalRankList.size();
            } else if (SocreTag == "7") {
                count = scoreAsiasBestTeamRankList.size();
            } else if (SocreTag == "8") {
                count = scoreTotalAsiasBestTeamRankList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            if (convertView == null) {
                leftHolder = new LeftHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_score_inner_left, null);
                leftHolder.llLeftHeard = (LinearLayout) convertView.findViewById(R.id.llLeftHeard);
                leftHolder.tvSort = (TextView) convertView.findViewById(R.id.tvSort);
                leftHolder.tvName = (TextView) convertView
                        .findViewById(R.id.tvName);
                convertView.setTag(leftHolder);
            } else {
                leftHolder = (LeftHolder) convertView.getTag();
            }
            // Only the first row shows the column header; the others hide it with GONE so it takes
            // no space.
            if (position == 0) {
                leftHolder.llLeftHeard.setVisibility(View.VISIBLE);
            } else {
                leftHolder.llLeftHeard.setVisibility(View.GONE);
            }
            // Person sections (0 to 3 and 6) show getNickname; team sections (4, 5, 7, 8) show
            // getTeamName. Every section shows getSort as the rank.
            if (SocreTag == "0") {
                leftHolder.tvSort.setText(scoreStagePersonalRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreStagePersonalRankList.get(position).getNickname());
            } else if (SocreTag == "1") {
                leftHolder.tvSort.setText(scoreTotalPersonalRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreTotalPersonalRankList.get(position).getNickname());
            } else if (SocreTag == "2") {
                leftHolder.tvSort.setText(scoreSprintRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreSprintRankList.get(position).getNickname());
            } else if (SocreTag == "3") {
                leftHolder.tvSort.setText(scoreTotalClimbingRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreTotalClimbingRankList.get(position).getNickname());
            } else if (SocreTag == "4") {
                leftHolder.tvSort.setText(scoreStageTeamRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreStageTeamRankList.get(position).getTeamName());
            } else if (SocreTag == "5") {
                leftHolder.tvSort.setText(scoreTotalTeamRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreTotalTeamRankList.get(position).getTeamName());
            } else if (SocreTag == "6") {
                leftHolder.tvSort.setText(scoreAsiasBestPersonalRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreAsiasBestPersonalRankList.get(position).getNickname());
            } else if (SocreTag == "7") {
                leftHolder.tvSort.setText(scoreAsiasBestTeamRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreAsiasBestTeamRankList.get(position).getTeamName());
            } else if (SocreTag == "8") {
                leftHolder.tvSort.setText(scoreTotalAsiasBestTeamRankList.get(position).getSort());
                leftHolder.tvName.setText(scoreTotalAsiasBestTeamRankList.get(position).getTeamName());
            }
            return convertView;
        }


    }


    /**
     * Table rows of one section inside a ScoreListAdapter row. The tag picks both the source list
     * and which columns and header labels are used.
     */
    private class RightAdapter extends BaseAdapter {


        /**
         * Set once by the constructor and compared by reference with string literals;
         * ScoreListAdapter passes literals "0" to "8".
         */
        public String SocreTag = "0";
        RightHolder rightHolder;

        public RightAdapter(String tag) {
            super();
            SocreTag = tag;
        }

        @Override
        public int getCount() {
            // Returns the size of the tag's list. ScoreListAdapter only builds this adapter for
            // non-empty sections, so a bound instance has at least one row.
            int count = 0;
            if (SocreTag == "0") {
                count = scoreStagePersonalRankList.size();
            } else if (SocreTag == "1") {
                count = scoreTotalPersonalRankList.size();
            } else if (SocreTag == "2") {
                count = scoreSprintRankList.size();
            } else if (SocreTag == "3") {
                count = scoreTotalClimbingRankList.size();
            } else if (SocreTag == "4") {
                count = scoreStageTeamRankList.size();
            } else if (SocreTag == "5") {
                count = scoreTotalTeamRankList.size();
            } else if (SocreTag == "6") {
                count = scoreAsiasBestPersonalRankList.size();
            } else if (SocreTag == "7") {
                count = scoreAsiasBestTeamRankList.size();
            } else if (SocreTag == "8") {
                count = scoreTotalAsiasBestTeamRankList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            // Holder pattern as in the outer adapter; every column and header view is looked up
            // once per inflated row.
            if (convertView == null) {
                rightHolder = new RightHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_score_inner_right_stage_personal_socre, null);
                rightHolder.llRightHeader = (LinearLayout) convertView.findViewById(R.id.llRightHeader);
                rightHolder.tvNOHeader = (TextView) convertView.findViewById(R.id.tvNOHeard);
                rightHolder.tvTeamHeader = (TextView) convertView.findViewById(R.id.tvTeamHeard);
                rightHolder.tvScoreHeader = (TextView) convertView
                        .findViewById(R.id.tvScoreHeard);
                rightHolder.tvUGIHeader = (TextView) convertView.findViewById(R.id.tvUGIHeard);
                rightHolder.tvPalmHeader = (TextView) convertView.findViewById(R.id.tvPalmHeard);
                rightHolder.tvDiffHeader = (TextView) convertView.findViewById(R.id.tvDiffHeard);
                rightHolder.tvNO = (TextView) convertView.findViewById(R.id.tvNO);
                rightHolder.tvTeam = (TextView) convertView.findViewById(R.id.tvTeam);
                rightHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
                rightHolder.tvUGI = (TextView) convertView.findViewById(R.id.tvUGI);
                rightHolder.tvPalm = (TextView) convertView.findViewById(R.id.tvPalm);
                rightHolder.tvDiff = (TextView) convertView.findViewById(R.id.tvDiff);
                convertView.setTag(rightHolder);
            } else {
                rightHolder = (RightHolder) convertView.getTag();
            }
            // The header row is part of each row layout and is shown only above position 0.
            if (position == 0) {
                rightHolder.llRightHeader.setVisibility(View.VISIBLE);
            } else {
                rightHolder.llRightHeader.setVisibility(View.GONE);
            }
            if (SocreTag == "0") {
                // Section 0 fills all six columns with the layout's own header labels: identifier,
                // code, score, UCI number, palm and diff.
                rightHolder.tvNO.setText(scoreStagePersonalRankList.get(position).getIdentifier());
                rightHolder.tvTeam.setText(scoreStagePersonalRankList.get(position).getCode());
                rightHolder.tvScore.setText(scoreStagePersonalRankList.get(position).getScore());
                rightHolder.tvUGI.setText(scoreStagePersonalRankList.get(position).getUciNumber());
                rightHolder.tvPalm.setText(scoreStagePersonalRankList.get(position).getPalm());
                rightHolder.tvDiff.setText(scoreStagePersonalRankList.get(position).getDiff());
            } else if (SocreTag == "1") {
                // Total personal: the fifth column holds getDiff and the sixth getRank, and their
                // headers are relabelled to match.
                rightHolder.tvNO.setText(scoreTotalPersonalRankList.get(position).getIdentifier());
                rightHolder.tvTeam.setText(scoreTotalPersonalRankList.get(position).getCode());
                rightHolder.tvScore.setText(scoreTotalPersonalRankList.get(position).getScore());
                rightHolder.tvUGI.setText(scoreTotalPersonalRankList.get(position).getUciNumber());
                rightHolder.tvPalm.setText(scoreTotalPersonalRankList.get(position).getDiff());
                rightHolder.tvDiff.setText(scoreTotalPersonalRankList.get(position).getRank());
                rightHolder.tvPalmHeader.setText("差距");
                rightHolder.tvDiffHeader.setText("RANK");
            } else if (SocreTag == "2") {
                // Sprint (2) and climbing (3) use four columns: stage score under "+",
                // getScoreTotal in the UCI column relabelled as a total. The last two columns and
                // their headers are hidden.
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
            } else if (SocreTag == "3") {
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
            } else if (SocreTag == "4") {
                // Team sections reuse the personal columns shifted left: code in the number
                // column, score in the team column, getNanoName in the score column. The UCI
                // column is hidden.
                rightHolder.tvTeamHeader.setText("成绩");
                rightHolder.tvScoreHeader.setText("国家");
                rightHolder.tvUGIHeader.setVisibility(View.GONE);
                rightHolder.tvUGI.setVisibility(View.GONE);
                rightHolder.tvNO.setText(scoreStageTeamRankList.get(position).getCode());
                rightHolder.tvTeam.setText(scoreStageTeamRankList.get(position).getScore());
                rightHolder.tvScore.setText(scoreStageTeamRankList.get(position).getNanoName());
                rightHolder.tvPalm.setText(scoreStageTeamRankList.get(position).getPalm());
                rightHolder.tvDiff.setText(scoreStageTeamRankList.get(position).getDiff());
            } else if (SocreTag == "5") {
                rightHolder.tvTeamHeader.setText("成绩");
                rightHolder.tvScoreHeader.setText("国家");
                rightHolder.tvPalmHeader.setText("差距");
                rightHolder.tvDiffHeader.setText("RANK");
                rightHolder.tvUGIHeader.setVisibility(View.GONE);
                rightHolder.tvUGI.setVisibility(View.GONE);
                // Total team: like section 4, but the fifth column shows getDiff with a relabelled
                // header.
                rightHolder.tvNO.setText(scoreTotalTeamRankList.get(position).getCode());
                rightHolder.tvTeam.setText(scoreTotalTeamRankList.get(position).getScore());
                rightHolder.tvScore.setText(scoreTotalTeamRankList.get(position).getNanoName());
                rightHolder.tvPalm.setText(scoreTotalTeamRankList.get(position).getDiff());
                // The sixth column gets a fixed literal, not a value from the entity.
                rightHolder.tvDiff.setText("缺少数据");
            } else if (SocreTag == "6") {
                rightHolder.tvNO.setText(scoreAsiasBestPersonalRankList.get(position).getIdentifier());
                rightHolder.tvTeam.setText(scoreAsiasBestPersonalRankList.get(position).getCode());
                rightHolder.tvScore.setText(scoreAsiasBestPersonalRankList.get(position).getScore());
                rightHolder.tvUGI.setText(scoreAsiasBestPersonalRankList.get(position).getUciNumber());
                rightHolder.tvPalm.setText(scoreAsiasBestPersonalRankList.get(position).getDiff());
                rightHolder.tvDiff.setText(scoreAsiasBestPersonalRankList.get(position).getRank());
                rightHolder.tvPalmHeader.setText("差距");
                rightHolder.tvDiffHeader.setText("RANK");
            } else if (SocreTag == "7") {
                // Best stage team: code, score, palm under a relabelled header, and diff in the
                // UCI column. The last two columns are hidden.
                rightHolder.tvNO.setText(scoreAsiasBestTeamRankList.get(position).getCode());
                rightHolder.tvTeam.setText(scoreAsiasBestTeamRankList.get(position).getScore());
                rightHolder.tvScore.setText(scoreAsiasBestTeamRankList.get(position).getPalm());
                rightHolder.tvUGI.setText(scoreAsiasBestTeamRankList.get(position).getDiff());
                rightHolder.tvScoreHeader.setText("奖/罚");
                rightHolder.tvUGIHeader.setText("差距");
                rightHolder.tvPalm.setVisibility(View.GONE);
                rightHolder.tvDiff.setVisibility(View.GONE);
                rightHolder.tvPalmHeader.setVisibility(View.GONE);
                rightHolder.tvDiffHeader.setVisibility(View.GONE);
            } else if (SocreTag == "8") {
                // Best total team: code, score, diff and rank in the first four columns, with
                // headers relabelled to match. The last two are hidden.
                rightHolder.tvNO.setText(scoreTotalAsiasBestTeamRankList.get(position).getCode());
                rightHolder.tvTeam.setText(scoreTotalAsiasBestTeamRankList.get(position).getScore());
                rightHolder.tvScore.setText(scoreTotalAsiasBestTeamRankList.get(position).getDiff());
                rightHolder.tvUGI.setText(scoreTotalAsiasBestTeamRankList.get(position).getRank());
                rightHolder.tvScoreHeader.setText("差距");
                rightHolder.tvUGIHeader.setText("RANK");
                rightHolder.tvPalm.setVisibility(View.GONE);
                rightHolder.tvDiff.setVisibility(View.GONE);
                rightHolder.tvPalmHeader.setVisibility(View.GONE);
                rightHolder.tvDiffHeader.setVisibility(View.GONE);
            }
            // Label and visibility changes are made on the row's own views and are not reset here,
            // so each row keeps whatever its tag's branch set.
            return convertView;
        }


    }


    /**
     * Views of one outer section row, cached in the row's tag by ScoreListAdapter.getView. Being
     * static, it holds no reference to the fragment.
     */
    private static class ScoreRankWrapHolder {
        TextView tvStagePersonalRank;
        ListView lvStagePersonalRankRight;
        TextView tvMoreAll;
    }

    /**
     * Header and value views of one RightAdapter row. Each header sits above the value view of the
     * same column.
     */
    private static class RightHolder {
        LinearLayout llRightHeader;
        TextView tvNOHeader;
        TextView tvTeamHeader;
        TextView tvScoreHeader;
        TextView tvUGIHeader;
        TextView tvPalmHeader;
        TextView tvDiffHeader;
        TextView tvNO;
        TextView tvTeam;
        TextView tvScore;
        TextView tvUGI;
        TextView tvPalm;
        TextView tvDiff;
    }

    /**
     * Header container, rank and name views of one LeftAdapter row.
     */
    private static class LeftHolder {
        LinearLayout llLeftHeard;
        TextView tvSort;
        TextView tvName;
    }

}
