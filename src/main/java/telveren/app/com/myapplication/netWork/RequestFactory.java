/*
 * Holds the server endpoints and the HTTP calls in one place. The base URL comes from the
 * server.url system property or a built-in default, and every endpoint constant is built by
 * wrapUrl, which appends its path to that base plus /wzwhy/app/mobile. All requests share one
 * AsyncHttpClient, whose 30-second timeout is set once when the class loads. The get and post
 * helpers read the connectivity flag kept by NetworkStateChangeReciver; when it is false they show
 * a toast instead of sending, and the response handler is never called.
 */
package telveren.app.com.myapplication.netWork;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import telveren.app.com.myapplication.tools.ConstVar;
import telveren.app.com.myapplication.tools.DebugLog;
import telveren.app.com.myapplication.tools.ToastUtil;

/**网络框架
 */
public class RequestFactory {

    public static final String SOCKET_SEVER = "";
    /**
     * Read once at class load. Setting the server.url system property before this class is first
     * used points every endpoint at another server.
     */
    public static final String SOCKET_SEVER1 = System.getProperty("server.url", "http://203.0.113.1:8088");
    /**
     * This field must stay above the endpoint fields. Static fields initialize in textual order
     * and this value is not a compile-time constant, so if it moved below them, wrapUrl would see
     * null and build URLs such as "null/member/register".
     */
    public static final String URL_SERVER = SOCKET_SEVER1 + "/wzwhy/app/mobile";

    //--注册登陆
    public static final String register = wrapUrl("/member/register");//会员注册
    public static final String sms = wrapUrl("/member/sms");//发送短信
    /**
     * Resolves to the base followed by /wzwhy/app/mobile/member/login; UserPasswordLoginFra posts
     * here.
     */
    public static final String login = wrapUrl("/member/login");//用户登陆接口
    public static final String modifyPwd = wrapUrl("/member/modifyPwd");//修改密码
    //--社团
    public static final String activity_list = wrapUrl("/activity/list");//社团列表(包括三个界面用此接口- 社团-文化、艺术、体育)
    public static final String activity_Details = wrapUrl("/activity/get");//社团详细页
    public static final String corporation_list = wrapUrl("/corporation/list");//社团列表(其它断面-文化机构、社会组织、场馆演出市场管理)
    public static final String corporation_detail = wrapUrl("/corporation/detail");//社团详细(其它页面-文化机构、社会组织、场馆演出市场管理)
    //--会员
    public static final String member_getInfo = wrapUrl("/member/getInfo");//获得会员详细信息
    public static final String member_update = wrapUrl("/member/update");//修改会员信息
    public static final String corporation_getMyCors = wrapUrl("/corporation/getMyCors");//我上传的社团
    public static final String cormember_getMyCors = wrapUrl("/cormember/getMyCors");//我加入的社团
    public static final String corporation_apply = wrapUrl("/corporation/apply");//申请创建社团
    public static final String corporation_update = wrapUrl("/corporation/update");//修改社团
    public static final String corporation_delete = wrapUrl("/corporation/delete");//删除社团
    public static final String cormember_getApplicantList = wrapUrl("/cormember/getApplicantList");//申请者列表
    public static final String cormember_apply = wrapUrl("/cormember/apply");//申请加入社团
    public static final String cormember_checkpass = wrapUrl("/cormember/checkpass");//审核通过
    public static final String cormember_checkfail = wrapUrl("/cormember/checkfail");//审核失败
    public static final String cormember_getApplicantInfo = wrapUrl("/cormember/getApplicantInfo");//此接口获得申请者的姓名、性别、身份证、手机号
    //--预约场馆
    public static final String venue_list = wrapUrl("/venue/list");//场馆列表
    public static final String venue_get = wrapUrl("/venue/get");//场馆详细页
    //--身份验证
    public static final String member_realName_verify = wrapUrl("/member/realName_verify");//会员注册认证
    //--发布文化活动
    public static final String activity_save = wrapUrl("/activity/save");//创建活动
    public static final String venue_corList = wrapUrl("/venue/corList");//申请场馆时选择的机构列表
    public static final String venue_timeList = wrapUrl("/venue/timeList");//申请场馆时选择时间段
    public static final String venue_saveOrder = wrapUrl("/venue/saveOrder");//申请场馆
    //--志愿者
    public static final String volunteerOrg_list = wrapUrl("/volunteerOrg/list");//志愿者活动列表
    public static final String volunteerOrg_getVolunter = wrapUrl("/volunteerOrg/getVolunter");//志愿者活动列表(所有的）
    public static final String volunteerOrg_detail = wrapUrl("/volunteerOrg/detail");//志愿者详细页面
    /**
     * The constant's name prefix and its path segment differ here: volunter_apply lives under
     * /volunteerOrg/, while the two constants below sit under /volunter/.
     */
    public static final String volunter_apply = wrapUrl("/volunteerOrg/applyVolunter");//志愿者报名
    public static final String volunter_nation_table= wrapUrl("/volunter/nation_table");//表格形式活动列表
    /**
     * VolteersofferActFra posts memberId here to get the member's applications.
     */
    public static final String volunter_getMyOrgList = wrapUrl("/volunter/getMyOrgList");//我申请的列表

