/*
 * Holds the server addresses the client posts to, as public static strings built by concatenation
 * when the class is first loaded. AppContext.getUrl_server() is read once at that moment, so a
 * later change to the server address does not reach these fields. Most endpoints are BASEURL plus
 * a ".do" path with a method query parameter, and HttpHelper uses API_KEY to sign every request it
 * sends.
 */
package com.pelbezo.wz_client.common.net;

import com.pelbezo.wz_client.config.AppContext;

/**
 * 接口地址管理类
 */
public class UrlConstants {
    /**
     * Prefixed as "key=" to every string HttpHelper hashes for the sign parameter, so it must
     * match the key the server checks against.
     */
    public static String API_KEY="YOUR_API_KEY";
    /**
     * The two payment notify addresses sit under /userRest/alipay/callback rather than under
     * BASEURL.
     */
    public static String notify_url1=AppContext.getUrl_server()+"/userRest/alipay/callback/respPayResult.do";
    public static String notify_url2=AppContext.getUrl_server()+"/userRest/alipay/callback/respPayResultOfYyg.do";
    /**
     * Static fields are initialized in textual order, so BASEURL must stay above every field that
     * uses it; a field placed earlier would see null and build a URL starting with "null".
     */
    public static String BASEURL= AppContext.getUrl_server()+"/userRest/client";
    /**
     * Ends with a slash, so a relative path can be appended to it directly.
     */
    public static String IMAGERUL= AppContext.getUrl_server()+"/userRest/";
    // 获取验证码接口
    public static String GETCODE = BASEURL+"/guser.do?method=getcode";
    // 注册接口
    public static String REGISTER =BASEURL+ "/guser.do?method=register";
    // 登录接口
    public static String LOGIN=BASEURL+ "/guser.do?method=login";
    // 找回密码接口
    public static String GETPASSWORD =BASEURL+"/guser.do?method=setpwd";
    /**
     * For a server address S, this resolves to S + "/userRest/client/advice.do?method=feedback".
     */
    public static String FEEDBACK = BASEURL+"/advice.do?method=feedback";
    public static String OUT =BASEURL+"/guser.do?method=logout";
    public static String PASSWORD=BASEURL+"/guser.do?method=updatepwd";
    public static String YYLIST=BASEURL+"/yyg.do?method=findYygList";
    public static String getList=BASEURL+"/integral.do?method=getList";
    public static String updateInfo=BASEURL+"/guser.do?method=updateInfo";
    public static String BANNER=BASEURL+"/banner.do?method=getList";
    public static String YYDETIAL=BASEURL+"/yyg.do?method=findYygDetial";
    public static String YYJOINLIST=BASEURL+"/yyg.do?method=getParRecord";
    public static String YYRECORD=BASEURL+"/yyg.do?method=findRecordedListByCommodityId";
    public static String YYRECORDING=BASEURL+"/yyg.do?method=findRecordingBuyByUserId";
    public static String YYRECORDED=BASEURL+"/yyg.do?method=findRecordedBuyByUserId";
    /**
     * GAMELIST and FIND_ORDER_LIST hold the same URL, so either name reaches the same server
     * method.
     */
    public static String GAMELIST=BASEURL+"/events.do?method=getEventsList";
    public static String findWRecordListByIssueId=BASEURL+ "/yyg.do?method=findWRecordListByIssueId";
    public static String GETSPORTSLIST=BASEURL+"/sport.do?method=getList";
    public static String getEventsInfo=BASEURL+"/events.do?method=getEventsInfo";
    public static String CITY =BASEURL+"/area.do?method=findListByCity";
    public static String  FIND_ORDER_LIST=BASEURL+"/events.do?method=getEventsList";
    public static String COLLECTION=BASEURL+"/favorite.do?method=getList";
    public static String ORDER=BASEURL+"/ucorder.do?method=findOrderList";
    public static String COACH=BASEURL+"/commUser.do?method=findListByCoachUser";
    public static String COMMENT=BASEURL+"/comment.do?method=getList";
    /**
     * COMMENT and COMMUSER are equal strings as well.
     */
    public static String COMMUSER=BASEURL+"/comment.do?method=getList";
    public static String PROJECT=BASEURL+"/commUser.do?method=findListSerSportByUserId";
    public static String COACHGP=BASEURL+"/commUser.do?method=findListCoachGpInfoByUserId";
    public static String AREABU=BASEURL+"/commUser.do?method=findListAppoinAraeByUserId";
    public static String FILE=BASEURL+"/file.do?method=avatorUpload";
    public static String doFeeEvents=BASEURL+"/commUser.do?method=doFeeEvents";
    public static String doEventsOrderCreate=BASEURL+"/commUser.do?method=doEventsOrderCreate";
    /**
     * veauesearch and COACHSEARCH both point at fuzzyListByCoachUser.
     */
    public static String veauesearch=BASEURL+"/commUser.do?method=fuzzyListByCoachUser";
    public static String findCardInfoList=BASEURL+"/commUser.do?method=findCardInfoList";
    public static String doFeeCard=BASEURL+"/commUser.do?method=doFeeCard";
    public static String doCardOrderCreate=BASEURL+"/commUser.do?method=doCardOrderCreate";
    public static String collect =BASEURL+"/favorite.do?method=collect";
    public static String canclecollect=BASEURL+"/favorite.do?method=removeFav";
    public static String iscollect=BASEURL+"/favorite.do?method=isFav";
    public static String getTimerList=BASEURL+"/time.do?method=getList";
    public static String COACHSEARCH=BASEURL+"/commUser.do?method=fuzzyListByCoachUser";
    public static String findCourtListByCuserId=BASEURL+"/court.do?method=getSportList";
    public static String listBySportId=BASEURL+"/court.do?method=listBySportId";
    public static String doFeeCourt=BASEURL+"/commUser.do?method=doFeeCourt";
    public static String EVALUATION=BASEURL+"/comment.do?method=comment";
    /**
     * COACHMONEY and FEECALCAND name the same doFeeCalCandP method; the Gp-suffixed methods
     * doFeeCalCandPGp and doGpCoachOrParOrderCreate follow as FEECALCANDPGP and DOGP.
     */
    public static String COACHMONEY=BASEURL+"/commUser.do?method=doFeeCalCandP";//计算总价,返回的总价
    public static String doCourtOrderCreate=BASEURL+"/commUser.do?method=doCourtOrderCreate";
    public static String FEECALCAND=BASEURL+"/commUser.do?method=doFeeCalCandP";
    public static String COACHORPARORDER=BASEURL+"/commUser.do?method=doCoachOrParOrderCreate";
    public static String JiFen=BASEURL+"/commUser.do?method=findIntegralByUserId";
    public static String FEECALCANDPGP=BASEURL+"/commUser.do?method=doFeeCalCandPGp";
    public static String DOGP=BASEURL+"/commUser.do?method=doGpCoachOrParOrderCreate";
    /**
     * loadWXPrepayId and loadWXPrepayIdOfYyg are separate pay.do methods; the second carries the
     * same OfYyg suffix as the path in notify_url2.
     */
    public static String loadWXPrepayId=BASEURL+"/pay.do?method=loadWXPrepayId";
    public static String EventOrder=BASEURL+"/ucorder.do?method=findEventsOrder";
    public static String COACHGPORDER=BASEURL+"/ucorder.do?method=findCoachGPOrder";
    public static String SPORTSORDER=BASEURL+"/ucorder.do?method=findSportsOrder";
    public static String doCreateActOrder=BASEURL+"/yyg.do?method=doCreateActOrder";
    public static String loadWXPrepayIdOfYyg=BASEURL+"/pay.do?method=loadWXPrepayIdOfYyg";
    public static String doUcRefundApply=BASEURL+"/commUser.do?method=doUcRefundApply";
    public static String doOrderConfirm=BASEURL+"/commUser.do?method=doOrderConfirm";

    /**
     * The fields are not final, but reassigning BASEURL at run time leaves every URL already built
     * from it unchanged.
     */
    public static String bindPhoneNum=BASEURL+"/commUser.do?method=bindPhoneNum";
    public static String tpLogin=BASEURL+"/guser.do?method=tpLogin";//第三方登陆
    public static String findTplByOpenId=BASEURL+"/commUser.do?method=findTplByOpenId";
    public static String findCourtOrder=BASEURL+"/ucorder.do?method=findCourtOrder";//场地预定
    public static String findCardOrder=BASEURL+"/ucorder.do?method=findCardOrder";//会员订单
    public static String findActOrderInfoByIssueIdAndUserId=BASEURL+"/yyg.do?method=findActOrderInfoByIssueIdAndUserId";
}
