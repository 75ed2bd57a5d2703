/*
 * Holds one article's fields as a mutable bean that implements Serializable; every field starts as
 * null or zero until filled in.
 */
package com.su.codeplus.Model

import java.io.Serializable

class Article: Serializable {
    
    var user_url: String? = null
    var tag: String? = null
    var id: String? = null
    var recordType = 0
    var url: String? = null
    var originalUrl: String? = null
    var title: String? = null
    var user_name: String? = null
    var nickname: String? = null
    var comments = 0
    var views = 0
    var created_at: String? = null
    var summary: String? = null
    var desc: String? = null
    var avatar: String? = null
    var recordTime: Long = 0 // 记录保存时间
}