    //--文化项目和名人
    public static final String culture_projectlist = wrapUrl("/culture/projectlist");//文化项目列表
    public static final String culture_personlist = wrapUrl("/culture/personlist");//文化名人列表
    public static final String culture_getproject = wrapUrl("/culture/getproject");//文化项目详细
    public static final String culture_getperson = wrapUrl("/culture/getperson");//文化名人详细
    //--评论
    public static final String comment_list = wrapUrl("/comment/list");//评论内容获取
    //--收藏
    public static final String collect_isCollect = wrapUrl("/collect/isCollect");//是否收藏
    public static final String collect_collectCorporation = wrapUrl("/collect/collectCorporation");//收藏社团
    public static final String collect_collectVolunteerOrg = wrapUrl("/collect/collectVolunteerOrg");//收藏志愿者活动
    public static final String collect_collectActivity = wrapUrl("/collect/collectActivity");//活动收藏
    public static final String collect_collectVenue = wrapUrl("/collect/collectVenue");//收藏场馆
    public static final String collect_collectMediaRes = wrapUrl("/collect/collectMediaRes");//收藏媒体文章
    public static final String collect_collectCulture = wrapUrl("/collect/collectCulture");//收藏文化名人
    public static final String collect_collectCultureProject = wrapUrl("/collect/collectCultureProject");//收藏文化项目
    public static final String collect_delete = wrapUrl("/collect/delete");//收藏删除
    public static final String collect_getMyCollects = wrapUrl("/collect/getMyCollects");//收藏查看
    //--查看社团申请列表
    public static final String activity_myOrderList = wrapUrl("/activity/myOrderList");//发布的文化活动展示
    public static final String activity_orderList = wrapUrl("/activity/orderList");//管理申请列表
    public static final String activity_myOrder = wrapUrl("/activity/myOrder");//买家申请查看
    //--短信登陆+评论
    public static final String member_smslogin = wrapUrl("/member/smslogin");//手机登陆接口(对于未注册的用户直接注册用户）
    public static final String comment_save = wrapUrl("/comment/save");//评论保存
    //--管理申请列表
    public static final String venue_myOrderList = wrapUrl("/venue/myOrderList");//场馆申请生成的场馆列表
    //--图片
    public static final String imgRes_list = wrapUrl("/imgRes/list");//图片列表
    //--消息管理
    public static final String message_list = wrapUrl("/message/list");//消息列表
    public static final String message_get = wrapUrl("/message/get");//消息详情
    public static final String message_del = wrapUrl("/message/del");//删除消息
    //--文化场馆
    public static final String venue_myOrder = wrapUrl("/venue/myOrder");//文化场馆
    //--乡音方言
    public static final String member_native_place_table = wrapUrl("/member/native_place_table");//乡音方言
    //--文化资源新闻媒体
    public static final String culrlarticle_list =  wrapUrl("/article/list");//文化资源新闻媒体列表
    /**
     * Despite its name, article_list points at /article/folkwayslist; the constant for
     * /article/list is culrlarticle_list above.
     */
    public static final String article_list =  wrapUrl("/article/folkwayslist");//手机端的新闻动态


    //--根据用户Id回显所发布的查询的接口
    //--1.文化活动查询
    public static final String activity_myupload =  wrapUrl("/activity/myupload");//文化活动查询
    //--2.文化社团查询
    public static final String corporation_myupload =  wrapUrl("/corporation/myupload");//文化社团查询

    /**
     * APP首页轮播推荐内容
     */
    public static final String activity_recommendList = wrapUrl("/activity/recommendList");
    /**
     * 文化资源--新闻
     */
    public static final String mediaRes_list = wrapUrl("/mediaRes/list");
    public static final String mediaRes_get = wrapUrl("/mediaRes/get");
    /**
     * 名人投票
     */
    public static final String activity_saveVote = wrapUrl("/activity/saveVote");
    /**
     * 提示框版本信息
     */
    public static final String tbplay_list = wrapUrl("/tbplay/list");

    public static final String dict_list = wrapUrl("/dict/list");

