/*
 * Central table of the server endpoints the app requests. Each is a public static final String,
 * built by appending a path to one of the private bases BASE_URL or BASE_ARTICLE_URL; IMAGE_URL,
 * INDEX_VERSION and BASE_FIN_URL are written as full literals. Endpoints are grouped by module in
 * file order: home subjects, topics, projects, search, messages, community circles, financing,
 * activities, articles, user management, groups, connections and the upload token. Every derived
 * field is a compile-time constant, so the concatenation happens at compile time and the result is
 * inlined into each caller; a changed base takes effect only in recompiled code.
 */
package com.lanrania.app.constant;

/**
 * 常量Url
 */

public class ConstantUrl {

    // 图片地址
    public static final String IMAGE_URL = "http://7xl853.com2.z0.glb.qiniucdn.com/p/";

    /**
     * 检查APP更新
     */
    public static final String INDEX_VERSION = "https://api.startup-hub.example/index/check_android_version";
    /**
     * Private root for the article host, read only through BASE_SHARE_URL, BASE_SHARE_FINANL_URL
     * and the ARTICLE_ endpoints. It ends with a slash, so each suffix is written without a
     * leading one; appending "article/getmore" gives the root followed by article/getmore, with
     * exactly one separator between them.
     */
    private static final String BASE_ARTICLE_URL = "http://m.news-portal.example/";

    /**
     * Share-link prefix on the article host. It ends in "app/", so callers append the remaining
     * path segment directly.
     */
    public static final String BASE_SHARE_URL = BASE_ARTICLE_URL + "app/";

    /**
     * Ends with the query key "day=" and an empty value, so it is complete only after a caller
     * appends the day value. It carries no other parameters, so any further ones go after an "&".
     */
    public static final String BASE_SHARE_FINANL_URL = BASE_ARTICLE_URL + "app/r?day=";// 日报总分享

    /**
     * 我的盘 API
     */
    public static final String BASE_FIN_URL = "http://t.news-portal.example/";


    /**
     * Private API root behind most endpoints below. INDEX_VERSION above spells out the same host
     * as a full literal instead of deriving from this field, so editing BASE_URL leaves the
     * version check on the old host; BASE_FIN_URL and IMAGE_URL are likewise independent of it.
     */
    private static final String BASE_URL = "https://api.startup-hub.example/";
    /*
    * 首页模块 Api
    * */

    /**
     * 获取动态列表
     */
    public static final String SUBJECT_HOT = BASE_URL + "subject/hot";


    /**
     * 赞
     */
    public static final String SUBJECT_ITEM_PRAISE = BASE_URL + "item/praise";

    /**
     * 评论
     */
    public static final String SUBJECT_ITEM_COMMENT = BASE_URL + "item/comment";

    /**
     * 关注
     */
    public static final String SUBJECT_ITEM_FOCUS = BASE_URL + "item/focus";

    /**
     * 评论列表，带分页
     */
    public static final String SUBJECT_ITEM_COMMENTLIST = BASE_URL + "item/commentlist";

    /**
     * 专题里面动态列表
     */
    public static final String SUBJECT_PIC = BASE_URL + "subject/pic";


    /**
     * 来自动态相关项目列表
     */
    public static final String SUBJECT_PROJECT = BASE_URL + "subject/project";


    /**
     * 专题列表
     */
    public static final String SUBJECT_SUBJECTLIST = BASE_URL + "subject/subjectlist";

    /**
     * 专题项目数
     */
    public static final String SUBJECT_PROJECTCOUNT = BASE_URL + "subject/projectcount";

    /**
     * 专题项目列表
     */
    public static final String SUBJECT_PROJECTLIST = BASE_URL + "subject/projectlist";

    /**
     * 专题动态关注列表
     */
    public static final String SUBJECT_ITEM_FOCUSLIST = BASE_URL + "item/focuslist";

    /**
     * 专题特定项目列表
     */
    public static final String SUBJECT_SELECT = BASE_URL + "subject/select";

    /**
     * 项目动态列表
     */
    public static final String SUBJECT_ITEM_MORE = BASE_URL + "item/more";

    /**
     * 推荐动态
     */
    public static final String SUBJECT_ITEM_REC = BASE_URL + "item/rec";

    /**
     * 我关注的项目列表
     */
    public static final String ITEM_MY_FOCUS_LIST = BASE_URL + "item/myfocuslist";

