/*
 * Holds one search response: the query q, the string t and a mutable list of ResultVo results,
 * each keeping its author, text, counts, times and link as strings, with search_tag as a list.
 */
package com.su.codeplus.Model

import java.io.Serializable

/**
 * 数据类
 */

data class SearchData(
    val q: String,
    val result_vos: MutableList<ResultVo>,
    val t: String,
) {
    /**
     * Only ResultVo is Serializable, not SearchData, so a single result can be serialized on its
     * own.
     */
    data class ResultVo(
        val author: String,
        val author_id: String,
        val author_space: String,
        val blogId: String,
        val body: String,
        val comment: String,
        val create_time: String,
        val created_at: String,
        val description: String,
        val digest: String,
        val fans: String,
        val id: String,
        val language: String,
        val level: String,
        val search_tag: List<String>,
        val title: String,
        val type: String,
        val updateTime: String,
        val update_time: String,
        val url: String,
        val view: String,
        val view_num: String
    ):Serializable
}