    /**
     * 场馆列表
     */
    public static final String venue_getVenueList = wrapUrl("/venue/getVenueList");
    /**
     * 首页新闻
     */
    public static final String newsRes_list = wrapUrl("/newsRes/list");
    /**
     * 是否点赞
     */
    public static final String praise_isPraise = wrapUrl("/praise/isPraise");
    public static final String venue_praiseAdd = wrapUrl("/venue/praiseAdd");
    public static final String venue_praiseDel = wrapUrl("/venue/praiseDel");
    public static final String activity_praiseAdd = wrapUrl("/activity/praiseAdd");
    public static final String activity_praiseDel = wrapUrl("/activity/praiseDel");
    public static final String corporation_praiseAdd = wrapUrl("/corporation/praiseAdd");
    public static final String corporation_praiseDel = wrapUrl("/corporation/praiseDel");
    public static final String media_praiseDel = wrapUrl("/mediaRes/praiseDel");
    public static final String article_praiseDel = wrapUrl("/article/praiseDel");
    public static final String media_praiseAdd = wrapUrl("/mediaRes/praiseAdd");
    public static final String article_praiseAdd = wrapUrl("/article/praiseAdd");
    public static final String activity_unEnro = wrapUrl("/activity/unEnro");//取消报名
    public static final String article_addHits = wrapUrl("/article/addHits");
    public static final String venue_unOrder = wrapUrl("/venue/unOrder");//取消预定
    public static final String venue_del = wrapUrl("/venue/del");
    public static final String activity_del = wrapUrl("/activity/del");
    public static final String activity_isVote = wrapUrl("/activity/isVote");
    public static final String venue_day = wrapUrl("/venue/day");

    public static final String gameList = wrapUrl("/activity/gamelist");
    public static final String activity_activitySelectList = wrapUrl("/activity/activitySelectList");
    public static final String activity_gameSelect = wrapUrl("/activity/gameSelect");
    public static final String culture_cultureProjectSelect = wrapUrl("/culture/cultureProjectSelect");
    public static final String mediaRes_mediaResSelect = wrapUrl("/mediaRes/mediaResSelect");
    public static final String article_folkwaySelect = wrapUrl("/article/folkwaySelect");
    public static final String corporation_corporationSelectList = wrapUrl("/corporation/corporationSelectList");
    public static final String article_whzxxqy = wrapUrl("/article/whzxxqy");
    public static final String article_wzfyxqy = wrapUrl("/article/wzfyxqy");
    public static final String cormember_getAllApplicantList = wrapUrl("/cormember/getAllApplicantList");
    public static final String corporation_corporationList = wrapUrl("/corporation/corporationList");
    public static final String corporation_deleteCorporation = wrapUrl("/corporation/deleteCorporation");
    public static final String venue_venueSelectList = wrapUrl("/venue/venueSelectList");
    public static final String article_mswhxqy = wrapUrl("/article/mswhxqy");

    /**
     * Shared by every helper below, so its settings apply to all requests made through this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // AsyncHttpClient takes milliseconds, so 30000 gives a 30-second timeout.
        client.setTimeout(30000);
    }

    /**
     * Plain concatenation with no separator handling, so each path must begin with "/". For
     * example, wrapUrl("/dict/list") gives the base, then /wzwhy/app/mobile, then /dict/list.
     */
    public static String wrapUrl(String uri) {
        return URL_SERVER + uri;
    }

    /**
     * When the flag is false only the toast is shown and respHandler is never invoked. Any loading
     * view shown beforehand would therefore stay visible, so callers that show one check the flag
     * themselves first.
     */
    public static void get(String url, RequestParams rParam, AsyncHttpResponseHandler respHandler) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // Logs the URL with the params' string form appended after "?".
            Log.wtf("url--->",url+"?"+rParam);
            client.get(url, rParam, respHandler);
        }
    }

    /**
     * Follows the same offline rule as get: no request is sent and the handler is not invoked.
     */
    public static void post(String url, RequestParams rParam, AsyncHttpResponseHandler respHandler) {
        if (!ConstVar.isNetworkConnected) {
            ToastUtil.toastNetError();
        } else {
            // 参数中可能含有密码，不写入日志
            Log.wtf("url--->",url);
            // The params are sent in the request body rather than in the query string.
            client.post(url, rParam, respHandler);
        }
    }

    /**
     * Overload for file downloads. It takes no params and skips the connectivity check, so the
     * request is sent whatever the flag says.
     */
    public static void get(String uString,FileAsyncHttpResponseHandler bHandler) {
            DebugLog.i("byte request url is>>"+uString);
            client.get(uString, bHandler);
    }

}