    /**
     * 项目动态信息
     */
    public static final String SUBJECT_ITEM_INFO = BASE_URL + "item/info";

    /*
	 * 动态模块 Api
	 */
    /**
     * 创建动态
     */
    public static final String TOPIC_ADD_TOPIC = BASE_URL + "topic/add_topic";

    /**
     * 创建是更新后台接口
     */
    public static final String TOPIC_ADD_TOPIC_COMMENT_REC = BASE_URL + "topic/add_topic_comment_rec";

    /**
     * 删除动态
     */
    public static final String TOPIC_DEL_TOPIC = BASE_URL + "topic/del_topic";

    /**
     * The only undocumented entry in the topic group, built on the same BASE_URL prefix. Field
     * names and paths do not map one to one: TOPIC_GET_MY_TOPIC resolves to "topic/gettopic".
     * Match server routes by the path string, not by the field name.
     */
    public static final String TOPIC_INFO = BASE_URL + "topic/info";

    /**
     * 发布评论
     */
    public static final String TOPIC_ADD_TOPIC_COMMENT = BASE_URL + "topic/add_topic_comment";

    /**
     * 删除评论
     */
    public static final String TOPIC_DEL_TOPIC_COMMENT = BASE_URL + "topic/del_topic_comment";

    /**
     * 赞+
     */
    public static final String TOPIC_PRAISE_TOPIC = BASE_URL + "topic/praise_topic";

    /**
     * 赞-
     */
    public static final String TOPIC_DEL_PRAISE_TOPIC = BASE_URL + "topic/del_praise_topic";

    /**
     * 转发动态
     */
    public static final String TOPIC_ADD_SPREAD = BASE_URL + "topic/add_spread";

    /**
     * 我的动态
     *
     */
    public static final String TOPIC_GET_MY_TOPIC = BASE_URL + "topic/gettopic";


    /**
     * 好友动态
     */
    public static final String TOPIC_FEED = BASE_URL + "topic/feed";

    /*
	 * 找项目模块 Api
	 */

    /**
     * 项目推荐( 最新项目+精彩评论 )
     */
    public static final String PROJECT_RECCOMMENT = BASE_URL + "project/reccomment";

    /**
     * 项目获取
     */
    public static final String PROJECT_GET_POJECTS = BASE_URL + "project/get_projects";

    /**
     * 项目详细信息
     */
    public static final String PROJECT_GET_POJECT_INFO = BASE_URL + "project/get_project_info";

    /**
     * 评论列表 带分页
     */
    public static final String PROJECT_GET_COMMENT_LIST = BASE_URL + "project/get_comment_list4page";

    /**
     * 点赞列表 带分页
     */
    public static final String PROJECT_GET_PRAISE = BASE_URL + "project/get_praise_list4page_by_id";

    /**
     * 添加评论
     */
    public static final String PROJECT_COMMENT = BASE_URL + "project/comment";

    /**
     * 关注/取消项目
     */
    public static final String PROJECT_FOCUS_PROJECT = BASE_URL + "project/focus_project";

    /**
     * 判断是否关注
     */
    public static final String PROJECT_GET_FOCUS = BASE_URL + "project/get_focus_by_pid";

    /**
     * 获取子标签列表
     */
    public static final String PROJECT_GET_SUBTAGSLIST = BASE_URL + "project/get_subtagslist";

    /**
     * 获取用户联系电话
     */
    public static final String PROJECT_GET_MOBILE = BASE_URL + "User/get_mobile";

    /**
     * 点赞
     */
    public static final String PROJECT_PRAISE_PROJECT = BASE_URL + "project/praise_project";

    /**
     * 最新项目(列表)
     */
    public static final String PROJECT_GET_POJECT = BASE_URL + "project/get_project";

    /**
     * 获取地区列表
     */
    public static final String PROJECT_GET_AREA = BASE_URL + "project/get_area";

    /**
     * 细信息( 项目信息 )
     */
    public static final String PROJECT_GET_PROJECT_FINANCE = BASE_URL + "project/get_project_finance_by_id";

    /**
     * 项目团队
     */
    public static final String PROJECT_GET_PROJECT_TEAM = BASE_URL + "project/get_project_team_by_id";

    /**
     * 项目合作
     */
    public static final String PROJECT_GET_PROJECT_PAR = BASE_URL + "project/get_project_partner";

    /**
     * 创建项目
     */
    public static final String PROJECT_ADD_PROJECT = BASE_URL + "project/add_project";

