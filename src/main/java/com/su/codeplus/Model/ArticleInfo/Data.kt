package com.su.codeplus.Model.ArticleInfo

import java.io.Serializable

/**
 * Serializable, so an instance can be put into a Bundle or Intent extra. Only id is non-null;
 * every other field may stay null.
 */
class Data : Serializable {
    var id: String = ""
    var ArticleId: String? = null
    var ChannelName: String? = null
    var Description: String? = null
    var AvatarUrl: String? = null
    var CompareTimeNow: String? = null

    //阅读时间
    var lastTime: Int? = null

    //是否是VIP文章
    var read_need_vip: Boolean? = null

    //是否是粉丝文章
    var read_need_fans: Boolean? = null

    var label: String? = null

    //文章级别
    var Level: String? = null

    //文章标题
    var Title: String? = null

    //文章正文
    var TextBody: String? = null

    //文章阅读数
    var ViewCount: String? = null

    //发表时间
    var PostTime: String? = null

    //更新时间
    var UpdateTime: String? = null

    var UserName: String? = null

    //作者昵称
    var NickName: String? = null

    //作者简介
    var selfDesc: String? = null
    var readingSpeed: Int? = null
    var user_days: String? = null
}
