/*
 * Full-screen image viewer. It reads a target URL and a clicked image URL from the intent, asks
 * ImageViewBridge for the target's list of image URLs, and opens the ImageViewer at the clicked
 * image. A TextView shows the position as current/total and is updated on every page change.
 * Tapping any image closes the activity. Images load through Glide, and leaving resets
 * ImageViewBridge.imageOpened.
 */
package com.su.codeplus.View.Activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import indi.liyi.viewer.listener.OnItemClickListener
import indi.liyi.viewer.listener.OnItemChangedListener
import indi.liyi.viewer.ImageLoader
import indi.liyi.viewer.ViewData
import com.su.codeplus.R
import app.webview.code.ImageViewBridge
import indi.liyi.viewer.ImageViewer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 图片ViewerActivity，用于显示图片
 */
class ImageActivity : AppCompatActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        val imageViewer = findViewById<ImageViewer>(R.id.image_view)
        val imageCount = findViewById<TextView>(R.id.image_count)
        imageViewer.setOnItemClickListener(object : OnItemClickListener {
            // Returning true marks the tap as handled after finish has been called.
            override fun onItemClick(position: Int, view: ImageView?): Boolean {
                finish()
                return true
            }
        })
        imageViewer.setOnItemChangedListener(object : OnItemChangedListener {
            override fun onItemChanged(position: Int, item: ViewData?) {
                // position starts at zero, so the third of five images reads 3/5.
                imageCount.text = "${position + 1}/${imageViewer.getViewData().size}"
            }
        })

        val targetUrl = intent.getStringExtra("IV_TARGET_UR")
        val requestUrl = intent.getStringExtra("IV_IMAGE_URL")
        //加载图片并设置显示效果
        if (targetUrl != requestUrl && targetUrl != null && requestUrl != null) {
            val imageUrlList = ImageViewBridge.getImageUrls(targetUrl)
            if (imageUrlList != null) {
                imageViewer.overlayStatusBar(false)
                imageViewer.imageData(imageUrlList)
                imageViewer.imageLoader(GlideImageLoader())
                imageViewer.showIndex(false)
                imageViewer.watch(imageUrlList.indexOf(requestUrl))
                // Sets the counter for the opening image, for example 2/4 when the second of four
                // is clicked.
                imageCount.text =
                    "${imageViewer.getCurrentPosition() + 1}/${imageViewer.getViewData().size}"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag whenever the viewer closes, by any path.
        ImageViewBridge.imageOpened = false
    }


    /**
     * Ignores the load callback and skips loading when imageView is null. DiskCacheStrategy.DATA
     * keeps the downloaded source data on disk, not transformed copies.
     */
    class GlideImageLoader : ImageLoader() {
        override fun displayImage(url: Any?, imageView: ImageView?, callback: ImageLoader.LoadCallback?) {
            if (imageView != null) {
                Glide.with(imageView.context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView)
            }
        }

    }
}
