/*
 * Describes one article and its author as Gson reads it from JSON. Fields marked with
 * @SerializedName take their values from capitalised keys such as Title. Unmarked fields bind to
 * keys spelled exactly like the field. The class implements Serializable so that an instance can
 * be written with Java serialization.
 */
package com.su.codeplus.Model.ArticleInfo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Data : Serializable {
    /**
     * id is the only non-null field and starts as an empty string; every other field stays null
     * until the JSON supplies it.
     */
    var id: String = ""
    @SerializedName("ArticleId") var articleId: String? = null
    /**
     * No annotation here, so the JSON key must be exactly ChannelName.
     */
    var ChannelName: String? = null
    @SerializedName("Description") var description: String? = null
    @SerializedName("AvatarUrl") var avatarUrl: String? = null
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
    @SerializedName("Title") var title: String? = null

    //文章正文
    @SerializedName("TextBody") var textBody: String? = null

    //文章阅读数
    var ViewCount: String? = null

    //发表时间
    @SerializedName("PostTime") var postTime: String? = null

    //更新时间
    var UpdateTime: String? = null

    @SerializedName("UserName") var userName: String? = null

    //作者昵称
    @SerializedName("NickName") var nickName: String? = null

    //作者简介
    var selfDesc: String? = null
    var readingSpeed: Int? = null
    var user_days: String? = null
}