    /**
     * 我的项目列表
     */
    public static final String GET_MY_PROJECT_LIST = BASE_URL + "project/get_my_projects";

    /**
     * 新建项目-项目bar
     */
    public static final String PROJECT_ADD_PROJECT_MARK = BASE_URL + "project/add_project_mark";

    /**
     * 修改项目-项目bar
     */
    public static final String PROJECT_EDIT_PROJECT_MARK = BASE_URL + "project/edit_project_mark";

    /**
     * 唯一项目图片
     */
    public static final String PROJECT_GET_PROJECT_PIC = BASE_URL + "project/get_project_pic_by_id";

    /**
     * 新建项目-图片上传
     */
    public static final String PROJECT_ADD_PROJECT_PIC = BASE_URL + "project/add_project_pic";

    /**
     * 获取项目动态信息(项目图)
     */
    public static final String PROJECT_GET_PROJECT_MARK = BASE_URL + "project/get_project_mark_by_id";

    /**
     * 删除项目-项目bar
     */
    public static final String PROJECT_DEL_PROJECT_MARK = BASE_URL + "project/del_project_mark";

    /**
     * 修改项目信息
     */
    public static final String PROJECT_EDIT_PROJECT = BASE_URL + "project/edit_project";

    /**
     * 编辑项目信息
     */
    public static final String PROJECT_EDIT_PROJECT_FINANCE = BASE_URL + "project/edit_project_finance";

    /**
     * 添加项目-项目团队成员
     */
    public static final String PROJECT_ADD_PROJECT_TEAM = BASE_URL + "project/add_project_team";

    /**
     * 更新项目-项目团队成员
     */
    public static final String PROJECT_EDIT_PROJECT_TEAM = BASE_URL + "project/edit_project_team";

    /**
     * 添加项目-项目合作
     */
    public static final String PROJECT_ADD_PROJECT_PAR = BASE_URL + "project/add_project_partner";

    /**
     * 更新项目-项目合作
     */
    public static final String PROJECT_EDIT_PROJECT_PARTER = BASE_URL
            + "project/modify_project_partner";

    /**
     * 删除项目-项目合作
     */
    public static final String PROJECT_DEL_PROJECT_PARTER = BASE_URL
            + "project/del_project_partner";

    /**
     * 获取项目-项目合作
     */
    public static final String PROJECT_GET_PROJECT_PAR_ITEM = BASE_URL
            + "project/get_project_par_items";

    /**
     * 删除项目-项目团队成员
     */
    public static final String PROJECT_DEL_PROJECT_TEAM = BASE_URL + "project/del_project_team";

    /**
     * 删除项目-图片上传
     */
    public static final String PROJECT_DEL_PROJECT_PIC = BASE_URL + "project/del_project_pic";


    /**
     * 最新项目列表
     */
    public static final String PROJECT_LATEST = BASE_URL + "project/getlatest";

    /*
     * 顶部搜索栏
     */

    /**
     * 顶部搜索
     */
    public static final String CONNECTION_SEARCH_NAME = BASE_URL + "connection/search_name";


    /*
     * 消息模块
     */
    /**
     * 获取消息列表
     */
    public static final String MESSAGE_INDEX = BASE_URL + "message/index";


    /*
     * 社区模块
     */

    /**
     * 社群圈列表
     */
    public static final String COMMUNITY_GET_COMMUNITY_LIST = BASE_URL + "community/getcommunitylist";

    /**
     * 获取全部社群圈
     */
    public static final String COMMUNITY_GETALL = BASE_URL + "community/getall";


    /**
     * 创建社群圈  主题
     */
    public static final String COMMUNITY_ADDLIST = BASE_URL + "community/add_list";
    /**
     * 添加评论
     */
    public static final String COMMUNITY_ADD_COMMENT = BASE_URL + "community/add_comment";



    /**
     * 点赞
     */
    public static final String COMMUNITY_PRAISE = BASE_URL + "community/praise_community";
    /**
     * 点赞取消
     */
    public static final String COMMUNITY_DEL_PRAISE = BASE_URL + "community/del_praise_community";


    /**
     * 删除评论
     */
    public static final String COMMUNITY_DEL_COMMENT = BASE_URL + "community/del_comment";
    /**
     * 评论
     */
    public static final String COMMUNITY_REC_COMMENT = BASE_URL + "community/rec_comment";

    /**
     * 获取社群圈 信息
     */
    public static final String COMMUNITY_INFO = BASE_URL + "community/info";


