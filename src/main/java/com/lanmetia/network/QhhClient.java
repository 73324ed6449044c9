/*
 * Wraps each server endpoint in one method that copies the needed keys from the caller's map into
 * a loopj RequestParams, builds a path from a QhhUrl prefix plus an endpoint name, and hands both
 * to a new ParseHttpRetrunHandler with the listener. The class has no fields, so calls are
 * independent and may come in any order; the handler object is not kept, and results reach the
 * caller only through the IHttpListener. The whole map is passed on as well, next to the params
 * built from it. Every method uses GET except getFeedBack, which uses POST, and every call passes
 * false as the last argument.
 */
package com.lanmetia.network;

import android.os.Build;

import com.loopj.android.http.RequestParams;

import java.util.Map;

public class QhhClient {

	/**
	 * Unlike the other methods, HomeInfo.homeInfo is used alone without a prefix, so the path is
	 * just "homeInfo".
	 */
	public void loginInit(IHttpListener listen, Map<Object, Object> map) {
		// Nothing from the map is added as a query parameter; only the version goes out.
		new ParseHttpRetrunHandler(QhhUrl.HomeInfo.homeInfo, new RequestParams(), map, listen,
				ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 获取闪屏
	public void getSPlash(IHttpListener listen, Map<Object, Object> map) {
		// The params stay empty; Home.home + "startPage" gives the path "index/startPage".
		RequestParams params = new RequestParams();
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "startPage", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 获取分享信息
	public void getSettingShare(IHttpListener listen, Map<Object, Object> map) {
		// The only request built on the Setting prefix, giving "setting/share".
		RequestParams params = new RequestParams();
		new ParseHttpRetrunHandler(QhhUrl.Setting.setting + "share", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 获取升级信息
	public void getUpdate(IHttpListener listen, Map<Object, Object> map) {
		// Empty params as well, on the path "index/versionUpdate".
		RequestParams params = new RequestParams();
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "versionUpdate", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 获取年
	public void getYear(IHttpListener listen, Map<Object, Object> map) {
		// Only event_id is copied; for a key the map lacks, map.get gives null and that null is
		// what reaches params.put.
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "year", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 获取广告图片
	public void getGuanggao(IHttpListener listen, Map<Object, Object> map) {
		// The ad images come from "index/store" with no query values.
		RequestParams params = new RequestParams();
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "store", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	/**
	 * Same shape as getYear: event_id only, on the path "index/about".
	 */
	public void getAbout(IHttpListener listen, Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "about", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 按昵称搜索
	public void getSearch(IHttpListener listen, Map<Object, Object> map) {
		// Sends the map's nickname value to "index/search".
		RequestParams params = new RequestParams();
		params.put("nickname", map.get("nickname"));
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "search", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 首页图片
	public void getBanner(IHttpListener listen, Map<Object, Object> map) {
		// No parameters, on the path "index/banner".
		RequestParams params = new RequestParams();
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "banner", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	/**
	 * Sends content, contact and the caller's terrace_type by GET to "index/news", the same path
	 * getImmformation uses with paging keys instead.
	 */
	public void putGuess(IHttpListener listen, Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("content", map.get("content"));
		params.put("contact", map.get("contact"));
		params.put("terrace_type", map.get("terrace_type"));
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "news", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 获取图片资讯列表
	public void getImmformation(IHttpListener listen, Map<Object, Object> map) {
		// A paged list: event_id, page and limit are copied as given, so the page numbering and
		// page size are the caller's choice.
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		params.put("page", map.get("page"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "news", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 意见反馈
	public void getFeedBack(IHttpListener listen, Map<Object, Object> map) {
		// The only POST request here. terrace_type is fixed to "2" instead of read from the map,
		// and phone_version carries Build.MODEL, so the caller supplies only content and contact.
		RequestParams params = new RequestParams();
		params.put("content", map.get("content"));
		params.put("contact", map.get("contact"));
		params.put("terrace_type", "2");
		params.put("phone_version", Build.MODEL);
		new ParseHttpRetrunHandler(QhhUrl.Home.home + "feedBack", params, map,
				listen, ParseHttpRetrunHandler.RequestType.POST, false);
	}

	// 精彩图集
	public void getTujiList(IHttpListener listen, Map<Object, Object> map) {
		// Uses the Tuji prefix, giving "screen/imageTag", paged by event_id, page and limit.
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		params.put("page", map.get("page"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.Tuji.tuji + "imageTag", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 精彩图集 详情
	public void getTujiDetail(IHttpListener listen, Map<Object, Object> map) {
		// image_tag_id picks one album, and page and limit page through its images on
		// "screen/image".
		RequestParams params = new RequestParams();
		params.put("image_tag_id", map.get("image_tag_id"));
		params.put("page", map.get("page"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.Tuji.tuji + "image", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 热点频道-比赛视频
	public void getVideoList(IHttpListener listen, Map<Object, Object> map) {
		// The videos share the screen/ prefix: "screen/video" with the same three keys as
		// getTujiList.
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		params.put("page", map.get("page"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.Tuji.tuji + "video", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 热点频道-车队名录
	public void getTeamList(IHttpListener listen, Map<Object, Object> map) {
		// order is forwarded alongside event_id without any check on the client.
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		params.put("order", map.get("order"));
		new ParseHttpRetrunHandler(QhhUrl.TeamInfo.team + "list", params, map,
				listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 热点频道-车队名录 详情
	public void getTeamDetail(IHttpListener listen, Map<Object, Object> map) {
		// A team is looked up by event_id plus code on "team/detail".
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		params.put("code", map.get("code"));
		new ParseHttpRetrunHandler(QhhUrl.TeamInfo.team + "detail", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 精彩阶段
	public void getStageList(IHttpListener listen, Map<Object, Object> map) {
		// This method still keys on event_id, while the score methods after it key on course_id
		// instead.
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "course", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 阶段 排名
	public void getStageAllRank(IHttpListener listen, Map<Object, Object> map) {
		// From here through getTotalAsiasBeatTeamRankList each method sends the same two keys,
		// course_id and limit, and only the endpoint after "score/" changes (index, personal,
		// total, sprint, uphill, team, teamTotal, asia, asiaTeam, asiaTeamTotal).
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "index", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 阶段 总时间
	public void getStagePersonalRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "personal", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 总榜 个人总排名
	public void getTotalPersonalRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "total", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 冲刺王
	public void getSprintRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "sprint", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 登山王
	public void getTotalClimbingRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "uphill", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 阶段团队排名
	public void getStageTeamRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "team", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 总榜 团队总排名
	public void getTotalTeamRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "teamTotal", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 总榜 最佳亚洲选手排名
	public void getTotalAsiasBestRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "asia", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 阶段 最佳亚洲团队排名
	public void getAsiasBeatTeamRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "asiaTeam", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 总榜 最佳亚洲团队排名
	public void getTotalAsiasBeatTeamRankList(IHttpListener listen,
			Map<Object, Object> map) {
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		params.put("limit", map.get("limit"));
		new ParseHttpRetrunHandler(QhhUrl.ScoreInfo.score + "asiaTeamTotal",
				params, map, listen, ParseHttpRetrunHandler.RequestType.GET,
				false);
	}

	// 主阶段查询
	public void getMainStageList(IHttpListener listen, Map<Object, Object> map) {
		// The StageInfo prefix holds "course/", so this path is "course/list".
		RequestParams params = new RequestParams();
		params.put("event_id", map.get("event_id"));
		new ParseHttpRetrunHandler(QhhUrl.StageInfo.stage + "list", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 阶段详情
	public void getStageDetail(IHttpListener listen, Map<Object, Object> map) {
		// Fetches "course/detail" for one course_id.
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		new ParseHttpRetrunHandler(QhhUrl.StageInfo.stage + "detail", params,
				map, listen, ParseHttpRetrunHandler.RequestType.GET, false);
	}

	// 车手 详情
	public void getDriverDetail(IHttpListener listen, Map<Object, Object> map) {
		// Player detail sits under the team prefix, on "team/playerDetail", and is keyed by
		// uciNumber.
		RequestParams params = new RequestParams();
		params.put("uciNumber", map.get("uciNumber"));
		new ParseHttpRetrunHandler(QhhUrl.TeamInfo.team + "playerDetail",
				params, map, listen, ParseHttpRetrunHandler.RequestType.GET,
				false);
	}

	// 阶段图 详情
	public void getStageInfo(IHttpListener listen, Map<Object, Object> map) {
		// Takes the same course_id as getStageDetail but calls "course/detailData".
		RequestParams params = new RequestParams();
		params.put("course_id", map.get("course_id"));
		new ParseHttpRetrunHandler(QhhUrl.StageInfo.stage + "detailData",
				params, map, listen, ParseHttpRetrunHandler.RequestType.GET,
				false);
	}
}
