/*
 * Lists article categories, each pairing a display label with a token string. Both properties are
 * var, so a change at runtime is seen by every user of that entry.
 */
package app.article.model

enum class ArticleCategory(var categoryName :String, var categoryToken:String) {
   HOME("推荐","home"),
   AI("人工智能","ai"),
   MOBILE("移动开发","mobile"),
   JAVA("Java","java"),
   ANDROID("Android","android"),
   SQL("SQL","sql"),
   PYTHON("Python","python"),
   WEB("前端","web"),
   ARCH("架构","arch"),
   BLOCKCHAIN("区块链","blockchain"),
   DB("数据库","" ),
   GAME("游戏开发","game"),
   SEC("安全","sec"),
   CLOUD("云计算","cloud"),
   IOT("物联网","iot"),
   FUND("计算机基础","fund"),
   AVI("音视频开发","avi"),
   OTHER("其他","other"),
}