	/*
     * 融资模块
	 */

    /**
     * 快速融资( 融 )
     */

    public static final String RONGZI_LIST = BASE_URL + "rongzi/list";

    /**
     * 快速融资( 最新项目详情 ) 1
     */
    public static final String RONGZI_INFO = BASE_URL + "rongzi/info";

    /**
     * 快速融资( 最新投资人列表 ) 3 rongzi/type
     */
    public static final String RONGZI_TYPE = BASE_URL + "rongzi/type";

    /**
     * 快速融资( 赞+ ) 6
     */
    public static final String RONGZI_PRAISE = BASE_URL + "rongzi/praise";

    /**
     * 快速融资( 赞- ) 7
     */
    public static final String RONGZI_DELETE_PRAISE = BASE_URL + "rongzi/deletepraise";

    /**
     * 快速融资( 评论 ) 8
     */
    public static final String RONGZI_COMMENT = BASE_URL + "rongzi/comment";

    /**
     * 活动
     */
    public static final String ACTION_INDEX = BASE_URL + "activity/index";

    /**
     * ACTION_ here prefixes activity endpoints on BASE_URL. These are URLs and are unrelated to
     * the broadcast action strings ACTION_LOGIN and ACTION_GUIDE in Const, despite the shared
     * prefix.
     */
    public static final String ACTION_APPLY_ACTIVITY = BASE_URL + "activity/apply_activity";

    /**
     * Shares the "activity/" prefix with ACTION_INDEX and ACTION_APPLY_ACTIVITY; all three depend
     * on BASE_URL ending in a slash.
     */
    public static final String ACTION_INFO = BASE_URL + "activity/info";

    /**
     * h5 页父子关系
     */
    public static final String ARTICLE_APPINFO = BASE_ARTICLE_URL + "article/appinfo";

    /**
     * 文章加载更多
     */
    public static final String ARTICLE_GETMORE = BASE_ARTICLE_URL + "article/getmore";

    /**
     * 文章点赞
     */
    public static final String ARTICLE_PRAISE_ARTICLE = BASE_ARTICLE_URL + "article/praisearticle";

    /*
     * 用户管理
     */
    public static final String LOGIN = BASE_URL + "Login/index";

    /**
     * Path case is kept exactly as written. This entry and LOGIN begin with "Login/", while
     * LOGIN_OPEN begins with "login/", and the User/ and Register/ paths are capitalised too. The
     * class does no normalisation, so each request goes out with this exact spelling.
     */
    public static final String FORGET_PASS = BASE_URL + "Login/forget";

    /**
     * Uses lower-case "login/", unlike the two entries above; keep the spelling as is when
     * editing.
     */
    public static final String LOGIN_OPEN = BASE_URL + "login/open";

    /**
     * 用户信息C
     */
    public static final String REGISTER_INFO = BASE_URL + "Register/user_info";

    /**
     * 更新用户信息
     */
    public static final String USER_UPDATE = BASE_URL + "User/update";

    /**
     * 获取用户信息
     */
    public static final String USER_GET_INFO = BASE_URL + "User/get_info";

    /**
     * 添加教育经历
     */
    public static final String USER_ADD_EDU = BASE_URL + "User/add_edu";

    /**
     * 修改教育经历
     */
    public static final String USER_EDIT_EDU = BASE_URL + "User/edit_edu";

    /**
     * 删除教育经历
     */
    public static final String USER_DEL_EDU = BASE_URL + "User/del_edu";

    /**
     * 添加工作经历
     */
    public static final String USER_ADD_WORK = BASE_URL + "User/add_work";

    /**
     * 修改工作经历
     */
    public static final String USER_EDIT_WORK = BASE_URL + "User/edit_work";

    /**
     * 删除工作经历
     */
    public static final String USER_DEL_WORK = BASE_URL + "User/del_work";

    /**
     * 注册一步
     */
    public static final String REGISTER_FIRST = BASE_URL + "Register/reg_first";

    /**
     * 注册二步
     */
    public static final String REGISTER_SECOND = BASE_URL + "Register/reg_second";

    /**
     * 好友邀请-不判断
     */
    public static final String IMPORT_CONTACT = BASE_URL + "contact/import_contact";
    /**
     * 联系人
     */
    public static final String GET_CONTACT_LIST = BASE_URL + "contact/get_contact_list";


    /**
     * 好友邀请-判断
     */
    public static final String INVITE_USER = BASE_URL + "User/invite_user";


