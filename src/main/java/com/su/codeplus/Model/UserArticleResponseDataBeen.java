/*
 * Holder for an article-list response: a version string, a message, an int status code and a list
 * of DataBean items, each describing one article by ids, text, time strings, a URL and yes/no
 * flags. Every member is a plain getter or setter, with no checks or conversion.
 */
package com.su.codeplus.Model;

import java.util.List;

public class UserArticleResponseDataBeen {

    private String version;
    private String msg;
    /**
     * Stays 0 until setCode is called.
     */
    private int code;
    /**
     * Null until setData is called; getData returns this stored list itself, so callers that
     * modify it change this object.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Non-static inner class, so every DataBean belongs to an enclosing response instance; outside
     * code must create it as outer.new DataBean().
     */
    public class DataBean {

        private String blogId;
        private String articleId;
        private String desc;
        private String title;
        /**
         * postTime, compareTime and commentCount are kept as Strings, so any date or number use
         * needs parsing by the caller.
         */
        private String postTime;
        private String commentCount;
        private String compareTime;
        /**
         * Each flag defaults to false when never set, so false cannot be told apart from a missing
         * value.
         */
        private boolean isTech;
        private boolean isTop;
        private boolean isExpired;
        private boolean isDigged;
        private boolean isBuryed;
        private boolean isFav;
        private String url;

        public String getArticleId() {
            return articleId;
        }

        public String getBlogId() {
            return blogId;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getCompareTime() {
            return compareTime;
        }

        public String getDesc() {
            return desc;
        }

        public String getPostTime() {
            return postTime;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Each boolean field named isX has accessors named isIsX and setIsX, so code that looks up
         * properties by name sees properties named isX.
         */
        public boolean isIsBuryed() {
            return isBuryed;
        }

        public boolean isIsDigged() {
            return isDigged;
        }

        public boolean isIsExpired() {
            return isExpired;
        }

        public boolean isIsFav() {
            return isFav;
        }

        public boolean isIsTech() {
            return isTech;
        }

        public boolean isIsTop() {
            return isTop;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public void setBlogId(String blogId) {
            this.blogId = blogId;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public void setCompareTime(String compareTime) {
            this.compareTime = compareTime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIsBuryed(boolean isBuryed) {
            this.isBuryed = isBuryed;
        }

        public void setIsDigged(boolean isDigged) {
            this.isDigged = isDigged;
        }

        public void setIsExpired(boolean isExpired) {
            this.isExpired = isExpired;
        }

        public void setIsFav(boolean isFav) {
            this.isFav = isFav;
        }

        public void setIsTech(boolean isTech) {
            this.isTech = isTech;
        }

        public void setIsTop(boolean isTop) {
            this.isTop = isTop;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