    /**
     * 获取验证信息
     */
    public static final String REQUESRT_CODE = BASE_URL + "Register/mobile_verify_randnum";

    /**
     * 搜索人脉（含朋友圈查询）
     */
    public static final String GET_USERLIST = BASE_URL + "User/get_userlist";

    /**
     * 搜索人脉（不含朋友圈查询）
     */
    public static final String GET_USERLIST2 = BASE_URL + "User/get_userlist2";

    /**
     * 获取用户列表最近更新时间
     */
    public static final String GET_USERLIST_UPDATE_TIME = BASE_URL + "User/get_userlist_update_time";

    /*
     * 环信模块
     */

    /**
     * 得到可以加入的群列表
     */
    public static final String HUANXIN_GET_DBGROUP_LIST = BASE_URL + "huanxin/get_dbgroup_list";

    /**
     * 创建群
     */
    public static final String HUANXIN_ADD_GROUP = BASE_URL + "huanxin/add_group";

    /**
     * 将旧群名称转新群名称
     */
    public static final String HUANXIN_GET_GROUPNAME_AND_LOGO = BASE_URL + "huanxin/get_groupname_and_logo";

    /**
     * 群列表
     */
    public static final String HUANXIN_GET_GROUP_LIST = BASE_URL + "huanxin/get_group_list";

    /**
     * 获取群信息
     */
    public static final String HUANXIN_INFO = BASE_URL + "huanxin/info";

    /**
     * 加群
     */
    public static final String HUANXIN_ADD_GROUP_MEMBER = BASE_URL + "huanxin/add_group_member";

    /**
     * 请求加入群
     */
    public static final String HUANXIN_WANT_JOINED = BASE_URL + "huanxin/want_join";

    /**
     * 申请加入项目
     */
    public static final String HUANXIN_TAGS = BASE_URL + "huanxin/tags";
    /**
     * 判断是否加群
     */
    public static final String HUANXIN_IS_JOINED = BASE_URL + "huanxin/is_joined";

    /**
     * 退群
     */
    public static final String HUANXIN_DEL_GROUP_MEMBER = BASE_URL + "huanxin/del_group_member";

    /**
     * 修改群信息
     */
    public static final String HUANXIN_EDIT_GROUP = BASE_URL + "huanxin/modify_group";

    /**
     * 批量加群
     */
    public static final String HUANXIN_ADD_GROUP_MEMBER_BATCH = BASE_URL + "huanxin/add_group_member_batch";

    /**
     * 获取我参加的群联
     */
    public static final String HUANXIN_GET_MY_DBGROUP_LIST = BASE_URL + "huanxin/get_dbgroup_list_by_userId";

    /*
     * 人脉模块
     */
    /**
     * 投资人列表
     */
    public static final String GET_VESTTOT_LIST = BASE_URL + "connection/get_investot_list";

    /**
     * 获取人脉信息
     */
    public static final String GET_CONNETION_INFO = BASE_URL + "connection/get_info";

    /**
     * 人脉关系
     */
    public static final String CONNECTTION_UPDATE_NEXUS = BASE_URL + "connection/update_nexus";

    /**
     * 添加地址
     */
    public static final String CONNECTTION_ADD_LOCATION = BASE_URL + "connection/add_location";

    /**
     * 关注用户
     */
    public static final String CONNECTTION_FOCUSUSER = BASE_URL + "connection/focus_user";

    /**
     * 取消关注用户
     */
    public static final String CONNECTTION_CANCEL_FOCUSUSER = BASE_URL + "connection/cancel_focus_user";


    /**
     * 粉丝列表
     */
    public static final String GET_FANS_LIST = BASE_URL + "User/get_fans_list";

    /**
     * 关注列表
     */
    public static final String GET_FOLLOW_LIST = BASE_URL + "User/get_follow_list";

    /**
     * 获取关注项目列表和标签列表
     */
    public static final String GET_RELATION_LIST = BASE_URL + "User/get_relation_list";


    /**
     * 获取共同朋友列表
     */
    public static final String CONNECTTION_GET_COMMON_FRIENDS_LIST = BASE_URL + "connection/get_common_friends_list";

    /*
     * 七牛
     */
    public static final String QINIU_TOKEN = BASE_URL + "up/get_token";

    /**
     * 获取别人创建的项目
     */
    public static final String GET_PROJECT_LIST_USERID = BASE_URL + "project/get_projects_by_userid";

}
